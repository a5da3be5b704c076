/*
 * Collects a new delivery address (contact name, phone, gender, a province, city and area picked
 * in a bottom dialog, street detail and a default flag) and posts it to the server, finishing on a
 * 200 answer. Provinces are fetched once when the view is bound. The deeper levels are fetched
 * when the Selector asks its DataProvider for them, and each answer is rebuilt into list2 to list4
 * and handed to the stored receiver through the handler by message code. The picker callbacks
 * share the province, city and area fields: onAddressCallback sets the codes that build the
 * request paths, and onAddressSelected sets the names that check validates and getdata sends.
 */
package com.dalrivik.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.user.R;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.BaseListBean;
import com.dalrivik.user.bean.ProvinceBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.listener.TitleClickListener;
import com.dalrivik.user.utils.SharedPreferencesUtis;
import com.dalrivik.user.view.BottomDialog;
import com.dalrivik.user.view.DataProvider;
import com.dalrivik.user.view.ISelectAble;
import com.dalrivik.user.view.SelectedListener;
import com.dalrivik.user.view.Selector;
import com.dalrivik.user.view.TitleView;
import com.suke.widget.SwitchButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * 添加收货地址
 */

public class AddAddressActivity extends BaseActivity {

    private EditText et_name, et_phone;
    /**
     * Rebuilt each time showDialog runs, so every dialog opening gets a fresh picker.
     */
    Selector selector;
    private EditText et_details_address;
    /**
     * Name of the item last reported through onAddressCallback; the single entry that getCity
     * builds for an empty city list is shown under this name.
     */
    private String text;
    private TextView textView;
    /**
     * Shows the selected levels joined by spaces, as built in onAddressSelected.
     */
    private TextView tv_address;
    private TitleView titleView;
    private BottomDialog dialog;
    /**
     * Receivers the selector handed over for depths 1 to 3; the handler delivers list2, list3 and
     * list4 to them, and clear resets them to null after a selection.
     */
    private DataProvider.DataReceiver receiver2;
    private DataProvider.DataReceiver receiver3;
    private DataProvider.DataReceiver receiver4;
    private ImageView right_arrow;

    /**
     * Created with the no-argument constructor while the activity is constructed, so handleMessage
     * runs on the main thread; getCity, getArea and getStreet send codes 2, 3 and 4 from their
     * network callbacks once the matching list is rebuilt, and code 1 has no action.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    // receiver2 is set only while the dialog is at depth 1; after clear() it is
                    // null, and a late city response arriving after the dialog closed is dropped.
                    if (receiver2 != null) {
                        receiver2.send(list2);
                    }
                    break;
                case 3:
                    if (receiver3 != null) {
                        receiver3.send(list3);
                    }
                    break;
                case 4:
                    if (receiver4 != null) {
                        receiver4.send(list4);
                    }
                    break;
            }
        }
    };
    private TextView sexbog;
    private TextView sexgirl;
    private SwitchButton switchButton;
    /**
     * Starts true; the switch listener stores the inverse of the switch state, and getdata turns
     * true into isDefault 1 and false into 0.
     */
    private boolean ischeck = true;
    int isDefault = 0;
    /**
     * Holds 1 or 2, set by the gender views in widgetClicker; the starting 1 matches the view that
     * bindView selects.
     */
    int sex = 1;

    /**
     * These start empty so check rejects a save until a selection is made; between picker
     * callbacks they hold the bean fields used in request paths, and after onAddressSelected they
     * hold item names.
     */
    private String province = "";
    private String city = "";
    private String area = "";

