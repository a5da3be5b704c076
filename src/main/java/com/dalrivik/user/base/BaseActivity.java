/*
 * Abstract base for the app's activities. It adds each instance to AppManager on create and hands
 * it back to AppManager on destroy. onCreate calls bindLayout first. If the subclass has not set
 * isStop, it then calls bindView, addView, init with the launch intent wrapped in IntentParameter,
 * and bindListener, in that order. Clicks on views that use the activity as their listener go to
 * widgetClicker.
 */
package com.dalrivik.user.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public abstract class BaseActivity extends AppCompatActivity  implements View.OnClickListener {

	static {
		// Runs once, when the class loads, so vector drawables from resources are enabled before
		// any subclass inflates a layout.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/** 日志标记 */
	protected final String TAG = this.getClass().getSimpleName();
	/** Activity 上下文 */
	protected Context mContext;
	private Dialog mLoading;
	/** 布局是否初始加载 */
	protected boolean isState = true;
	/** Activity 是否停止 */
	protected boolean isStop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加到 Activity 堆栈
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		bindLayout();
		// A subclass can set isStop inside bindLayout to skip the rest of the setup, including the
		// status bar flags below.
		if (isStop) {
			return;
		}

		bindView();
		addView();
		// init runs after bindView and addView, so it can fill views that already exist with the
		// launch parameters.
		init(new IntentParameter(getIntent()));
		bindListener();
		// 布局延伸到状态栏下方，并使用深色状态栏图标
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On API 23 and up the content is drawn under the status bar, and the status bar icons
			// are drawn dark so they show on a light background.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
	/**
	 * 设置状态栏透明
	 */
	private void setStatusBarTransparent() {
		// On API 21 and up the status bar colour is set to transparent; on 19 and 20 the
		// translucent flag is used instead; below 19 nothing changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	/** 加载对象初始化 */
	public abstract void bindLayout();
	/** 控件初始化 */
	public abstract void bindView();
	/** 初始化加载控件 */
	public void addView() {

	}

	/** 初始化 */
	public abstract void init(IntentParameter parameter);
	/** 控件监听封装 */
	public abstract void bindListener();
	/** 控件点击监听 */
	public abstract void widgetClicker(View v);

	@Override
	public void onClick(View view) {
		widgetClicker(view);
	}


	/** 对话框点击监听 */
	public void dialogClicker(DialogInterface dialog, int which) {

	}

	/** 顶部返回栏 */
	public void onBackClick() {
		finish();
	}

	/** 监听 Activity 是否获取焦点 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除 Activity
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Activity跳转
	 *
	 * @param cls Class
	 */
	protected void jumpActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * Activity跳转
	 *
	 * @param cls Class
	 * @param intent Intent
	 */
	protected void jumpActivity(Class<?> cls, Intent intent) {
		// The caller's intent keeps its extras and flags; only the target class is set here.
		intent.setClass(this, cls);
		startActivity(intent);
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
}
