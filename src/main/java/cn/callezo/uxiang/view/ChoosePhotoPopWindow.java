/*
 * Bottom-sheet popup offering take photo, pick photo and cancel. The full constructors inflate
 * pop_takephoto and route all three buttons to one caller listener, which can tell them apart by
 * comparing against the public fields. The window spans the screen width, wraps its height, slides
 * in with AnimBottom over a translucent backdrop, and closes when a tap is released above the rl_p
 * panel. Both full constructors build the same window.
 */
package cn.callezo.uxiang.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ChoosePhotoPopWindow extends PopupWindow{
	/**
	 * Public so the caller's click listener can compare the clicked view against them.
	 */
	public TextView btn_takephoto, btn_pickphoto, btn_cancle;
	private View mMenuView;
	@SuppressWarnings("deprecation")
	public ChoosePhotoPopWindow(Context context) {
		super(context);
	}
	@SuppressWarnings("deprecation")
	public ChoosePhotoPopWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_takephoto, null);
		RelativeLayout layout = (RelativeLayout) mMenuView.findViewById(R.id.share_pop_layout);
		btn_takephoto = (TextView) mMenuView.findViewById(R.id.btn_takephoto);
		btn_pickphoto = (TextView) mMenuView.findViewById(R.id.btn_pickphoto);
		btn_cancle = (TextView) mMenuView.findViewById(R.id.btn_cancle);
		// 设置按钮监听
		btn_takephoto.setOnClickListener(itemsOnClick);
		btn_pickphoto.setOnClickListener(itemsOnClick);
		btn_cancle.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// rl_p's top and the event's y are both measured in mMenuView coordinates. With rl_p
			// at top 400, a release at y 120 dismisses, while one at y 500 does not. Returning
			// true claims the gesture, so the up event is delivered here.
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);

				int height = mMenuView.findViewById(R.id.rl_p).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	@SuppressWarnings("deprecation")
	public ChoosePhotoPopWindow(Activity context,View.OnClickListener itemsOnClick,String title) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_takephoto, null);
		RelativeLayout layout = (RelativeLayout) mMenuView.findViewById(R.id.share_pop_layout);
		btn_takephoto = (TextView) mMenuView.findViewById(R.id.btn_takephoto);
		btn_pickphoto = (TextView) mMenuView.findViewById(R.id.btn_pickphoto);
		btn_cancle = (TextView) mMenuView.findViewById(R.id.btn_cancle);
		// 设置按钮监听
		btn_takephoto.setOnClickListener(itemsOnClick);
		btn_pickphoto.setOnClickListener(itemsOnClick);
		btn_cancle.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Dismisses when a tap is released above the rl_p panel, as in the other constructor;
			// returning true keeps the up event coming here.
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);

				int height = mMenuView.findViewById(R.id.rl_p).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
