/*
 * Shows one good's detail screen: the goods id from the launching intent drives three GET requests
 * on every resume, for the details, the image list and whether the user has favorited it. Each
 * network callback parses the JSON with fastjson, stores the result in a field and posts a
 * numbered message to the handler, and only the handler touches the views. Favoriting,
 * unfavoriting and adding to the cart send POST requests that report back through the same handler
 * codes. The add-to-cart popup reads the loaded detail bean and lives in mPopWindow until it is
 * dismissed.
 */
package com.dalrivik.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.user.R;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.BaseBean;
import com.dalrivik.user.bean.BaseListBean;
import com.dalrivik.user.bean.FavoriteBean;
import com.dalrivik.user.bean.GoodDetailBean;
import com.dalrivik.user.bean.GooddetailsUrlBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.utils.SharedPreferencesUtis;
import com.dalrivik.user.view.BadgeRadioButton;
import com.dalrivik.user.view.Solve7PopupWindow;

import ezy.ui.view.BannerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class GoodDetailsActivity extends BaseActivity {
    private BannerView bannerView;
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Image entries for the banner; getImgUrl clears and refills this same list instance on each
     * load, and initBanner hands it to the banner.
     */
    private List<GooddetailsUrlBean> beanList = new ArrayList<>();
    /**
     * Created in bindView; request callbacks post message codes 1 to 6 here so every view update
     * happens on the handler's thread.
     */
    private Handler handler;
    private BadgeRadioButton radioButton;
    private TextView kucun;
    private TextView status;
    private TextView tv_fenlei;
    private TextView tv_pinpai;
    private TextView guige;
    private TextView zhongliang;
    private TextView danwei;
    private TextView lingshoujia;
    private TextView pifajia;
    private TextView name;
    /**
     * Stays null until the details request succeeds, which is why the add_car click checks it
     * before opening the popup.
     */
    private GoodDetailBean bean;
    private String id;
    private int statu;
    /**
     * Picks whether a favorite click sends the delete or the create request; it changes only in
     * handler cases 2, 4 and 5, after the server has answered.
     */
    private boolean isFavorite = false;
    private TextView add_car;
    private LinearLayout leftrl,rightrl;
    /**
     * Non-null only while the add-to-cart popup is showing; the dismiss listener sets it back to
     * null.
     */
    private Solve7PopupWindow mPopWindow;
    private int screenWidth;

    /**
     * Puts the goods id under the key "id", the same key init reads back into the id field.
     */
    public static void startGoodsDetailsActivity(Context context,String goodid) {
        Intent intent = new Intent(context, GoodDetailsActivity.class);
        intent.putExtra("id",goodid);
        context.startActivity(intent);
    }
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_good_details);
    }

    @Override
    public void bindView() {
        radioButton = findViewById(R.id.shoucang);
        add_car = findViewById(R.id.add_car);
        leftrl = findViewById(R.id.back);
        rightrl = findViewById(R.id.right_btn);
        kucun = findViewById(R.id.tv_kucun_name);
        status = findViewById(R.id.tv_status);
        tv_fenlei = findViewById(R.id.tv_fenlei_name);
        tv_pinpai = findViewById(R.id.tv_pinpai_name);
        guige = findViewById(R.id.tv_guige_name);
        zhongliang = findViewById(R.id.tv_zhongliang_name);
        danwei = findViewById(R.id.tv_danwei_name);
        lingshoujia = findViewById(R.id.tv_price_ling);
        pifajia = findViewById(R.id.tv_price);
        name = findViewById(R.id.tv_name);
        bannerView = findViewById(R.id.bannerView);

        // Makes the banner square: both the banner and its ViewPager get a height equal to the
        // screen width, so a 1080 px wide screen gives a 1080 px tall banner.
        ViewPager viewPager = bannerView.getViewPager();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The cast holds only while the banner sits inside a RelativeLayout in the layout; any
        // other parent would throw ClassCastException here.
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        relativeParams.height = screenWidth;//根据屏幕宽度设置Banner的高度
        bannerView.setLayoutParams(relativeParams);


        // The ViewPager inside the banner is sized too, because resizing only the outer view would
        // leave the pager at its own height.
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        linearParams.height = screenWidth;//根据屏幕宽度设置ViewPager的高度
        viewPager.setLayoutParams(linearParams);
        // Message codes: 1 banner images ready, 2 favorite removed, 3 details ready, 4 favorite
        // state loaded, 5 favorite added, 6 cart item added.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1:
                        initBanner();
                        break;
                    case 2://取消收藏
                        Toast.makeText(GoodDetailsActivity.this,"取消收藏",Toast.LENGTH_SHORT).show();
                        isFavorite = false;
                        radioButton.setChecked(false);
                        break;
                    case 3:
                        setData(bean);
                        break;
                    case 4://是否以收藏
                        // The favorite-state response carries 0 for not favorited; any other value
                        // counts as favorited.
                        if (msg.arg1==0){
                            isFavorite = false;
                            radioButton.setChecked(false);
                        }else {
                            isFavorite = true;
                            radioButton.setChecked(true);
                        }
                        break;
                    case 5://收藏成功
                        Toast.makeText(GoodDetailsActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                        isFavorite = true;
                        radioButton.setChecked(true);
                        break;
                    case 6://加入购物车
                        Toast.makeText(GoodDetailsActivity.this,"加入购物车",Toast.LENGTH_SHORT).show();
                        // The popup may already be closed when the cart response arrives, and the
                        // dismiss listener then has set mPopWindow to null.
                        if (mPopWindow != null) {
                            mPopWindow.dismiss();
                        }
                        break;
                        default:break;
                }
            }
        };
        // Runs after the view lookups because it needs radioButton to be set.
        setDrawableWidthAndHeigth();

    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so the selector gets a square box
     * of the x35 dimension on both sides and is placed above the button text.
     */
    public void setDrawableWidthAndHeigth() {
        int width = getResources().getDimensionPixelOffset(R.dimen.x35);
        int heigth = getResources().getDimensionPixelOffset(R.dimen.x35);
        Drawable drawable = getResources().getDrawable(R.drawable.shoucang_selector);
        drawable.setBounds(0, 0, width, heigth);
        radioButton.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Called only from handler case 3, after getListdata has stored the parsed bean.
     */
    private void setData(GoodDetailBean bean) {
        name.setText(bean.getTitle());
        tv_fenlei.setText(bean.getCategoryTitle());
        tv_pinpai.setText(bean.getBrand());
        guige.setText(bean.getSpecification());
        zhongliang.setText(bean.getWeight());
        danwei.setText(bean.getUnits());
        lingshoujia.setText(bean.getDisplayPrice());
        pifajia.setText(bean.getPrice());
        // Appending "" turns the total into a String; a plain int passed to setText would be read
        // as a string resource id instead.
        kucun.setText(bean.getTotal()+"");
        statu = bean.getStatus();
        // Status 0 shows "off the shelf", 1 shows "on sale" and 2 shows "out of stock"; any other
        // value leaves the previous text in place.
        if (statu==0){
            status.setText("已下架");
        }else if (statu==1){
            status.setText("在售");
        }else if (statu==2){
            status.setText("缺货");
        }

    }

    /**
     * Called from handler case 1 once getImgUrl has filled beanList; it sets the page factory,
     * gives the banner the list and starts auto-scrolling.
     */
    private void initBanner() {
        // 设置 ViewFactory 用于生产和显示广告视图
        bannerView.setViewFactory(new BannerView.ViewFactory<GooddetailsUrlBean>() {
            @Override
            public View create(GooddetailsUrlBean item, int position, ViewGroup container) {
                ImageView imageView = new ImageView(container.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                imageView.setLayoutParams(lp);
                RequestOptions options=new RequestOptions();
                options.placeholder(R.drawable.zhanweitu);
                // Glide loads through the application context, so the request is tied to the
                // application rather than to this activity's lifecycle; the placeholder shows
                // until the image arrives.
                Glide.with(container.getContext().getApplicationContext()).load(item.getUrl()).apply(options).into(imageView);
                return imageView;
            }
        });
        // beanList always has at least one entry here, since getImgUrl adds a blank one when the
        // server returns none.
        bannerView.setDataList(beanList);
        // 开始自动轮播
        bannerView.start();
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void bindListener() {
        // Each registered view has the activity as its listener, and widgetClicker then tells the
        // clicks apart by view id.
        leftrl.setOnClickListener(this);
        rightrl.setOnClickListener(this);
        radioButton.setOnClickListener(this);
        add_car.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.shoucang:
                // The request sent depends on the state the server last reported, not on the
                // button's own checked state.
                if (isFavorite){
                    cancleshoucang(id);
                }else {
                    shoucang(id);
                }
                break;
            case R.id.add_car:
                // The sheet shows the goods' details, so it opens only once they have loaded.
                if (bean != null) {
                    showAddcarPopupWindow();
                }

                break;

        }
    }
    /**
     * Builds a fresh popup on each call, fills it from bean, dims the activity window while the
     * popup is open and restores the window on dismiss.
     */
    private void showAddcarPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.add_car_layout, null);
        mPopWindow = new Solve7PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT );
        //设置View
        mPopWindow.setContentView(contentView);
        ImageView iv_cancle = contentView.findViewById(R.id.iv_dismiss);
        ImageView image_view = contentView.findViewById(R.id.image_view);
        TextView tv_price = contentView.findViewById(R.id.tv_price);
        TextView tv_price_ling = contentView.findViewById(R.id.tv_price_ling);
        TextView tv_name = contentView.findViewById(R.id.tv_name);
        TextView tv_delete = contentView.findViewById(R.id.tv_delete);
        TextView tv_add = contentView.findViewById(R.id.tv_add);
        TextView tv_count = contentView.findViewById(R.id.tv_count);
        TextView tv_sure = contentView.findViewById(R.id.tv_sure);
        // This reads the detail bean loaded in getListdata; the add_car click opens the popup only
        // once that request has set it.
        tv_name.setText(bean.getTitle());
        tv_price_ling.setText(bean.getDisplayPrice());
        tv_price.setText(bean.getPrice());
        RequestOptions options=new RequestOptions();
        options.placeholder(R.drawable.zhanweitu);
        Glide.with(this).load(bean.getImg()).apply(options).into(image_view);

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count text starts from the layout value; minus stops at "1", so the count
                // never drops below one, e.g. "3" becomes "2" but "1" stays "1".
                String s = tv_count.getText().toString();
                if (s.equals("1")) {
                    return;
                } else {
                    int i = Integer.parseInt(s);
                    int num = i - 1;
                    tv_count.setText(num + "");
                }
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Plus has no upper limit: "3" becomes "4".
                String s = tv_count.getText().toString();
                int i = Integer.parseInt(s);
                int num = i + 1;
                tv_count.setText(num + "");
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count is sent as text in the goodsNum field; the popup stays open until the
                // add succeeds and message 6 dismisses it.
                String s = tv_count.getText().toString();
                addGoods(s);
            }
        });
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });


        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
