/*
 * Shows a country destination page: a pull-to-refresh list whose header holds a banner pager and a
 * one-row grid, and whose rows show up to eight recommended products. setupViewLayout reads the
 * Country extra that initView, startImPage and every product row depend on, so it must run first.
 * getHomeData loads the page data into _newHomeData, and upDtateViews pushes it into the banner,
 * grid and list. The two top icons set IMTAG and go through gotoIMpage. That method may fetch the
 * current agent (getIMinfo), fetch a chat token (activeIm) and connect to RongIM (connectRy)
 * before startImPage opens either the customer-service chat or the conversation list.
 */
package cn.callezo.uxiang.im;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.ChooseOauthActivity;
import cn.callezo.uxiang.activity.ConversationListActivity;
import cn.callezo.uxiang.activity.IMServiceActivity;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.adapter.CountryIMGridViewAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.HomeContent;
import cn.callezo.uxiang.modle.HomePageContentClickMolde;
import cn.callezo.uxiang.modle.MDDHomeData;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.DensityUtil;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UmengUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;
import cn.callezo.uxiang.view.BannerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国家目的地页面：轮播图、宫格、推荐商品及客服入口
 */
public class MDDActivity extends DefaultActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Converts a size in the given TypedValue unit to pixels using the current display metrics;
     * for example, 10 in COMPLEX_UNIT_DIP on a density-2.0 screen returns 20.0.
     */
    public float getRawSize(int unit, float size) {
        Resources r = this.getResources();
        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }


    private PullToRefreshListView refreshListView;
    private TextView tv_title;
    private ImageView iv_imlist, iv_imservice;
    /**
     * Created by the first upDateRecom call and reused by later loads, which only swap its list.
     */
    private RecomAdapter recomAdapter;
    /**
     * Null until the first successful load; getHomeData uses its nullness to decide whether to
     * show a blocking progress dialog.
     */
    private MDDHomeData _newHomeData;

    private GridView gridView;
    private CountryIMGridViewAdapter gridViewAdapter;

    /**
     * The ListView inside refreshListView; it receives the header view and the recommendation
     * adapter.
     */
    private ListView listView;
    private LinearLayout homepageView;
    private BannerView adpager;

    /**
     * Set to true only in connectRy's success callback. gotoIMpage opens a chat directly only when
     * this is true and RongIM reports CONNECTED, so the first tap in each activity instance always
     * requests a fresh token through activeIm.
     */
    private boolean rongConnectFlag = false;
    private RongIM.ConnectionStatusListener.ConnectionStatus st;
    /**
     * Written by onClick before gotoIMpage and read by startImPage after the network steps, so the
     * most recent tap decides the target screen.
     */
    private int IMTAG = 0;

    // IMTAG=0代表进入客服对话,IMTAG=1代表进入对话列表
    private String access_token;
    /**
     * Read by the title, by startImPage for the intent extras and by every recommendation row for
     * its country label.
     */
    private Country _country;


    @Override
    public void setupViewLayout() {
        setContentView(R.layout.acitivity_immain);
        // The launching intent must carry a Country under the "country" key; the extras and the
        // value are dereferenced without checks.
        _country = (Country) getIntent().getExtras().get("country");
        iso_code = _country.getIso_code();
    }

    @Override
    public void initView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        if (_country != null) {
            if (_country.getName() != null) {
                // The title keeps its layout default when the country has no name.
                tv_title.setText(_country.getName());
            }
        }
        iv_imlist = (ImageView) findViewById(R.id.iv_imlist);
        iv_imservice = (ImageView) findViewById(R.id.iv_imservice);
        // 设置逻辑
        initPullToRefreshListView();
        // Inflated with no parent and added as a list header, so the banner and grid scroll
        // together with the product rows.
        homepageView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_mdd, null);
        gridView = (GridView) homepageView.findViewById(R.id.grid);
        adpager = (BannerView) homepageView.findViewById(R.id.viewpager);
        // The header is added here, before upDateRecom sets the adapter; older Android versions
        // reject headers added to a ListView after setAdapter.
        listView.addHeaderView(homepageView);

    }

    @Override
    public void listener() {
        // onItemClick does nothing; product rows handle their own clicks through the listener set
        // in getView.
        refreshListView.setOnItemClickListener(this);
        iv_imlist.setOnClickListener(this);
        iv_imservice.setOnClickListener(this);

    }

    @Override
    public void logicDispose() {
        getHomeData();// 获取初始数据
        ViewLayoutSettingUtils.changeView(adpager, 0, 640, 220);

    }

    /**
     * 初始化下拉刷新
     */
    private void initPullToRefreshListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        // BOTH lets the user pull from either end, and both directions run the same full reload
        // rather than loading another page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) targets only the bottom loading layout, so only the
        // pull-up labels are replaced and the pull-down header keeps the library defaults.
        refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.to_loading));
        refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // After a one-second delay the reload is started, and onRefreshComplete is called
                // as soon as getHomeData returns, without waiting for processData.
                refreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHomeData();
                        refreshListView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Passes the click to the NBSEventTrace instrumentation before it is handled.
        NBSEventTrace.onClickEvent(v);
        // Both buttons send the same analytics label; only IMTAG differs, and startImPage uses it
        // to choose between the agent chat and the conversation list.
        switch (v.getId()) {
            case R.id.iv_imservice:/// 进入客服对话
                IMTAG = 0;
                UmengUtils.totalBtnPress(this, "问问当地人");
                gotoIMpage();
                break;
            case R.id.iv_imlist:// 进入对话列表
                IMTAG = 1;
                UmengUtils.totalBtnPress(this, "问问当地人");
                gotoIMpage();
                break;
            default:
                break;
        }
    }


    /**
     * Handles a chat request in stages. With no network it shows a toast, and a user who is not
     * logged in is sent to the login chooser. Otherwise it shows a progress dialog. With no cached
     * agent ID, getIMinfo fetches one and calls back here. If RongIM reports CONNECTED and this
     * activity has already connected, startImPage runs at once; any other state goes through
     * activeIm, which gets a token and connects.
     */
    private void gotoIMpage() {
        // A networkState of 0 is treated as offline.
        if (ApplicationEx.networkState != 0) {
            if (UserUtils.isLogin(this)) {
                // getIMinfo's success path calls this method again while the dialog is still up,
                // so the dialog is closed before it is shown again.
                closeProgressDialog();
                showProgressDialog();
                // The agent ID is cached in the "im" preferences by getIMinfo; an empty value
                // means no agent has been fetched yet.
                String serviceId = SPUtils.getStringPreference(this, "im", "serviceId", "");
                if (StringUtils.isEmpty(serviceId)) {
                    getIMinfo();
                } else {
                    try {
                        RongIM imlib = RongIM.getInstance();
                        if (imlib == null || imlib.getCurrentConnectionStatus() == null) {
                            activeIm();
                        } else {
                            st = imlib.getCurrentConnectionStatus();
                            // The status enum is compared through its name string.
                            if (st.toString().equals("CONNECTED")) {
                                if (rongConnectFlag) {
                                    startImPage();
                                } else {
                                    activeIm();
                                }
                            } else {
                                activeIm();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // No dialog is shown on this path, and the chat is not opened from this tap.
                Intent intent = new Intent(this, ChooseOauthActivity.class);
                startActivity(intent);
            }
        } else {
            Utils.showToast(this, "当前无网络，请检查网络链接是否正常");
        }
    }

    /**
     * Closes the dialog and builds the intent from IMTAG. A value of 0 targets
     * CustomServiceActivity with the cached agent ID, client_number and type "1"; a value of 1
     * targets ConversationListActivity. Both get the country name and ISO code. Nothing starts
     * when _country is null.
     */
    private void startImPage() {
        closeProgressDialog();
        if (_country != null) {
            if (IMTAG == 0) {
                intent = new Intent(MDDActivity.this, CustomServiceActivity.class);
                String serviceId = SPUtils.getStringPreference(this, "im", "serviceId", "");
                String client_number = SPUtils.getStringPreference(this, "im", "client_number", "");
                intent.putExtra("serviceId", serviceId);
                intent.putExtra("client_number", client_number);
                intent.putExtra("type", "1");
            } else if (IMTAG == 1) {
                intent = new Intent(MDDActivity.this, ConversationListActivity.class);
            }
            intent.putExtra("name", _country.getName());
            intent.putExtra("iso_code", _country.getIso_code());
            startActivity(intent);
        }
    }

    /**
     * 获取当前顾问的信息
     */
    private void getIMinfo() {
        // Requests the current agent with the user's access token. When result is "true" and
        // detail.code is "0", it caches the agent's uid, optional nickname and voip.client_number
        // in the "im" preferences, then re-enters gotoIMpage to continue with the connection.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent(ApplicationEx.getUserTargent(this));
        // The field is updated only when a non-empty token is stored; otherwise the previous
        // value, initially null, is sent in the header.
        if (!StringUtils.isEmpty(SPUtils.getStringPreference(this, "user", "access_token", ""))) {
            access_token = SPUtils.getStringPreference(this, "user", "access_token", "");
        }
        Log.e("getId", "getId");
        client.addHeader("Accept", "application/json");
        client.addHeader("X-API-Protocol", "1");
        client.addHeader("X-ACCESS-TOKEN", access_token);
        client.get("https://api.service.example/1/cs/current_cs/", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] pHeader, byte[] pResponseBody) {
                // Decoded with the platform default charset.
                String responseBody = new String(pResponseBody);
                if (responseBody != null) {
                    Log.e("responseBody", responseBody);
                }
                JSONObject globalObj;
                JSONObject detailObj;
                try {
                    globalObj = NBSJSONObjectInstrumentation.init(responseBody);
                    // getString also accepts a JSON boolean, so a boolean true in "result" passes
                    // this string comparison.
                    String isSuccess = globalObj.getString("result");
                    if (isSuccess.equals("true")) {

                        detailObj = globalObj.getJSONObject("detail");
                        String code = detailObj.getString("code");
                        if (!detailObj.equals(null) && code.equals("0")) {
                            JSONObject currentObj = detailObj.getJSONObject("current_customer_service");
                            if (!currentObj.equals(null)) {
                                String serviceId = currentObj.getString("customer_service_uid");
                                if (currentObj.has("nickname")) {
                                    SPUtils.setStringPreferences(MDDActivity.this, "im", "nickName", currentObj.getString("nickname"));
                                }
                                // A missing voip object or client_number throws a JSONException,
                                // which the catch below turns into a closed dialog with no toast.
                                JSONObject voip = currentObj.getJSONObject("voip");
                                String client_number = voip.getString("client_number");
                                SPUtils.setStringPreferences(MDDActivity.this, "im", "serviceId", serviceId);
                                SPUtils.setStringPreferences(MDDActivity.this, "im", "client_number", client_number);
                                // A non-empty ID has just been cached, so the re-entered
                                // gotoIMpage takes the connection branch and this recursion
                                // happens at most once per tap.
                                if (!StringUtils.isEmpty(serviceId)) {
                                    gotoIMpage();
                                } else {
                                    closeProgressDialog();
                                    Toast.makeText(MDDActivity.this, "客服不在线", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            closeProgressDialog();
                            Toast.makeText(MDDActivity.this, "客服不在线", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        closeProgressDialog();
                        Toast.makeText(MDDActivity.this, "加载失败，请重新尝试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    closeProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] pHeader, byte[] pResponseBody, Throwable pThrowable) {
                // A failed request only closes the dialog; the user gets no message.
                closeProgressDialog();
            }
        });
    }

    /**
     * Requests a chat token with the same headers as getIMinfo. A non-empty detail.token is handed
     * to connectRy. A false result, a missing detail or token, an empty token or unparsable JSON
     * closes the dialog and shows the retry toast.
     */
    protected void activeIm() {
        AsyncHttpClient client = new AsyncHttpClient();
        if (!StringUtils.isEmpty(SPUtils.getStringPreference(MDDActivity.this, "user", "access_token", ""))) {
            access_token = SPUtils.getStringPreference(MDDActivity.this, "user", "access_token", "");
        }
        client.addHeader("Accept", "application/json");
        client.addHeader("X-API-Protocol", "1");
        client.setUserAgent(ApplicationEx.getUserTargent(this));
        client.addHeader("X-ACCESS-TOKEN", access_token);
        client.get("https://api.service.example/1/im_active", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String responses = new String(responseBody);
                    try {
                        JSONObject globalObj = NBSJSONObjectInstrumentation.init(responses);
                        String result = globalObj.getString("result");
                        if (globalObj != null) {
                            if (globalObj.has("detail")) {
                                JSONObject detailObj = (JSONObject) globalObj.get("detail");
                                if (result.equals("true")) {
                                    if (detailObj != null) {
                                        if (detailObj.has("token")) {
                                            Log.e("resulttoken", "true");
                                            String token = (String) detailObj.get("token");
                                            if (!StringUtils.isEmpty(token)) {
                                                connectRy(token);
                                            } else {
                                                Log.e("token", "null");
                                                closeProgressDialog();
                                                Toast.makeText(MDDActivity.this, "加载失败，请重新尝试", Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            closeProgressDialog();
                                            Toast.makeText(MDDActivity.this, "加载失败，请重新尝试", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    closeProgressDialog();
                                    Toast.makeText(MDDActivity.this, "加载失败，请重新尝试", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                closeProgressDialog();
                                Toast.makeText(MDDActivity.this, "加载失败，请重新尝试", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        closeProgressDialog();
                        Toast.makeText(MDDActivity.this, "加载失败，请重新尝试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                Log.i("failed", "加载失败，请重新尝试");
                closeProgressDialog();
            }
        });
    }

    /**
     * 根据im返回的token连接融云
     *
     * @param token
     */
    protected void connectRy(String token) {
        // Connects to RongIM with the token. On success the flag is set, RongCloudEvent listeners
        // are registered and the chat screen opens. On error a toast is shown and the dialog is
        // closed.
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onSuccess(String s) {
                    Log.e("Connect:", "Login successfully.");
                    // Set before startImPage, so later taps that find the status CONNECTED skip
                    // the token request.
                    rongConnectFlag = true;
                    RongCloudEvent.getInstance().setOtherListener();
                    startImPage();
                }

                @Override
                public void onError(RongIMClient.ConnectCallback.ErrorCode e) {
                    Log.e("Connect:", "Login failed.");
                    Utils.showToast(MDDActivity.this, "连接失败");
                    closeProgressDialog();
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 获取目的地页面的数据
     */
    private void getHomeData() {
        // The parameter map stays empty, so the page request carries no parameters.
        TreeMap<String, String> map = new TreeMap<String, String>();

        // 创建一个数据请求对象
        DataRequest dr = new DataRequest();

        dr.url = "http://service.example/3/page/mdd";

        // Only the first load shows a dialog; later pull-to-refresh loads rely on the list's own
        // indicator.
        if (_newHomeData == null) {
            dr.showDialgFlag = true;
        } else {
            dr.showDialgFlag = false;
        }
        // 将参数封装到请求对象中
        dr.requestParams = new RequestParams(map);
        Log.e("请求网络", "请求网络");
        dr.requestMethod = 0;

        // 调用父类方法
        buildData(dr, new DataCallback() {
            @Override
            public void processData(ServiceResult serviceResult) throws Exception {
                // On an error the server message is shown and the current data and views are kept.
                // Otherwise, in either branch, a fresh MDDHomeData built from the detail object
                // replaces the old one and the views are refreshed.
                closeProgressDialog();
                if (serviceResult.getError() != null) {
                    Utils.showToast(MDDActivity.this, serviceResult.getError().get_message());
                } else {
                    if (_newHomeData != null) {
                        _newHomeData = null;
                        _newHomeData = new MDDHomeData(serviceResult.getObjectDetail());
                        upDtateViews();
                    } else {
                        _newHomeData = new MDDHomeData(serviceResult.getObjectDetail());
                        upDtateViews();
                    }
                }
            }

            // These three overrides only defer to the DataCallback defaults.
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

    /**
     * 更新页面数据
     */
    private void upDtateViews() {
        // The grid and the banner are hidden when their lists are null or empty. An empty
        // recommendation list leaves the adapter untouched, so the previous rows stay on screen.
        if (_newHomeData != null) {
            if (_newHomeData.getMdd_gird() != null && _newHomeData.getMdd_gird().size() > 0) {
                upDateGRID(_newHomeData.getMdd_gird());
            } else {
                gridView.setVisibility(View.GONE);
            }
            if (_newHomeData.getMdd_product_recom() != null && _newHomeData.getMdd_product_recom().size() > 0) {
                upDateRecom(_newHomeData.getMdd_product_recom());
            }
            if (_newHomeData.getMdd_lbt() != null && _newHomeData.getMdd_lbt().size() > 0) {
                adpager.setData(_newHomeData.getMdd_lbt());
                adpager.setVisibility(View.VISIBLE);
            } else {
                adpager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the grid width to 80 dp per item and uses one column per item, so all items sit in a
     * single row. For example, if dip2px gives 160 px for 80 dp, then 5 items make a 5-column row
     * 800 px wide.
     */
    private void upDateGRID(final List<HomeContent> listData) {
        if (gridViewAdapter == null) {
            gridViewAdapter = new CountryIMGridViewAdapter(MDDActivity.this, listData);
            gridView.setAdapter(gridViewAdapter);
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.width = DensityUtil.dip2px(this, 80.0F) * listData.size();
            gridView.setNumColumns(listData.size());
        } else {
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.width = DensityUtil.dip2px(this, 80.0F) * listData.size();
            gridViewAdapter.setList(listData);
            gridView.setNumColumns(listData.size());
            gridViewAdapter.notifyDataSetChanged();
        }
        // Shows the grid again after upDtateViews hid it during an earlier load with no grid
        // items.
        if (gridView.getVisibility() != View.VISIBLE) {
            gridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call attaches the adapter to listView, after the header was added in initView;
     * later calls only swap the data.
     */
    private void upDateRecom(final List<HomeContent> listData) {
        if (recomAdapter == null) {
            recomAdapter = new RecomAdapter(MDDActivity.this, listData);
            listView.setAdapter(recomAdapter);
        } else {
            recomAdapter.setList(listData);
            recomAdapter.notifyDataSetChanged();
        }
        if (listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows at most MAX_COUNT products. Each row shows an image loaded through ImageLoader, the
     * title, the sold count, the price and the page's country name, and opens the item through
     * HomePageContentClickMolde when tapped.
     */
    class RecomAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater = null;
        private List<HomeContent> list;
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private DisplayImageOptions options;
        private final int MAX_COUNT = 8;

        public RecomAdapter(Context context, List<HomeContent> list) {
            this.mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.list = list;
            // One placeholder is used for loading, an empty URI and a failed load. Images are
            // cached in memory and on disk and decoded as RGB_565, which takes 2 bytes per pixel
            // instead of ARGB_8888's 4.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_homepage_top_temp) // resource
                    // or
                    // drawable
                    .showImageForEmptyUri(R.drawable.icon_homepage_top_temp) // resource
                    // or
                    // drawable
                    .showImageOnFail(R.drawable.icon_homepage_top_temp) // resource
                    // or
                    // drawable
                    .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        /**
         * The old list object is emptied in place before the reference is swapped, so anything
         * else still holding that list will see it empty.
         */
        public void setList(List<HomeContent> list) {
            this.list.clear();
            this.list = null;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Caps the row count. For example, 12 items give 8 rows, 5 give 5, and a null or empty
            // list gives 0.
            int count = 0;
            if (list == null || list.size() == 0) {
                count = 0;
            } else {
                if (list.size() < MAX_COUNT) {
                    count = list.size();
                } else {
                    count = MAX_COUNT;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_recommend, null);
                holder = new ViewHolder();
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_countrty = (TextView) convertView.findViewById(R.id.tv_countrty);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_sale_num = (TextView) convertView.findViewById(R.id.tv_sale_num);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 加载图片
            imageLoader.displayImage(list.get(position).getImg(), holder.iv_img, options, animateFirstListener);
            String title = list.get(position).getTitle();
            String price = list.get(position).getPrice();
            if (StringUtils.isEmpty(title)) {
                holder.tv_title.setText("");
            } else {
                holder.tv_title.setText(title);
            }
            holder.tv_sale_num.setText("已售" + list.get(position).getSale_num() + "件");
            // The yuan sign is added only when a price is present; an empty price leaves the field
            // blank.
            if (StringUtils.isEmpty(price)) {
                holder.tv_price.setText("");
            } else {
                holder.tv_price.setText("￥" + price);
            }
            // Every row shows the page's country name rather than a value from the item.
            holder.tv_countrty.setText(_country.getName());
            // A new listener is attached on each bind and captures this bind's position, so a
            // recycled row always opens the item it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    HomePageContentClickMolde.contentClick(mContext, list.get(position));
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's subviews in its tag, so rebinding a recycled row avoids further lookups.
     */
    class ViewHolder {
        TextView tv_title, tv_sale_num, tv_price, tv_countrty;
        ImageView iv_img;
    }
}
