/*
 * Shows a static about screen. The layout is set in setupViewLayout, and initView then fills three
 * text views in it with two fixed multi-line texts and a version label built from a string
 * resource. The logic, listener and click hooks do nothing beyond the click trace call.
 */
package cn.callezo.uxiang.activity;

import android.view.View;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 关于UROAMING的 页面
 *
 */
public class AboutActivity extends DefaultActivity implements View.OnClickListener {

    private TextView tv_content1, tv_content2, tv_content;

    /**
     * Newlines split each text into separate displayed lines.
     */
    private String contentStr1 = "不是电商，不是海淘\n也不是简单的提供目的地信息和攻略\n我们想做的\n是为中国游客在境外贴身的服务\n请给我们一些时间\n让我们为您提供:";
    private String contentStr2 = "最轻松的出行方式\n最舒服的住宿环境\n最优惠的购物折扣\n最值得去看的风景\n最值得体验的经历\n最贴心的本地服务";


    @Override
    public void logicDispose() {

    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        tv_content2 = (TextView) findViewById(R.id.tv_content2);
        tv_content = (TextView) findViewById(R.id.tv_content);

        tv_content1.setText(contentStr1);
        tv_content2.setText(contentStr2);
        // Prefixes the resource value with 版本V, so a value of 1.2 shows 版本V1.2.
        tv_content.setText("版本V" + getResources().getString(R.string.version));
    }

    @Override
    public void listener() {


    }

    @Override
    public void onClick(View view) {
        // Reports the click to the tracing agent; no view ids are handled.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {

            default:
                break;
        }
    }

}
