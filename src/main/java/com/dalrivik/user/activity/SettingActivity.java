/*
 * Shows account settings and handles logout. init reads the avatar url and phone from the extras,
 * shows the phone and loads the avatar with Glide. Confirming the logout dialog posts message 1 to
 * the handler. The handler clears the stored preferences, opens LoginActivity, and finishes
 * MainActivity and this screen. The nickname row opens EditNameActivity.
 */
package com.dalrivik.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.user.MainActivity;
import com.dalrivik.user.R;
import com.dalrivik.user.base.AppManager;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.utils.SharedPreferencesUtis;
import com.dalrivik.user.view.ItemCenterView;
import com.dalrivik.user.view.TitleView;

public class SettingActivity extends BaseActivity {
    private TextView quit;
    private TitleView titleView;
    private ImageView iv_logo;
    private ItemCenterView ic_name, ic_phone;
    private String url;
    private String phone;
    /**
     * Only message 1 is handled. The stored values are cleared through
     * SharedPreferencesUtis.cleardata before LoginActivity starts, and MainActivity is finished
     * through AppManager before this screen finishes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                SharedPreferencesUtis.cleardata(SettingActivity.this);
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                AppManager.getAppManager().finishActivity(MainActivity.class);
                finish();
            }
        }
    };

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        iv_logo = findViewById(R.id.myorder_right_icon);
        quit = findViewById(R.id.quit);
        ic_name = findViewById(R.id.ic_name);
        ic_phone = findViewById(R.id.ic_phone);
        // Both rows get View.GONE through setIsHaveLogo and a fixed label. The phone row's value
        // is filled in later by init.
        ic_name.setIsHaveLogo(View.GONE);
        ic_phone.setIsHaveLogo(View.GONE);
        ic_name.setName("昵称");
        ic_phone.setName("手机号");
        titleView.setTitleName("设置");
        titleView.setRightname("");
    }

    @Override
    public void bindListener() {
        quit.setOnClickListener(this);
        ic_name.setOnClickListener(this);
        ic_phone.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            case R.id.quit:
                new AlertDialog.Builder(this).setMessage("是否确认退出？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first, then logout runs through message 1 on the
                        // handler rather than inside this click callback.
                        dialog.dismiss();
                        handler.sendEmptyMessage(1);

                    }
                }).show();

                break;
            case R.id.ic_name:
                startActivity(new Intent(this, EditNameActivity.class));
                break;
            case R.id.ic_phone:
                break;
            default:
        }
    }

    @Override
    public void init(IntentParameter intentParameter) {
        // url and phone come from the opening intent, and the phone goes into ic_phone through
        // setCount.
        url = intentParameter.getString("url");
        phone = intentParameter.getString("phone");
        ic_phone.setCount(phone);
        // 加载头像
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        // Glide.with(this) ties the load to this activity's lifecycle, and the placeholder shows
        // until the image at url arrives.
        Glide.with(this).load(url).apply(options).into(iv_logo);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