    /**
     * One list per picker level: list1 holds the provinces, is filled once by getProvince and is
     * kept across dialogs, while list2 to list4 are rebuilt by each request and emptied by clear.
     */
    private List<ISelectAble> list1 = new ArrayList<>();
    private List<ISelectAble> list2 = new ArrayList<>();
    private List<ISelectAble> list3 = new ArrayList<>();
    private List<ISelectAble> list4 = new ArrayList<>();
    /**
     * Set by each city request: true when it returns an empty list, which marks a single-level
     * municipality.
     */
    private boolean iszhishi = false;
    private long id;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_add_address);
    }

    @Override
    public void bindView() {
        switchButton = findViewById(R.id.switch_button);
        right_arrow = findViewById(R.id.iv_right_arrow);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_details_address = findViewById(R.id.et_details_address);
        textView = findViewById(R.id.tv_sel_address);
        tv_address = findViewById(R.id.tv_address);
        sexbog = findViewById(R.id.tv_sex_boy);
        sexgirl = findViewById(R.id.tv_sex_girl);
        titleView = findViewById(R.id.title_view);
        titleView.setTitleName("新增地址");
        titleView.setRightname("保存");
        sexbog.setSelected(true);
        sexgirl.setSelected(false);
        // The province request starts here, so list1 begins filling as soon as the view is bound
        // and before the dialog can be opened.
        initpicker();
    }

    private void initpicker() {
        getProvince();
    }


    @Override
    public void bindListener() {
        sexbog.setOnClickListener(this);
        right_arrow.setOnClickListener(this);
        sexgirl.setOnClickListener(this);
        titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                // The save button runs the validation chain, which calls getdata only when every
                // field passes.
                check();
            }
        });
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                ischeck = !isChecked;
            }
        });
    }

    /**
     * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then eight more. For example
     * 13812345678 passes, while 12812345678 and the 10-digit 1381234567 fail. Empty or null input
     * returns false before the pattern is compiled.
     */
    public boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        Pattern p = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Checks in a fixed order and stops at the first gap, showing that gap's toast: name, phone
     * format, province, city, area, then detail address. Only when all of them pass does getdata
     * send the request.
     */
    private void check() {
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else {
            // This if has no braces, so the else further down that shows the phone toast belongs
            // to it and not to the province check.
            if (isMobileNO(et_phone.getText().toString()))
                if (!TextUtils.isEmpty(province)) {
                    if (!TextUtils.isEmpty(city)) {
                        if (!TextUtils.isEmpty(area)) {
                            if (!TextUtils.isEmpty(et_details_address.getText().toString())) {
                                getdata();
                            } else {
                                Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "请选择区", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
                }
            else {
                Toast.makeText(this, "请输入手机号码或者输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void widgetClicker(View v) {
        // The two gender views exclude each other: a tap selects one, deselects the other and
        // records 1 or 2 in sex.
        switch (v.getId()) {
            case R.id.iv_right_arrow:
                showDialog();
                break;
            case R.id.tv_sex_boy:
                sexbog.setSelected(true);
                sexgirl.setSelected(false);
                sex = 1;
                break;
            case R.id.tv_sex_girl:
                sexbog.setSelected(false);
                sexgirl.setSelected(true);
                sex = 2;
                break;
        }
    }


    /**
     * Each call builds a new Selector and BottomDialog; the dialog field keeps the latest one so
     * onAddressSelected can dismiss it.
     */
    private void showDialog() {
        selector = new Selector(this, 3);
        selector.setDataProvider(new DataProvider() {
            @Override
            public void provideData(int currentDeep, int preId, DataReceiver receiver) {
                Log.i(TAG, "provideData: currentDeep >>> " + currentDeep + " preId >>> " + preId);
                if (currentDeep == 0) {
                    // If the province answer has not arrived yet, an empty list1 is sent here.
                    receiver.send(list1);
                } else if (currentDeep == 1) {
                    receiver2 = receiver;
                    getCity();
                } else if (currentDeep == 2) {
                    receiver3 = receiver;
                    getArea();
                } else if (currentDeep == 3) {
                    receiver4 = receiver;
                    getStreet();
                }
            }
        });
        selector.setSelectedListener(new SelectedListener() {
            @Override
            public void onAddressSelected(ArrayList<ISelectAble> selectedAddress) {
                String address = "";
                for (int i = 0; i < selectedAddress.size(); i++) {
                    // 直辖市不显示第二级
                    if (iszhishi && i == 1) {

                    } else {
                        address += selectedAddress.get(i).getName() + " ";
                    }
                }
                tv_address.setText(address);
                // These overwrite the codes set by onAddressCallback with display names, and the
                // names are what check tests and getdata sends.
                province = selectedAddress.get(0).getName();
                city = selectedAddress.get(1).getName();
                area = selectedAddress.get(2).getName();
                dialog.dismiss();
                // clear runs after the dismissal, so the next dialog starts with empty lower-level
                // lists while list1 is kept.
                clear();
            }

            @Override
            public void onAddressCallback(ISelectAble able) {
                // Every item built in this file returns a ProvinceBean from getArg, so the cast
                // holds for them. The bean's province, city and area feed the paths of the next
                // getCity, getArea or getStreet request, and text takes its name.
                ProvinceBean bean = (ProvinceBean) able.getArg();
                text = bean.getName();
                province = bean.getProvince();
                city = bean.getCity();
                area = bean.getArea();
            }
        });
        dialog = new BottomDialog(this);
        dialog.init(this, selector);
        dialog.show();
    }
    private void clear() {
        receiver2 = null;
        receiver3 = null;
        receiver4 = null;
        list2.clear();
        list3.clear();
        list4.clear();
    }


    @Override
    public void init(IntentParameter parameter) {
    }

    //    添加地址
    public static void startAddAddressActivity(Context context) {
        context.startActivity(new Intent(context, AddAddressActivity.class));
    }

    //保存数据到服务器
    private void getdata() {
        // The stored user id, or an empty string when none has been saved, is sent as userId.
        String userid = (String) SharedPreferencesUtis.getParam(AddAddressActivity.this, "userid", "");
        Map<String, String> map = new ConcurrentHashMap<>();
        // When city and area hold the same value, area is sent empty; the field itself keeps its
        // value for a second save attempt.
        String sentArea = area;
        if (city.equals(area)) {
            sentArea = "";
        }
        map.put("userId", "" + userid);
        map.put("name", et_name.getText().toString());
        map.put("phone", et_phone.getText().toString());
        map.put("sex", "" + sex);
        map.put("province", province);
        map.put("city", city);
        map.put("area", sentArea);
        // street is always sent empty.
        map.put("street", "");
        map.put("value", et_details_address.getText().toString());
        if (ischeck) {
            isDefault = 1;
        } else {
            isDefault = 0;
        }
        map.put("isDefault", "" + isDefault);
        // On a 200 answer the body is read and discarded and the activity finishes, which returns
        // to the screen that opened it. Any other code or a failure leaves this screen open with
        // no message.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/address/address/create", new RequestParams(map)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                String datas;
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        }));
    }

//    获取省份
    private void getProvince() {
        // Appends every returned province to list1 without clearing it first, and is called only
        // from bindView, so list1 is filled once per activity instance. A failed read or parse is
        // caught inside the callback and leaves list1 as it was; no handler message is sent
        // because depth 0 reads list1 directly.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getProvince", params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                String datas = "";
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<ProvinceBean> data = JSON.parseObject(datas, new TypeReference<BaseListBean<ProvinceBean>>() {
                        });
                        List<ProvinceBean> list = data.getData();
                        for (ProvinceBean bean : list) {
                            // getArg hands the whole bean to onAddressCallback, which copies its
                            // codes into the shared fields.
                            list1.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return bean.getName();
                                }

                                @Override
                                public int getId() {
                                    return bean.getId();
                                }

                                @Override
                                public Object getArg() {
                                    return bean;
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        }));
    }

//    获取城市
    private void getCity() {
        // Requests the cities under the province field as it stands, so onAddressCallback must
        // already have set that field from the chosen province before depth 1 is asked for.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getCity/" + province, params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                String datas = "";
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<ProvinceBean> data = JSON.parseObject(datas, new TypeReference<BaseListBean<ProvinceBean>>() {
                        });
                        List<ProvinceBean> list = data.getData();
                        // Cleared before refilling, so choosing another province replaces this
                        // level instead of adding to it.
                        list2.clear();
                        iszhishi = list.size() == 0;
                        // With no cities, city is given a fixed value and level 1 gets a single
                        // entry with id 0 that is named after text.
                        if (list.size() == 0) {
                            city = "01";
                            list2.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return text;
                                }

                                @Override
                                public int getId() {
                                    return 0;
                                }

                                @Override
                                public Object getArg() {
                                    // Builds a new bean from text and the province, city and area
                                    // fields as they stand when getArg is called, so
                                    // onAddressCallback copies those same values back.
                                    return new ProvinceBean(0, 0, text, province, city, area, "1");
                                }
                            });
                        } else {
                            for (ProvinceBean bean : list) {
                                list2.add(new ISelectAble() {
                                    @Override
                                    public String getName() {
                                        return bean.getName();
                                    }

                                    @Override
                                    public int getId() {
                                        return bean.getId();
                                    }

                                    @Override
                                    public Object getArg() {
                                        return bean;
                                    }

                                });
                            }
                        }

                        // Posted only after a successful parse; when the read or the parse fails,
                        // receiver2 gets nothing from this request.
                        handler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        }));
    }

