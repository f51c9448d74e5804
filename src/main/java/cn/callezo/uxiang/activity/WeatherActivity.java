/*
 * Shows a four-day weather forecast for the country code passed in the "bundle" extra.
 * logicDispose reads that code and requests the weather JSON. processData sets the city name, then
 * parseJsonArray turns detail.more into WeatherItems. Each item i fills image, text and
 * temperature view i from three parallel lists. Days 0 and 1 get fixed labels, and days 2 and 3
 * get month and day taken from their dates. Both close targets call finish, which plays the exit
 * animation.
 */
package cn.callezo.uxiang.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.WeatherItem;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherActivity extends DefaultActivity implements View.OnClickListener{
    private TextView tv_city;
    private ImageLoader _imageLoader = ImageLoader.getInstance();
    /**
     * RGB_565 stores 2 bytes per pixel instead of 4; images are cached in memory and on disk.
     */
    private DisplayImageOptions _options;
    private String _curruntCountry;
    private RelativeLayout _rl_close;
    private View _view_empty;
    /**
     * `_imageViews`, `textViews` and `_temps` are parallel: index i holds the views for forecast
     * day i.
     */
    private List<ImageView> _imageViews;
    private ImageView iv_ic0,iv_ic1,iv_ic2,iv_ic3;
    private List<TextView> textViews;
    private TextView tv_text0,tv_text1,tv_text2,tv_text3;
    private List<TextView> _temps;
    private TextView tv_temp0,tv_temp1,tv_temp2,tv_temp3;
    /**
     * Filled by parseJsonArray and indexed the same way as the view lists.
     */
    private List<WeatherItem>items;
    /**
     * Not kept in a list; only the date views for days 2 and 3 get computed text.
     */
    private TextView tv_date0,tv_date1,tv_date2,tv_date3;

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_weather);
    }

    @Override
    public void initView() {
        tv_city = (TextView) findViewById(R.id.tv_city);
        _options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        _rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        _view_empty = findViewById(R.id.view_empty);
        iv_ic0 = (ImageView) findViewById(R.id.iv_ic0);
        iv_ic1 = (ImageView) findViewById(R.id.iv_ic1);
        iv_ic2 = (ImageView) findViewById(R.id.iv_ic2);
        iv_ic3 = (ImageView) findViewById(R.id.iv_ic3);
        _imageViews = new ArrayList<ImageView>();
        _imageViews.add(iv_ic0);
        _imageViews.add(iv_ic1);
        _imageViews.add(iv_ic2);
        _imageViews.add(iv_ic3);

        tv_text0 = (TextView) findViewById(R.id.tv_text0);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);
        textViews = new ArrayList<TextView>();
        textViews.add(tv_text0);
        textViews.add(tv_text1);
        textViews.add(tv_text2);
        textViews.add(tv_text3);

        tv_temp0 = (TextView) findViewById(R.id.tv_temp0);
        tv_temp1 = (TextView) findViewById(R.id.tv_temp1);
        tv_temp2 = (TextView) findViewById(R.id.tv_temp2);
        tv_temp3 = (TextView) findViewById(R.id.tv_temp3);
        _temps = new ArrayList<TextView>();
        _temps.add(tv_temp0);
        _temps.add(tv_temp1);
        _temps.add(tv_temp2);
        _temps.add(tv_temp3);

        tv_date0 = (TextView) findViewById(R.id.tv_date0);
        tv_date1 = (TextView) findViewById(R.id.tv_date1);
        tv_date2 = (TextView) findViewById(R.id.tv_date2);
        tv_date3 = (TextView) findViewById(R.id.tv_date3);

    }

    @Override
    public void logicDispose() {
        intent = getIntent();
        bundle = intent.getBundleExtra("bundle");
        // Reads the country code from the Bundle stored under the "bundle" extra.
        _curruntCountry = bundle.getString("curruntCountry");
        getWeekData(_curruntCountry);
    }

    @Override
    public void listener() {
        _rl_close.setOnClickListener(this);
        _view_empty.setOnClickListener(this);
    }

    /**
     * Passed to every displayImage call in processData.
     */
    private ImageLoadingListener _animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()){
            case R.id.view_empty:
                finish();
                break;
            case R.id.rl_close:
                finish();
                break;
        }
    }
    private void getWeekData(String  countryCode){

        TreeMap<String,String> treeMap = new TreeMap<String,String>();
        DataRequest dr = new DataRequest();
        dr.url = "http://api.weather-host.example/1/weather/json";
        // The code is trimmed before it is sent.
        treeMap.put("country_code",countryCode.trim());
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 0;
        buildData(dr, new DataCallback() {

            @Override
            public void processData(ServiceResult serviceResult) throws Exception {
                if(serviceResult.getError() == null) {
                    if (serviceResult.getDetail().getAsJsonObject().has("city")) {
                        // Gson's toString gives the JSON literal with its quotes, so a city value
                        // abc arrives as "abc" and the substring keeps abc.
                        String cityString = serviceResult.getDetail().getAsJsonObject().get("city").toString();
                        // strip the surrounding JSON quotes
                        cityString =   cityString.substring(cityString.indexOf("\"")+1,cityString.lastIndexOf("\""));
                        if(cityString != null){
                            tv_city.setText(cityString);
                        }
                    }
                    // Re-parses the whole raw response with org.json to build `items`.
                    parseJsonArray(serviceResult._obj.toString());

                    // Runs over the four image views, reading items 0–3. A view whose field is
                    // null keeps its previous content.
                    for(int i=0;i<_imageViews.size();i++){
                        if( items.get(i).getImg()!= null) {
                            _imageLoader.displayImage(items.get(i).getImg(), _imageViews.get(i), _options, _animateFirstListener);
                        }
                        if(items.get(i).getText() != null) {
                            textViews.get(i).setText(items.get(i).getText());
                        }
                        if(items.get(i).getTemp() != null) {
                            _temps.get(i).setText(items.get(i).getTemp());
                        }
                    }

                    // The fixed labels for days 0 and 1 are set only when day 2 has a date. The
                    // date is split on "-", and its second and third parts become month and day.
                    if(items.get(2).getDate() != null) {
                        String [] dataInfo = items.get(2).getDate().split("-");
                        String date2 = dataInfo[1]+"月"+dataInfo[2]+"日";
                        tv_date2.setText(date2);
                        tv_date0.setText("今天");
                        tv_date1.setText("明天");
                    }

                    if(items.get(3).getDate() != null) {
                        String [] dataInfo = items.get(3).getDate().split("-");
                        String date3 = dataInfo[1]+"月"+dataInfo[2]+"日";
                        tv_date3.setText(date3);
                    }

                }else{
                    // Error code 999 produces no toast; other errors show code and message.
                    if(serviceResult.getError().get_code() != 999) {
                        Utils.showToast(WeatherActivity.this, serviceResult.getError().get_code() + ":" + serviceResult.getError().get_message());
                    }
                }
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onNetFailed() {
                super.onNetFailed();
            }
        });
    }
    //json数据解析
    private List<WeatherItem> parseJsonArray(String jsonArray) {
        // Replaces `items` on each call. If detail or more is absent, jsonArray1 stays null,
        // length() throws, and the catch leaves `items` empty.
        items = new ArrayList<WeatherItem>();
        try {
            JSONArray jsonArray1= null;
            // Parses the raw response string into a JSONObject.
            JSONObject object = NBSJSONObjectInstrumentation.init(jsonArray);
            if(object.has("detail")) {
                JSONObject jsonObject = object.getJSONObject("detail");
                if (jsonObject.has("more")) {
                    jsonArray1 = jsonObject.getJSONArray("more");
                }
            }

            for(int i=0;i<jsonArray1.length();i++) {
                JSONObject jsonElement = jsonArray1.getJSONObject(i);
                WeatherItem item = new WeatherItem();

                // Each field is copied only when its key is present; absent ones stay unset on the
                // item.
                if(jsonElement.has("img"))
                    item.setImg(jsonElement.getString("img"));
                if(jsonElement.has("temp"))
                    item.setTemp(jsonElement.getString("temp"));
                if(jsonElement.has("text"))
                    item.setText(jsonElement.getString("text"));
                if(jsonElement.has("date"))
                    item.setDate(jsonElement.getString("date"));
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the same list stored in `items`; processData ignores the return value and reads
        // the field.
        return items;
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every close path, since each one ends in finish: no enter animation, with
        // activity_close as the exit.
        overridePendingTransition(0,R.anim.activity_close);
    }
}
