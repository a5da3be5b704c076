/*
 * Shows the user's shopping cart, loads it again on every resume, and lets the user tick rows to
 * check out or delete them. The network callback sets every row to unselected and hands the list
 * to handler, which replaces the rows on the main thread, resets the total and the select-all box,
 * and switches between the list and the empty-cart view. The select-all checkbox and the adapter's
 * per-row callback each recompute the total of the ticked rows. The title's right button switches
 * the bottom button between checkout and delete, and onClick reads that button's text to choose:
 * checkout passes the ticked rows to SureOrderActivity, and delete posts their ids and then
 * reloads through handler.
 */
package com.dalrivik.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.user.MainActivity;
import com.dalrivik.user.R;
import com.dalrivik.user.activity.GoodDetailsActivity;
import com.dalrivik.user.activity.SureOrderActivity;
import com.dalrivik.user.adapter.CarListAdapter;
import com.dalrivik.user.bean.BaseListBean;
import com.dalrivik.user.bean.CarlistBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.listener.FavoriteClickListener;
import com.dalrivik.user.listener.TitleClickListener;
import com.dalrivik.user.utils.SharedPreferencesUtis;
import com.dalrivik.user.view.TitleView;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Handles clicks for the select-all checkbox, the go-to-home link and the bottom checkout or
 * delete button.
 */
public class ShoppingFragment extends BaseFragment implements View.OnClickListener {

