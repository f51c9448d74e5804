/*
 * The main screen has three bottom tabs, each bound by index to one page fragment. A tap marks the
 * matching tab as selected and swaps the fragment that is shown. Each fragment is added on its
 * first visit and afterwards hidden or shown rather than replaced, so every page keeps its views
 * while another tab is in front.
 */
package cn.callezo.uxiang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.fragment.BournFragment;
import cn.callezo.uxiang.activity.fragment.MyFragment;
import cn.callezo.uxiang.activity.fragment.NewHomePageFragment;

/**
 * 主页：首页、目的地、我的 三个底部标签
 */
public class NewMainActivity extends FragmentActivity implements View.OnClickListener {

	private LinearLayout layout_home;
	private LinearLayout layout_bourn;
	private LinearLayout layout_my;

	/**
	 * Index i here must match tabs[i] in onClick: home, destination, then my.
	 */
	private Fragment[] pages = { new NewHomePageFragment(), new BournFragment(), new MyFragment() };

	/**
	 * The fragment currently shown, or null before the first switch.
	 */
	private Fragment mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmain);
		layout_home = (LinearLayout) findViewById(R.id.layout_home);
		layout_bourn = (LinearLayout) findViewById(R.id.layout_bourn);
		layout_my = (LinearLayout) findViewById(R.id.layout_my);
		layout_home.setOnClickListener(this);
		layout_bourn.setOnClickListener(this);
		layout_my.setOnClickListener(this);
		// Selects the first tab at start-up, which adds NewHomePageFragment with nothing to hide.
		onClick(layout_home);
	}

	@Override
	public void onClick(View v) {
		LinearLayout[] tabs = { layout_home, layout_bourn, layout_my };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(tabs[i] == v);
			if (tabs[i] == v) {
				switchContent(mContent, pages[i]);
			}
		}
	}

	public void switchContent(Fragment from, Fragment to) {
		// Tapping the tab already shown does nothing. Example: with home shown, tapping "my" hides
		// home and adds MyFragment; tapping home again hides MyFragment and shows home, since home
		// is already added.
		if (mContent != to) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (from != null) {
				fragmentTransaction.hide(from);
			}
			if (!to.isAdded()) {
				fragmentTransaction.add(R.id.frame_content, to).commit();
			} else {
				fragmentTransaction.show(to).commit();
			}
			mContent = to;
		}
	}

	/**
	 * Because super is not called, the fragment manager's state is not written to the bundle, and
	 * a recreated activity starts from the fresh pages built in the field initializer.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
