/*
 * Displays a shop's name and address passed as intent extras, along with a destination prompt
 * chosen from the stored country code. Exactly "kr" shows the Korea text; any other code, or an
 * empty one, shows the Japan text.
 */
package cn.callezo.uxiang.activity;

import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;

public class Where extends DefaultActivity {

    private TextView _tv_foreign;

    @Override
    public void logicDispose() {
        // Same preference key and "kr" default as the weather screen, so both screens follow one
        // country choice.
        String curruntCountry = SPUtils.getStringPreference(this,
                "country", "iso_code", "kr");
        if(!StringUtils.isEmpty(curruntCountry)){
            if (curruntCountry.equals("kr")){
                _tv_foreign.setText(R.string.want_to_go_korea);
            }else{
                _tv_foreign.setText(R.string.want_to_go_japan);
            }
        }else {
            _tv_foreign.setText(R.string.want_to_go_japan);
        }

    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_where);
    }

    @Override
    public void initView() {
        // getExtras must return a bundle here; a missing or empty name or address just leaves the
        // layout's own text in place.
        String s_name = getIntent().getExtras().getString("shopName");
        String s_address = getIntent().getExtras()
                .getString("shopAddress");
        TextView _tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        TextView _tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        // Kept as a field because logicDispose sets its text after initView has found it.
        _tv_foreign = (TextView) findViewById(R.id.tv_foreign);
        if (s_name != null) {
            if(!StringUtils.isEmpty(s_name)){
                _tv_shop_name.setText(s_name);
            }

        }
        if (s_address != null) {
            if(!StringUtils.isEmpty(s_address)){
                _tv_shop_address.setText(s_address);
            }

        }
    }

    @Override
    public void listener() {

    }

}
