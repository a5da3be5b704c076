/*
 * Binds a shopping cart whose CarlistBean items are shared with the caller through getList, so the
 * caller reads the same counts and selections the rows edit. FavoriteClickListener carries two
 * signals: onItemClick for a row tap, and delete(position) after every count change, checkbox
 * change or rollback, which the caller uses to recompute. Count changes go through addGoods or
 * deleteGoods. Each builds a POST to the same cart endpoint and hands it, with an undo delta, to
 * destributor.
 */
package com.dalrivik.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.user.R;
import com.dalrivik.user.bean.CarlistBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.listener.FavoriteClickListener;
import com.dalrivik.user.utils.SharedPreferencesUtis;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Cart rows: quantity buttons change the count on screen and in the bean, report it through the
 * listener so the total follows, then post a delta of +1 or -1 to the server; a failed post puts
 * the count back.
 */
public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.ViewHolders> {
    /**
     * The list is held by reference, not copied, and getList returns this same instance.
     */
    private List<CarlistBean> mList;
    /**
     * Must be set before a row is tapped or changed, since every handler calls it without a null
     * check.
     */
    private FavoriteClickListener clickListener;
    private Context context;
    public void setOnitemClickLintener(FavoriteClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public CarListAdapter(List<CarlistBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }
    public class ViewHolders extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView pifa_price;
        private TextView lingshou_price;
        private TextView tv_count;
        private TextView tv_delete;
        private TextView tv_add;
        private ImageView imageView;
        private CheckBox checkBox;

        public ViewHolders(View view) {
            super(view);
            title = view.findViewById(R.id.tv_name);
            pifa_price = view.findViewById(R.id.tv_price);
            lingshou_price = view.findViewById(R.id.tv_price_ling);
            imageView = view.findViewById(R.id.iv_url);
            tv_count = view.findViewById(R.id.tv_count);
            checkBox = view.findViewById(R.id.checkbox);
            tv_delete = view.findViewById(R.id.tv_delete);
            tv_add = view.findViewById(R.id.tv_add);
        }
    }
    @Override
    public ViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.car_list_item_layout, viewGroup, false);
        return new CarListAdapter.ViewHolders(view);
    }
    public List<CarlistBean> getList() {
        return mList;
    }

    @Override
    public void onBindViewHolder(final ViewHolders holder, int i) {
        // The position captured at bind time is what every listener call and the rollback below
        // receive.
        final int position=i;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v,position);
            }
        });
        final CarlistBean bean = mList.get(i);
        holder.title.setText(bean.getGoodsTitle());
        holder.lingshou_price.setText(bean.getRetailPrice());
        holder.pifa_price.setText(bean.getTradePrice());
        holder.tv_count.setText(bean.getGoodsNum()+"");
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new count is read from the TextView, not the bean, so it starts from
                // whatever is on screen; for example, "3" becomes 4.
                int num=Integer.parseInt(holder.tv_count.getText().toString());
                num++;
                holder.tv_count.setText(num+"");
                // The local count and the bean change before the request is sent and are put
                // back if it fails.
                bean.setGoodsNum(num);
                // Here delete only tells the listener the count changed; no row is removed.
                clickListener.delete(position);
                addGoods(bean.getGoodsId()+"", bean, position);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tv_mun = holder.tv_count.getText().toString();
                // One is the floor. At "1" a short toast shows and the count, the bean and the
                // server are left unchanged. Above it, "2" for example becomes 1 and a delta of -1
                // is posted.
                if (tv_mun.equals("1")) {
                    Toast.makeText(context,"商品不能再减少了",Toast.LENGTH_SHORT).show();
                }else {
                    int num=Integer.parseInt(holder.tv_count.getText().toString());
                    num--;
                    holder.tv_count.setText(num+"");
                    bean.setGoodsNum(num);
                    clickListener.delete(position);
                    deleteGoods(bean.getGoodsId()+"", bean, position);
                }
            }
        });
        // The placeholder shows while Glide loads the goods image.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.zhanweitu);
        Glide.with(context).load(bean.getGoodsImage()).apply(options).into(holder.imageView);

        // The old listener is removed before setChecked so that restoring a recycled row's state
        // does not fire it and write into the bean that row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(bean.isSelect());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bean keeps the selection so it survives rebinding, and the listener is told
                // so it can recount.
                bean.setSelect(isChecked);
                clickListener.delete(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    private void addGoods(String goodsId, CarlistBean bean, int position) {
        // The user id is read from SharedPreferences under "userid", with an empty string passed
        // as the default.
        String user_id = (String) SharedPreferencesUtis.getParam(context, "userid", "");
        // The server gets a delta, not the new total. "1" here adds one, and the undo of -1 passed
        // on takes it back if the post fails.
        String goodsNum = "1";
        Map<String, String> parms = new ConcurrentHashMap<String, String>();
        parms.put("goodsId", goodsId);
        parms.put("userId", user_id + "");
        parms.put("goodsNum", goodsNum + "");
        final String url="/cart/cart/create";
        Request request = CommonOkhttpRequest.createPostRequest(url, new RequestParams(parms));
        destributor(request, bean, position, -1);
    }
    private void deleteGoods(String goodsId, CarlistBean bean, int position) {
        String user_id = (String) SharedPreferencesUtis.getParam(context, "userid", "");
        // Uses the same endpoint as addGoods with a delta of "-1". The undo of +1 restores the
        // count, so 2 shown as 1 goes back to 2.
        String goodsNum = "-1";
        Map<String, String> parms = new ConcurrentHashMap<String, String>();
        parms.put("goodsId", goodsId);
        parms.put("userId", user_id + "");
        parms.put("goodsNum", goodsNum + "");
        final String url="/cart/cart/create";
        Request request = CommonOkhttpRequest.createPostRequest(url, new RequestParams(parms));
        destributor(request, bean, position, 1);
    }
    /**
     * On a failed or non-200 reply the bean's count is put back by undo on the main thread, and
     * the rows and, through the listener, the total show it again.
     */
    private void destributor(Request request, final CarlistBean bean, final int position, final int undo) {
        // The rollback is built once and used both for a non-200 reply and for a transport
        // failure.
        final Runnable rollback = new Runnable() {
            @Override
            public void run() {
                bean.setGoodsNum(bean.getGoodsNum() + undo);
                // notifyDataSetChanged rebinds every row, so the count TextView reads the restored
                // bean value again.
                notifyDataSetChanged();
                clickListener.delete(position);
            }
        };
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // Only HTTP 200 counts as success. The body is read and dropped, and the count set
                // before sending stays.
                if (response.code() == 200) {
                    try {
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Posting to the main looper makes the bean change and notifyDataSetChanged
                    // run on the UI thread, whatever thread the callback uses.
                    new Handler(Looper.getMainLooper()).post(rollback);
                }
            }
            @Override
            public void onFailure(Exception e) {
                Log.i("tag", e.toString());
                new Handler(Looper.getMainLooper()).post(rollback);
            }
        }));
    }
}
