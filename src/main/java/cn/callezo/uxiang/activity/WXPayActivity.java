/*
 * Activity whose four DefaultActivity hooks are all empty, so it sets no layout and does nothing
 * on its own.
 */
package cn.callezo.uxiang.activity;

import cn.callezo.uxiang.base.DefaultActivity;

public class WXPayActivity extends DefaultActivity {
    @Override
    public void setupViewLayout() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void logicDispose() {

    }

    @Override
    public void listener() {

    }
}
