/*
 * Inflates the left menu layout and keeps a reference to its home button; the BaseFragment hooks
 * are empty, so no listener is attached here.
 */
package cn.callezo.uxiang.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.BaseFragment;

public class LeftMenuFragment extends BaseFragment {
	private Button btn_home;

	LayoutInflater inflater;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root element's layout_ attributes are not applied.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_leftmenu, null);
		btn_home = (Button) view.findViewById(R.id.btn_home);
		return view;
	}
	
	@Override
	public void setupViewLayout() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void listener() {
	}
	
	@Override
	public void logicDispose() {
	}


}