//这个alpha是从0到1，1代表完全不透明，0则代表完全透明
//其实也可以设置为0.8f，主要目的是让我们知道窗口后面的页面的存在
        layoutParams.alpha = 0.7f;
        window.setAttributes(layoutParams);
        mPopWindow.setOutsideTouchable(true);
        // A background drawable is set because older Android releases dismiss a PopupWindow on
        // outside touches only when it has a background.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // The back view serves only as a window anchor; the popup is placed at the bottom of the
        // screen, centered horizontally.
        mPopWindow.showAtLocation((View) findViewById(R.id.back), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
//设置监听
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                /**
                 * dismiss的时候恢复为完全不透明
                 */
                mPopWindow = null;
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // Stores the id that every request in this activity puts in its path or form.
        id = intentParameter.getString("id");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // All three requests are re-sent on each resume, so coming back to this screen reloads
        // details, images and favorite state; their replies can arrive in any order because each
        // updates separate views through its own message code.
        getListdata(id);
        getImgUrl(id);
        getisshoucang(id);
    }
    private void getListdata(String id) {
        // The user id comes from shared preferences and defaults to an empty string.
        String userid = (String) SharedPreferencesUtis.getParam(this, "userid", "");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);
        // The goods id and user id go in the path, e.g. id "17" and user "5" give
        // "/basic/goods/buyer/get/17/5".
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goods/buyer/get/" + id + "/" + userid, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                // Replies with any other status code are dropped without a message, so the views
                // keep their old content.
                if (response.code()==200){
                    String string="";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseBean<GoodDetailBean> baseBean = JSON.parseObject(string,
                                new TypeReference<BaseBean<GoodDetailBean>>(){});
                        // bean is assigned before message 3 is sent, so setData reads the new
                        // value.
                        bean = baseBean.getData();
                        handler.sendEmptyMessage(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag",e.toString());
            }
        }));
    }
    /**
     * Fetches the image list, replaces the contents of beanList and posts message 1 so the banner
     * is rebuilt.
     */
    private void getImgUrl(String id) {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goodsImage/getGoodsImageList/" + id , requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                if (response.code()==200){
                    String string="";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<GooddetailsUrlBean> baseBean = JSON.parseObject(string, new TypeReference<BaseListBean<GooddetailsUrlBean>>() {
                        });
                        if (beanList!=null){
                            beanList.clear();
                        }
                        beanList.addAll(baseBean.getData());
                        // An empty image list gets one blank entry so the banner still has one
                        // page to show.
                        if (beanList.size()==0){
                            beanList.add(new GooddetailsUrlBean());
                        }
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag",e.toString());
            }
        }));
    }
    /**
     * Posts goodsId, userId and goodsNum to the cart endpoint; a 200 reply posts message 6, and
     * any other status or failure is only logged.
     */
    private void addGoods(String goodsNum) {
        String userid = (String) SharedPreferencesUtis.getParam(this, "userid", "");
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("goodsId", id);
        params.put("userId", userid + "");
        params.put("goodsNum", goodsNum);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/cart/cart/create", new RequestParams(params)),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        if (response.code() == 200) {
                            try {
                                // Reads the whole body, which also closes it; the content itself
                                // is not used.
                                response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(6);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.i("tag", e.toString());
                    }
                }));
    }
    /**
     * Creates a favorite for this goods and user; a 200 reply posts message 5, which marks the
     * button checked.
     */
    private void shoucang(String id) {
        String userid = (String) SharedPreferencesUtis.getParam(this, "userid", "");
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("goodsId", id);
        params.put("userId", userid + "");
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/favorite/favorite/create", new RequestParams(params)),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        if (response.code() == 200) {
                            try {
                                response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(5);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.i("tag", e.toString());
                    }
                }));
    }

    /**
     * Deletes the favorite for this goods and user; a 200 reply posts message 2, which unchecks
     * the button.
     */
    private void cancleshoucang(String id) {
        String userid = (String) SharedPreferencesUtis.getParam(this, "userid", "");
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("goodsId", id);
        params.put("userId", userid + "");
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/favorite/favorite/delete", new RequestParams(params)),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        if (response.code() == 200) {
                            try {
                                response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.i("tag", e.toString());
                    }
                }));
    }
    /**
     * The path here puts the user id before the goods id, the reverse of the details request.
     */
    private void getisshoucang(String id) {
        String userid = (String) SharedPreferencesUtis.getParam(this, "userid", "");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/favorite/favorite/getGoodsFavorite/" + userid + "/" + id, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                if (response.code()==200){
                    String string="";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        FavoriteBean baseBean = JSON.parseObject(string, new TypeReference<FavoriteBean>() {
                        });
                        // The favorite flag travels in arg1 with code 4, and the handler checks it
                        // against 0.
                        Message msg=new Message();
                        msg.arg1 = baseBean.getData();
                        msg.what=4;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag",e.toString());
            }
        }));
    }
}