    private TitleView titleView;
    private RecyclerView recyclerView;
    private CarListAdapter carListAdapter;
    /**
     * Backing list shared with the adapter; the row callbacks index into it and the select-all
     * loop changes each row's selection in place.
     */
    private List<CarlistBean> mList;
    private View view_line;
    private RelativeLayout bottom_rl;
    private TextView tv_result;
    private TextView tv_count;
    /**
     * The empty-cart view, shown in place of the list, divider and bottom bar when the cart has no
     * rows.
     */
    private RelativeLayout relativeLayout;
    private CheckBox checkbox;
    private TextView go_to_home;
    /**
     * Refilled with the ticked rows each time the adapter's per-row callback runs.
     */
    List<CarlistBean> listorder=new ArrayList<>();
    /**
     * Applies results on the main thread: 1 replaces the rows, 2 shows the request-failed toast, 3
     * reloads after a delete, 4 shows the delete-failed toast, and 5 only redraws the rows.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the page left its activity has nothing to show.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    mList.clear();
                    mList.addAll((List<CarlistBean>) msg.obj);
                    // The reloaded rows are all unticked, so the total and select-all show none.
                    tv_count.setText("总计：    0.00元");
                    checkbox.setChecked(false);
                    if (mList.size() == 0) {
                        bottom_rl.setVisibility(View.GONE);
                        view_line.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottom_rl.setVisibility(View.VISIBLE);
                        view_line.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        relativeLayout.setVisibility(View.GONE);
                    }
                    carListAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(getContext(),"请求失败",Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    getdata();
                    break;
                case 4:
                    Toast.makeText(getContext(),"删除失败",Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    carListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        checkbox = (CheckBox)findViewById(R.id.checkbox);
        relativeLayout = (RelativeLayout)findViewById(R.id.no_data);
        go_to_home = (TextView)findViewById(R.id.go_to_home);
        view_line = findViewById(R.id.view_line);
        bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_count = (TextView) findViewById(R.id.tv_count);
        titleView = (TitleView) findViewById(R.id.title_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        titleView.setTitleName("购物车");
        titleView.setRightname("管理");
        titleView.setRightColor(getResources().getColor(R.color.colorCarbg));
        initAdapter();
        // The empty view starts hidden, so it only appears once a load returns no rows.
        relativeLayout.setVisibility(View.GONE);
    }

    private void initAdapter() {
        mList = new ArrayList<>();
        carListAdapter = new CarListAdapter(mList, getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(carListAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        checkbox.setOnClickListener(this);
        go_to_home.setOnClickListener(this);
        tv_result.setOnClickListener(this);
        // The bottom button's text is the mode: "结算" checks out and "删除" deletes. The total is
        // hidden in delete mode and shown again when switching back.
        titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                String content = tv_result.getText().toString();
                if (content.equals("结算")) {
                    tv_result.setText("删除");
                    tv_count.setVisibility(View.GONE);
                } else if (content.equals("删除")) {
                    tv_result.setText("结算");
                    tv_count.setVisibility(View.VISIBLE);

                }
            }

        });
        carListAdapter.setOnitemClickLintener(new FavoriteClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GoodDetailsActivity.startGoodsDetailsActivity(getContext(),mList.get(position).getGoodsId()+"");
            }

            // Recomputes the total of the ticked rows and keeps the select-all box in step: it is
            // cleared at the first unticked row and ticked only when every row is ticked. For
            // example, with 2 × 3.50 ticked and 1 × 4.00 not ticked, the total is 7.00 and the box
            // is cleared. An empty cart leaves isselect true, so the box is ticked and the total
            // is zero.
            @Override
            public void delete(int position) {
                List<CarlistBean> list1 = carListAdapter.getList();
                listorder.clear();
                double count=0.00;
                boolean isselect = true;
                for (CarlistBean carlistBean:list1){
                    if (carlistBean.isSelect()){
                        listorder.add(carlistBean);
                        double num = carlistBean.getGoodsNum();
                        // The price comes as a string, and a value that is not a number throws
                        // NumberFormatException out of this callback.
                        double price = Double.parseDouble(carlistBean.getTradePrice());
                        double total=num*price;
                        count+=total;
                    }else {
                        isselect = false;
                        if (checkbox.isChecked()) {
                            checkbox.setChecked(false);
                        }
                    }
                }
                if (!checkbox.isChecked()&&isselect) {
                    checkbox.setChecked(true);
                }
                    // Nothing selected gives the zero total.
                    if (count == 0) {
                        tv_count.setText("总计：    0.00元");
                    } else {
                        // "0.00" rounds half-even to two decimals, for example 2 × 19.995 = 39.99
                        // gives "39.99"; values below 1 keep the leading zero, for example 0.5
                        // gives "0.50".
                        DecimalFormat df = new DecimalFormat("0.00");
                        String price2 = df.format(count);
                        tv_count.setText("总计：    " + price2+"元");
                    }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up items added on other screens, and it clears any
        // selection.
        getdata();
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
    }

    private void getdata() {
        String id = (String) SharedPreferencesUtis.getParam(getContext(), "userid", "");
        Map<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        // The cart of the user saved under "userid".
        Request request = CommonOkhttpRequest.createGetRequest("/cart/cart/getCartList/" + id, params);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String res = "";
                    try {
                        res = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<CarlistBean> base = JSON.parseObject(res, new TypeReference<BaseListBean<CarlistBean>>() {
                        });
                        List<CarlistBean> list = base.getData();
                        // Every reload resets selection to false.
                        for (CarlistBean carlistBean : list) {
                            carlistBean.setSelect(false);
                        }
                        // The list is handed to the handler, which changes mList on the main
                        // thread, because this callback runs on OkHttp's thread.
                        handler.sendMessageDelayed(handler.obtainMessage(1, list), 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure, for example an answer with no data list, shows the same
                        // failure toast as an HTTP error.
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // isChecked already shows the new state when the click arrives. Ticking selects every
            // row and sums goods count times price; for example, 1 × 5.00 and 3 × 2.10 give
            // "11.30". Unticking clears every row and shows zero.
            case R.id.checkbox:
                double count=0.00;
                if (checkbox.isChecked()) {
                    for (CarlistBean carlistBean : mList) {
                        carlistBean.setSelect(true);
                        double num = carlistBean.getGoodsNum();
                        double price = Double.parseDouble(carlistBean.getTradePrice());
                        double total=num*price;
                        count+=total;
                    }
                    DecimalFormat df = new DecimalFormat("0.00");
                    String price2 = df.format(count);
                    tv_count.setText("总计：    " + price2+"元");
                } else {
                    for (CarlistBean carlistBean : mList) {
                        carlistBean.setSelect(false);
                    }
                    tv_count.setText("总计：    0.00元");
                }
                // Redraws through handler code 5 so each row's checkbox shows the new selection.
                handler.sendEmptyMessage(5);
                break;
            case R.id.go_to_home:
                ((MainActivity) getContext()).showMain();
                break;
            case R.id.tv_result:
                String text = tv_result.getText().toString();
                if (text.equals("结算")) {
                    gotoSureOrder();
                } else if (text.equals("删除")) {
                    deletelist();
                }
                break;
        }
    }

    /**
     * Checks out the ticked rows. With none ticked it shows a toast and stops; otherwise it passes
     * the ticked rows as one Serializable under the key "person".
     */
    private void gotoSureOrder() {
        List<CarlistBean> list = carListAdapter.getList();
        List<CarlistBean> list1 = new ArrayList<>();
        for (CarlistBean car : list) {
            if (car.isSelect()) {
                list1.add(car);
            }
        }
        if (list1.size() == 0) {
            Toast.makeText(getContext(), "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle=new Bundle();
        bundle.putSerializable("person", (Serializable) list1);
        Intent intent=new Intent(getContext(), SureOrderActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Posts the ticked rows' ids to /cart/cart/delete as one comma-joined string, so ids 7 and 9
     * become "7,9". With no rows ticked the string is empty and the request is still sent. On HTTP
     * 200 the cart reloads; otherwise the delete-failed toast shows.
     */
    private void deletelist() {
        List<CarlistBean> list = carListAdapter.getList();
        List<CarlistBean> list1 = new ArrayList<>();
        for (CarlistBean car : list) {
            if (car.isSelect()) {
                list1.add(car);
            }
        }
        String s = "";
        for (int n = 0; n < list1.size(); n++) {
            if (n == list1.size() - 1) {
                s += list1.get(n).getId();
            } else {
                s += list1.get(n).getId() + ",";
            }
        }
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("ids", s);
        RequestParams params = new RequestParams(map);
        Request request = CommonOkhttpRequest.createPostRequest("/cart/cart/delete", params);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                if (response.code() == 200) {
                    try {
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Code 3 makes handler call getdata, so the reload starts from the main
                        // thread.
                        handler.sendEmptyMessage(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(4);
            }
        }));
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.shopping_layout;
    }
}
