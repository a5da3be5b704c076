/*
 * Edits one saved address: it loads the record by id, fills the form, checks the input, and posts
 * only the fields that changed, and it can also delete the record after a confirm dialog. Network
 * callbacks do not touch the views themselves; they post numbered messages to the handler, which
 * then shows toasts, fills the form, forwards picker data or starts the delete. The region picker
 * is a Selector inside a BottomDialog whose DataProvider serves level 0 from the province list
 * fetched at bind time and fetches deeper levels from region endpoints. The province, city and
 * area fields are shared: they build those endpoint paths and they are also the values sent on
 * save. Saving needs the loaded record in bean, because the update request is a diff against it.
 */
package com.dalrivik.user.activity;

import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.user.R;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.AddressItemBean;
import com.dalrivik.user.bean.BaseBean;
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
import java.util.regex.Pattern;

import okhttp3.Response;

public class ChangeAddressActivity extends BaseActivity {


    /**
     * Each holds the selector's receiver for one deeper level while that level's fetch is in
     * flight; the handler sends the fetched list to it, and clear() drops all three once a full
     * address is picked.
     */
    private DataProvider.DataReceiver receiver2;
    private DataProvider.DataReceiver receiver3;
    private DataProvider.DataReceiver receiver4;

    private SwitchButton switchButton;
    private ImageView right_arrow;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_details_address;
    private TextView textView;
    private TextView tv_address;
    private TitleView titleView;
    private TextView delete;
    private TextView sexbog;
    private TextView sexgirl;
    /**
     * Inverse of the switch state and mapped to isDefault on save: true gives 1, false gives 0.
     */
    private boolean ischeck = true;
    private BottomDialog dialog;
    /**
     * The address as loaded from the server; it stays null until addressdetails succeeds, and
     * check refuses to save while it is null.
     */
    private AddressItemBean bean;
    /**
     * Address id read from the launching intent; it is used by the load, update and delete
     * requests.
     */
    private long id;
    /**
     * Name of the last item reported through onAddressCallback, reused as the display name of the
     * placeholder city that getCity builds when a province has no cities.
     */
    private String text;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_change_address);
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
        delete = findViewById(R.id.delete);
        // Sets the title and the right-hand action label; a tap on that label runs check.
        titleView.setTitleName("修改地址");
        titleView.setRightname("保存");
        // The boy option starts selected to match the default sex value of 1, until setData
        // applies the stored value.
        sexbog.setSelected(true);
        sexgirl.setSelected(false);
        // Starts the province fetch as soon as the views exist, so list1 can fill before the user
        // opens the picker.
        initpicker();


    }

    private void initpicker() {
        getProvince();
    }

    @Override
    public void bindListener() {
        // These views route to widgetClicker, which dispatches on the view id.
        delete.setOnClickListener(this);
        sexbog.setOnClickListener(this);
        right_arrow.setOnClickListener(this);
        sexgirl.setOnClickListener(this);
        titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                check();
            }
        });

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The switch is inverted against isDefault: switch on means ischeck false, which
                // getdata turns into isDefault 0; setData mirrors this by unchecking the switch
                // and setting ischeck when the stored value is "1".
                ischeck = !isChecked;
            }
        });
    }

    /**
     * 此方法用于验证手机号
     */
    public boolean isMobileNO(String mobileNumbers) {
        // An empty or null input fails at once; otherwise it must be exactly 11 digits, starting
        // with 1 and then a digit from 3 to 9, so "13800000000" passes and "12800000000" or a
        // 10-digit number fails.
        if (TextUtils.isEmpty(mobileNumbers))
            return false;
        else
            return Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$").matcher(mobileNumbers).matches(); // 验证手机号

    }

    /**
     * Checks run in form order and stop at the first failure with a toast, so only one problem is
     * shown at a time; getdata runs only when all of them pass.
     */
    private void check() {
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isMobileNO(et_phone.getText().toString())) {
            Toast.makeText(this, "请输入手机号码或者输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Province, city and area are the fields filled by setData or by the picker, not the text
        // shown in tv_address, so a loaded address passes these checks without any new pick.
        if (TextUtils.isEmpty(province)) {
            Toast.makeText(this, "请选择省", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(city)) {
            Toast.makeText(this, "请选择市", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(area)) {
            Toast.makeText(this, "请选择区", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(et_details_address.getText().toString())) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without the loaded address (still loading, or its load failed) there is nothing to
        // compare with, and nothing is sent.
        if (bean == null) {
            Toast.makeText(this, "获取地址信息失败", Toast.LENGTH_SHORT).show();
            return;
        }


        getdata();
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // The confirm button does not call delete directly; it posts message 5, and the
                // handler then starts the delete request.
                new AlertDialog.Builder(this)
                        .setMessage("是否确认删除地址？")
                        //设置对话框的按钮
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handler.sendEmptyMessage(5);
                    }
                }).show();
                break;
            case R.id.iv_right_arrow:
                // Builds a fresh Selector and dialog on every open, so no picker state carries
                // over between opens.
                showDialog();
                break;
            case R.id.tv_sex_boy:
                //男
                sexbog.setSelected(true);
                sexgirl.setSelected(false);
                // The sex code sent on save is 1 for the boy option and 2 for the girl option,
                // matching what setData reads back.
                sex = 1;
                break;
            case R.id.tv_sex_girl:
                //女
                sexbog.setSelected(false);
                sexgirl.setSelected(true);
                sex = 2;
                break;
        }
    }

    Selector selector;

    private void showDialog() {
        // The Selector is built with 3 as its second argument; provideData below handles
        // currentDeep values 0 to 3.
        selector = new Selector(this, 3);
        //设置数据提供者
        selector.setDataProvider(new DataProvider() {
            @Override
            public void provideData(int currentDeep, int preId, DataReceiver receiver) {
                Log.i(TAG, "provideData: currentDeep >>> " + currentDeep + " preId >>> " + preId);
                // Level 0 is answered at once with whatever list1 holds at that moment. Deeper
                // levels keep the receiver and start a fetch, and the handler answers that
                // receiver when the fetch completes.
                if (currentDeep == 0) {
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
            public void onAddressSelected(ArrayList<ISelectAble> arrayList) {

                // Joins the picked names with a trailing space after each one; for picks A, B and
                // C the result is "A B C ".
                String address = "";
                for (int i = 0; i < arrayList.size(); i++) {
                    // When the last getCity answer had no cities, the second entry is the
                    // placeholder, so it is left out and the example above becomes "A C ".
                    if (!iszhishi) {
                        address += arrayList.get(i).getName() + " ";
                    } else {
                        if (i != 1) {
                            address += arrayList.get(i).getName() + " ";
                        }
                    }
                }
                tv_address.setText(address);
                // The region fields are overwritten here with the display names of the first three
                // picks, so the list must hold at least three entries.
                province = arrayList.get(0).getName();
                city = arrayList.get(1).getName();
                area = arrayList.get(2).getName();
                dialog.dismiss();
                // Releases the level receivers and the level 1 to 3 lists so the next open starts
                // empty; list1 is kept and reused.
                clear();
            }

            @Override
            public void onAddressCallback(ISelectAble iSelectAble) {
                // The picked item's ProvinceBean supplies the codes that getCity, getArea and
                // getStreet put into their request paths, so these fields must be set before the
                // next level is requested.
                ProvinceBean bean = (ProvinceBean) iSelectAble.getArg();
                text = bean.getName();
                province = bean.getProvince();
                city = bean.getCity();
                area = bean.getArea();


            }


        });
        // The dialog reference is kept in a field so that onAddressSelected can dismiss it.
        dialog = new BottomDialog(this);
        dialog.init(this, selector);
        dialog.show();


    }

    /**
     * Nulling the receivers also makes the handler drop any level answer that arrives after the
     * pick is complete.
     */
    private void clear() {
        receiver2 = null;
        receiver3 = null;
        receiver4 = null;
        list2.clear();
        list3.clear();
        list4.clear();
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // Reads the id that startChangeActivity stored under "id" and then requests that address.
        id = intentParameter.getLong("id");
        addressdetails();
    }

    /**
     * Launches this screen for one address; the id goes into the intent extra that init reads.
     */
    public static void startChangeActivity(Context context, long id) {
        Intent intent = new Intent(context, ChangeAddressActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Recomputed from ischeck on each save and compared as text with the stored flag.
     */
    int isDefault = 0;
    int sex = 1;
    /**
     * Start as empty strings so that check rejects a save until they are filled by setData or by
     * the picker.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    /**
     * Set by each getCity answer: true when it returns no cities, and the second selected level
     * is then treated as a placeholder.
     */
    private boolean iszhishi = false;

    /**
     * 保存
     */
    private void getdata() {
        // ConcurrentHashMap rejects null keys and values, so every value put here must be
        // non-null.
        Map<String, String> map = new ConcurrentHashMap<>();
        // The stored user id is read with an empty-string default and cast to String.
        String userId = (String) SharedPreferencesUtis.getParam(this, "userid", "");
        map.put("id", id + "");
        map.put("userId", userId);

        // Only fields that differ from the loaded bean are sent, along with id and userId; check
        // calls this only once addressdetails has filled bean.
        if (!et_name.getText().toString().equals(bean.getName())) {
            map.put("name", et_name.getText().toString());
        }
        if (!et_phone.getText().toString().equals(bean.getPhone())) {
            map.put("phone", et_phone.getText().toString());
        }

        // The sex code is compared as text; for example, a stored "2" and a boy tap (sex 1) give
        // "1" against "2", so sex=1 is sent.
        if (!(sex + "").equals(bean.getSex())) {
            map.put("sex", sex + "");
        }
        if (!et_details_address.getText().toString().equals(bean.getValue())) {
            map.put("value", et_details_address.getText().toString());
        }
        // The loaded address is rebuilt as setData writes it, province, city and area followed by
        // a space, so the region fields are sent (with an empty street) only when another region
        // was picked; an unchanged region keeps its stored street.
        String address1 = bean.getProvince() + " " + bean.getCity() + " " + bean.getArea() + " ";
        if (!address1.equals(tv_address.getText().toString())) {
            map.put("province", province);
            map.put("city", city);
            map.put("area", area);
            map.put("street", "");
        }
        if (ischeck) {
            isDefault = 1;
        } else {
            isDefault = 0;
        }
        // The flag is sent only when it differs; for example, a stored "0" with the switch turned
        // off gives ischeck true, so isDefault 1 is sent.
        if (!bean.getIsDefault().equals(isDefault + "")) {
            map.put("isDefault", isDefault + "");
        }
        // Only a 200 reply closes the screen, after its body has been read and discarded; any
        // other reply, and onFailure, leave the screen open.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/address/address/update", new RequestParams(map)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        response.body().string();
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

    /**
     * Picker data for each level: list1 holds provinces and is filled once, while list2 to list4
     * are refilled by their fetches and emptied by clear().
     */
    private List<ISelectAble> list1 = new ArrayList<>();
    private List<ISelectAble> list2 = new ArrayList<>();
    private List<ISelectAble> list3 = new ArrayList<>();
    private List<ISelectAble> list4 = new ArrayList<>();

    /**
     * 获取省列表
     */

    private void getProvince() {
        // Sends no query parameters; the whole province list comes back in the reply.
        Map<String, String> map = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getProvince", requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String s = "";
                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Each parsed ProvinceBean is wrapped as an ISelectAble whose argument is
                        // the bean itself, so onAddressCallback can read its codes. A parse
                        // failure is caught and printed, and list1 keeps what it already had.
                        List<ProvinceBean> datas = JSON.parseObject(s, new TypeReference<BaseListBean<ProvinceBean>>() {
                        }).getData();
                        // Items are appended without clearing list1, which relies on this fetch
                        // running only once, from bindView.
                        for (ProvinceBean bean : datas) {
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

    /**
     * 获取城市列表
     */

    private void getCity() {
        Map<String, String> map = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(map);
        // The path carries the province code stored by the last onAddressCallback.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getCity/" + province, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String s = "";
                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        List<ProvinceBean> datas = JSON.parseObject(s, new TypeReference<BaseListBean<ProvinceBean>>() {
                        }).getData();
                        // Cleared before refilling so that a second province pick does not mix in
                        // cities from the first one.
                        list2.clear();
                        iszhishi = datas.size() == 0;
                        if (datas.size() == 0) {
                            // With no cities, city is set to "01" and one placeholder item stands
                            // in for the city level, so the area request can still build its path.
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
                                    // The placeholder's argument is built on each call from the
                                    // current text, province, city and area, so it reflects those
                                    // fields at the moment it is read.
                                    return new ProvinceBean(0, 0L, text, province, city, area, "1");
                                }
                            });
                        } else {
                            for (ProvinceBean bean : datas) {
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

                        // Hands the list to the handler, which forwards it to receiver2 only if
                        // that receiver is still set.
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

    /**
     * 获取地区列表
     */

    private void getArea() {
        Map<String, String> map = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(map);
        // The path uses the province and city codes, which for a province without cities means the
        // "01" placeholder.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getArea/" + province + "/" + city, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String s = "";
                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        List<ProvinceBean> datas = JSON.parseObject(s, new TypeReference<BaseListBean<ProvinceBean>>() {
                        }).getData();
                        list3.clear();
                        for (ProvinceBean bean : datas) {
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

                        // Message 3 forwards list3 to receiver3.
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

    /**
     * 获取街道列表
     */

    private void getStreet() {
        Map<String, String> map = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(map);
        // Uses the codes from all three earlier picks; the street chosen here is not sent on save,
        // because getdata always posts an empty street.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getStreet/" + province + "/" + city + "/" + area, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String s = "";
                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        List<ProvinceBean> datas = JSON.parseObject(s, new TypeReference<BaseListBean<ProvinceBean>>() {
                        }).getData();
                        list4.clear();
                        for (ProvinceBean bean : datas) {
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

                        // Message 4 forwards list4 to receiver4.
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

    /**
     * 删除
     */
    private void delete() {
        // Only the address id is posted; a 200 reply closes the screen.
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id", id + "");
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/address/address/delete", new RequestParams(map)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    finish();

                } else {
                    // A non-200 reply and a network failure both post message 1, which shows the
                    // delete-failed toast.
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(1);
            }
        }));
    }

    /**
     * 获取地址详情
     */

    private void addressdetails() {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id", id + "");


        RequestParams requestParams = new RequestParams(map);
        // The id goes both into the path and into the parameters.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/address/get/" + id, requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {


                    String s = "";
                    try {
                        s = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The body is parsed into BaseBean and its data becomes bean; if reading the
                    // body fails, s stays empty before parsing.
                    BaseBean<AddressItemBean> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<AddressItemBean>>() {
                    });
                    bean = baseBean.getData();
                    // The form is filled from the handler through message 7, not from inside this
                    // callback.
                    handler.sendEmptyMessage(7);
                } else {
                    // A non-200 reply and a network failure both post message 6, which shows the
                    // load-failed toast and leaves bean null.
                    handler.sendEmptyMessage(6);

                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(6);
            }
        }));
    }

    /**
     * Writes the region text in the same "province city area " form that getdata rebuilds for its
     * comparison; getIsDefault and getSex must be non-null, because equals is called on them.
     */
    private void setData(AddressItemBean bean) {
        et_name.setText(bean.getName());
        et_phone.setText(bean.getPhone());
        et_details_address.setText(bean.getValue());
        province = bean.getProvince();
        city = bean.getCity();
        area = bean.getArea();
        String address = province + " " + city + " " + area + " ";
        tv_address.setText(address);
        // A stored "1" sets ischeck and turns the switch off, matching the inverted mapping in the
        // switch listener.
        ischeck = bean.getIsDefault().equals("1");
        if (bean.getIsDefault().equals("1")) {
            switchButton.setChecked(false);
        } else {
            switchButton.setChecked(true);
        }
        // Only "1" selects the boy option; any other stored value selects the girl option and sets
        // sex to 2.
        if (bean.getSex().equals("1")) {
            sex = 1;
            sexbog.setSelected(true);
            sexgirl.setSelected(false);
        } else {
            sex = 2;
            sexbog.setSelected(false);
            sexgirl.setSelected(true);
        }

    }

    /**
     * Created as a field of the activity, so it handles messages on the looper of the thread that
     * builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes are: 1 delete failed, 2 to 4 picker level data ready, 5 confirmed delete,
            // 6 load failed, 7 address loaded.
            switch (msg.what) {
                case 1:
                    Toast.makeText(ChangeAddressActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    // The receivers are null after clear(); a late answer is then dropped.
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
                case 5:
                    delete();
                    break;

                case 6:
                    Toast.makeText(ChangeAddressActivity.this, "获取地址信息失败", Toast.LENGTH_SHORT).show();


                    break;
                // bean was assigned in the load callback just before this message was posted.
                case 7:
                    setData(bean);
                    break;


            }
        }
    };
}
