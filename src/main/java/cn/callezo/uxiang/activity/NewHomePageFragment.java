/*
 * An empty `BaseFragment`: the no-argument constructor and every lifecycle hook do nothing,
 * leaving all behaviour to `BaseFragment`.
 */
package cn.callezo.uxiang.activity;

import cn.callezo.uxiang.base.BaseFragment;

public class NewHomePageFragment extends BaseFragment {
	public NewHomePageFragment() {}
	@Override
	public void logicDispose() {
		
		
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

}
