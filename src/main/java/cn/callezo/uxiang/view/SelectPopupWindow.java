package cn.callezo.uxiang.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.callezo.uxiang.R;

/**
 * Bottom sheet asking whether the coupon has been used: "used" (bt_after_used) and "not now"
 * (bt_no_use), both handled by the caller's click listener.
 */
public class SelectPopupWindow extends PopupWindow {

	public SelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		int[] ids = { R.id.bt_after_used, R.id.bt_no_use };
		String[] names = { "已使用", "暂不使用" };
		for (int i = 0; i < ids.length; i++) {
			Button button = new Button(context);
			button.setId(ids[i]);
			button.setText(names[i]);
			button.setOnClickListener(itemsOnClick);
			menu.addView(button);
		}
		setContentView(menu);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
