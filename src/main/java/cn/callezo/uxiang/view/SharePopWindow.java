/*
 * Builds the whole sheet in code inside the constructor and then configures it as a popup. Nothing
 * here shows the window, so the caller must still position and show it.
 */
package cn.callezo.uxiang.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.callezo.uxiang.R;

/**
 * Bottom sheet with an optional tip, the WeChat friends, Moments, QQ and Weibo buttons and a
 * cancel button. All share the caller's click listener, which tells them apart by id.
 */
public class SharePopWindow extends PopupWindow {

	public SharePopWindow(Activity context, View.OnClickListener itemsOnClick) {
		// A null tip adds no tip row, so the four share buttons come first.
		this(context, itemsOnClick, null);
	}

	public SharePopWindow(Activity context, View.OnClickListener itemsOnClick, String tip) {
		super(context);
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		if (tip != null) {
			TextView tv_tip = new TextView(context);
			tv_tip.setText(tip);
			tv_tip.setGravity(Gravity.CENTER);
			menu.addView(tv_tip);
		}
		LinearLayout row = new LinearLayout(context);
		// ids and names are parallel arrays: index i pairs id ids[i] with label names[i]. Keep
		// both the same length and in the same order.
		int[] ids = { R.id.btn_weixin_friends, R.id.btn_friends, R.id.btn_qq_friends, R.id.btn_sina };
		String[] names = { "微信好友", "朋友圈", "QQ好友", "新浪微博" };
		// A width of 0 with weight 1 makes the four buttons share the row's width equally.
		for (int i = 0; i < ids.length; i++)
			row.addView(button(context, ids[i], names[i], itemsOnClick),
					new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		menu.addView(row);
		// Cancel is added to the vertical menu, not to the row, so it sits on its own line below
		// the share buttons.
		menu.addView(button(context, R.id.share_cancel, "取消", itemsOnClick));
		setContentView(menu);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Outside touch, together with the non-null background set next, lets a tap outside the
		// sheet dismiss it. 0xb0000000 is black at alpha 0xb0, which is 176 of 255.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	private static Button button(Activity context, int id, String text, View.OnClickListener l) {
		Button button = new Button(context);
		// This id is what the shared listener checks to tell the buttons apart.
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(l);
		return button;
	}
}