//    获取区
    private void getArea() {
        // The path uses the province and city fields; when the city list was empty, city holds the
        // fixed value that getCity assigned.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getArea/" + province + "/" + city, params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                String datas = "";
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<ProvinceBean> data = JSON.parseObject(datas, new TypeReference<BaseListBean<ProvinceBean>>() {
                        });
                        List<ProvinceBean> list = data.getData();
                        // Cleared first so a new city choice replaces the area list instead of
                        // adding to it; message 3 then delivers list3 to receiver3.
                        list3.clear();
                        for (ProvinceBean bean : list) {
                            list3.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return bean.getName();
                                }

                                @Override
                                public int getId() {
                                    return bean.getId();
                                }

                                @Override
                                public Object getArg() {
                                    return bean;
                                }
                            });
                        }
                        handler.sendEmptyMessage(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        }));
    }

//    获取街道
    private void getStreet() {
        // Follows the same steps as getArea one level down: the path is built from province, city
        // and area, and list4 is delivered to receiver4 through message 4, while a failed read or
        // parse sends nothing.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getStreet/" + province + "/" + city + "/" + area, params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                String datas = "";
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        datas = response.body().string();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<ProvinceBean> data = JSON.parseObject(datas, new TypeReference<BaseListBean<ProvinceBean>>() {
                        });
                        List<ProvinceBean> list = data.getData();
                        list4.clear();
                        for (ProvinceBean bean : list) {
                            list4.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return bean.getName();
                                }

                                @Override
                                public int getId() {
                                    return bean.getId();
                                }

                                @Override
                                public Object getArg() {
                                    return bean;
                                }
                            });
                        }
                        handler.sendEmptyMessage(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        }));
    }
}
