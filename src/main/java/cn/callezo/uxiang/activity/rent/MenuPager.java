/*
 * Base for pages that are swapped into a container: each subclass builds its root view during
 * construction and fills it later in initData.
 */
package cn.callezo.uxiang.activity.rent;

import android.content.Context;
import android.view.View;

public abstract class MenuPager {
	/** 上下文环境 */
	protected Context mContext;
	/** 页面的根视图 */
	public View rootView;

	/**
	 * @param context
	 *            上下文
	 */
	public MenuPager(Context context) {
		super();
		this.mContext = context;

		rootView = initView();
	}

	/**初始化视图*/
	protected abstract View initView();

	public void initData() {

	}
}
