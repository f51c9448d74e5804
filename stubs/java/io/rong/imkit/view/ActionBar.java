// Stands in for RongCloud IMKit's conversation ActionBar: a row holding a back text (id rc_new), a title and any views added to it.
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;

public class ActionBar extends LinearLayout {
	private final TextView back;
	private final TextView title;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		back = new TextView(context);
		back.setId(R.id.rc_new);
		back.setText("返回");
		title = new TextView(context);
		addView(back);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public TextView getTitleTextView() {
		return title;
	}

	public View getBackView() {
		return back;
	}
}
