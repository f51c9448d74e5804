/*
 * A discount screen with a back button and a "to use" entry that opens a bottom popup. In the
 * popup, "no use" only dismisses it. "After used" dismisses it, sets result code 200 and closes
 * the screen.
 */
package cn.callezo.uxiang.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.view.SelectPopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class UsedDiscountActivity extends DefaultActivity implements View.OnClickListener {
	private Button _btn_left;
	private TextView _tv_to_use;
	private SelectPopupWindow selectPopupWindow;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_discount_used);

	}
	
	@Override
	public void initView() {
		_btn_left = (Button) findViewById(R.id.btn_left);
		_tv_to_use = (TextView) findViewById(R.id.tv_to_use);
	}

	@Override
	public void listener() {
		_tv_to_use.setOnClickListener(this);
		_btn_left.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;

		case R.id.tv_to_use:
			// A new popup is built on each tap, with itemsOnClick handling its buttons.
			selectPopupWindow = new SelectPopupWindow(this,itemsOnClick);
			//设置Popupwindow显示位置（从底部弹出）
			selectPopupWindow.showAtLocation((View) this.findViewById(R.id.lr_pop_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}

	//实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
			case R.id.bt_no_use:
				selectPopupWindow.dismiss();
				break;
				
			case R.id.bt_after_used:
				selectPopupWindow.dismiss();
				// The caller sees 200 as the result code in onActivityResult; no data Intent is
				// attached.
				setResult(200);
				UsedDiscountActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};
}
