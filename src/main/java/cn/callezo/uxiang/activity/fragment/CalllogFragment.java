/*
 * Shows the user's call records in an XListView, fetched ten at a time from voip/calllist with
 * pull-to-refresh and load-more. Each gesture sets _actionTag before calling getCallData, and the
 * response callbacks read that tag to decide whether to replace or append rows and whether a
 * failure may change the view. A successful first page is saved as raw JSON in shared preferences.
 * When a replacing load fails, that cache is shown if it exists; otherwise a failure panel
 * appears, and tapping it retries. Tapping a record starts AudioConverseActivity to call that
 * record's called number.
 */
package cn.callezo.uxiang.activity.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.AudioConverseActivity;
import cn.callezo.uxiang.activity.SendCommentActivity;
import cn.callezo.uxiang.adapter.CalllogAdapter;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.Call;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.XListView;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 通话记录
 */
@SuppressLint("ValidFragment")
public class CalllogFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Compared only with the "page" extra of the page-change broadcast; a missing extra reads as
     * -1, which does not match this -10 default.
     */
    private Integer type = -10;
    private RelativeLayout xlistview_header_content;

    private List<Call> listData = new ArrayList<Call>();
    private XListView listView;
    private CalllogAdapter adapter;
    private Context context;

    private PageReceiver pageReceiver;
    private LinearLayout ll_content;

    private LinearLayout ll_load_failed;
    private final int ACTION_TAG_REFRESH = 1;
    private final int ACTION_TAG_MORE = 2;
    private final int ACTION_TAG_TEMP = 0;
    private final String MAX_ID = "max_id";
    private final String MIN_ID = "min_id";
    private final String PARAM_N = "n";
    /**
     * Selects the mode for the next getCallData and its callbacks: ACTION_TAG_TEMP replaces the
     * list and ACTION_TAG_MORE appends to it. The first load and the failure-panel retry use
     * whatever value it already holds.
     */
    private int _actionTag = ACTION_TAG_TEMP;

    /**
     * Request code that postComment passes to startActivityForResult.
     */
    private final int REQUEST_RESULT = 197;

    public CalllogFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(
                R.layout.fragment_worthbuying, null);
        if (context == null)
            context = getActivity();
        
        ll_load_failed = (LinearLayout) view.findViewById(R.id.ll_load_failed);
        ll_load_failed.setOnClickListener(this);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        xlistview_header_content = (RelativeLayout) view
                .findViewById(R.id.xlistview_header_content);
        listView = (XListView) view.findViewById(R.id.listView);
        // Both pull gestures are enabled; each one only sets _actionTag and calls getCallData.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                _actionTag = ACTION_TAG_TEMP;
                getCallData();
            }

            @Override
            public void onLoadMore() {
                _actionTag = ACTION_TAG_MORE;
                getCallData();
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Log.e("arg2", position + "");
                // Row 0 is the list header, so positions 1..size map to indexes 0..size-1. With 10
                // records, position 3 dials listData.get(2).getCalled(), while positions 0 and 11
                // are ignored.
                if (position > listData.size() || position < 1)
                    return;
                else
                    gotoCallPage(listData.get(position - 1).getCalled());
            }
        });
        // The first load starts here with _actionTag still ACTION_TAG_TEMP, so its result replaces
        // the list.
        getCallData();
        super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    private void gotoCallPage(String phone) {
        Intent intent = new Intent(getActivity(),AudioConverseActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing AudioConverseActivity forward instead
        // of stacking a new one; the extras mark this as a user-started call of type 0.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("call_phone", phone);
        intent.putExtra("user_call", true);
        intent.putExtra("call_type", 0);
        startActivity(intent);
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
        Log.e("_goodType", "");
    }

    private void initData() {

    }

    private void getCallData() {

        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        DataRequest dr = new DataRequest();
        // The base URL comes from Constants.getRequestBaseUrl for the current activity.
        dr.url = Constants.getRequestBaseUrl(getActivity())
                + "voip/calllist";

        // Each page holds at most 10 records, and callertype is fixed at 1.
        treeMap.put("limit", "10");
        treeMap.put("callertype", "1");

        // 加载更多时从最后一条记录之后开始取
        if (_actionTag == ACTION_TAG_MORE && listData != null && listData.size() > 0)
            treeMap.put("max_id",
                    listData.get(listData.size() - 1).getId() + "");
        // Only a load-more with at least one loaded record sends a cursor. For example, a last id
        // of 57 sends max_id=57, while refresh sends none.
        dr.showDialgFlag = false;
		dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 0;

        buildData(dr, new DataCallback() {

            @Override
            public void processData(ServiceResult sr) throws Exception {
                Log.e("ServiceResult", sr._obj.toString());
                // Every callback first stops the refresh and load-more animations, whatever the
                // outcome.
                initListViewState();
                if (sr.getError() != null) {
                    Utils.showToast(
                            getActivity(),
                            sr.getError().get_code() + ":"
                                    + sr.getError().get_message());
                    // A failed load-more leaves the current rows alone; only a replacing load may
                    // switch to cached data or the failure panel.
                    if (_actionTag != ACTION_TAG_MORE) {
                        showResult(false);
                    }
                } else {

                    showResult(true);
                    // This local list shadows the field; updateListView decides how it is merged.
                    List<Call> listData = sr.getObjectArray("detail",
                            Call.class);
                    if (listData != null) {
                        // Only replacing loads write the cache, so it holds the whole response of
                        // the latest first page and never an appended page.
                        if (_actionTag != ACTION_TAG_MORE)
                            saveGoodsData(sr._obj.toString());
                    } else {
                        Utils.showToast(getActivity(), "通话记录为空");
                    }
                    // Runs even when the parsed list is null; in replace mode that empties the
                    // field and hides the list.
                    updateListView(listData);
                }
            }

            // onFailed, onError and onNetFailed get the same handling as a server error: stop the
            // animations and, outside load-more, fall back through showResult(false).
            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                initListViewState();
                if (_actionTag != ACTION_TAG_MORE) {
                    showResult(false);
                }
            }

            @Override
            public void onError() {
                super.onError();
                initListViewState();
                if (_actionTag != ACTION_TAG_MORE) {
                    showResult(false);
                }
            }

            @Override
            public void onNetFailed() {
                super.onNetFailed();
                initListViewState();
                if (_actionTag != ACTION_TAG_MORE) {
                    showResult(false);
                }
            }

        });
    }

    /**
     * Replace mode swaps in the new list and a new CalllogAdapter; load-more appends each new
     * record to the field list and notifies the current adapter. For example, 10 rows plus a page
     * of 10 give 20, while an empty page keeps 10 and shows a toast.
     */
    private void updateListView(List<Call> goods) {
        if (_actionTag != ACTION_TAG_MORE) {
            listData = goods;
            if (CalllogFragment.this != null) {
                adapter = new CalllogAdapter(getActivity(), listData);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (goods == null || goods.size() <= 0) {
                Utils.showToast(getActivity(), "没有更多数据了 ！");
            } else {
                if (listData == null)
                    listData = new ArrayList<Call>();
                for (int i = 0; i < goods.size(); i++)
                    listData.add(goods.get(i));
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        // Visibility follows the final field list: null or empty hides the ListView, and anything
        // else shows it.
        if (listData == null || listData.size() == 0) {
            hidListView();
        } else {
            showListView();
        }
    }

    private void showListView() {
        if (listView.getVisibility() != View.VISIBLE)
            listView.setVisibility(View.VISIBLE);
    }

    private void hidListView() {
        if (listView.getVisibility() != View.GONE)
            listView.setVisibility(View.GONE);
    }

    /**
     * Ends both XListView loading states and hides the header content if it is still shown.
     */
    private void initListViewState() {
        listView.stopLoadMore();
        listView.stopRefresh();
        if (xlistview_header_content.getVisibility() != View.GONE)
            xlistview_header_content.setVisibility(View.GONE);
    }

    /**
     * 跳转至发表评论页面
     */
    public void postComment(int position, String contentUrl) {
        // Opens SendCommentActivity for a result with request code 197, passing the content URL as
        // "content_url".
        Intent i = new Intent(getActivity(), SendCommentActivity.class);
        i.putExtra("content_url", contentUrl);
        startActivityForResult(i, REQUEST_RESULT);
    }

    /**
     * 将通话记录缓存到本地
     */
    private void saveGoodsData(final String str) {
        // The write runs on a new thread and is skipped for an empty string or when the fragment
        // is no longer attached to an activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(str) && CalllogFragment.this != null
                        && CalllogFragment.this.getActivity() != null)
                    SPUtils.setStringPreferences(CalllogFragment.this
                                    .getActivity(), Constants.SP_FILE_NAME,
                            "voip/calllist", str);
            }
        }).start();
    }

    /**
     * Restores rows from the cached response only when the cache is non-empty and no rows are
     * loaded; parse failures are printed and the view stays as it is.
     */
    private void useCatchData() {
        if (getActivity() == null || CalllogFragment.this == null)
            return;
        String catchData = SPUtils.getStringPreference(
                CalllogFragment.this.getActivity(), Constants.SP_FILE_NAME,
                "voip/calllist", "");
        if (!StringUtils.isEmpty(catchData)
                && (listData == null || listData.size() == 0)) {
            Log.e("get", catchData);
            try {
                // The cache holds the full response JSON, so it is wrapped in a ServiceResult and
                // read from the same "detail" array as a live response.
                List<Call> listData = new ServiceResult(new JsonParser()
                        .parse(catchData).getAsJsonObject())
                        .getObjectArray("detail", Call.class);
                // This is reached only through showResult(false), which never runs during
                // load-more, so the cached rows replace the list.
                updateListView(listData);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showResult(boolean b) {
        // Success shows the list and hides the failure panel.
        if (b) {
            if (listView.getVisibility() != View.VISIBLE)
                listView.setVisibility(View.VISIBLE);
            if (ll_load_failed.getVisibility() != View.GONE)
                ll_load_failed.setVisibility(View.GONE);
        } else {

            // The failure panel appears only when no call list is cached. Otherwise the cached
            // call list is shown instead.
            if (getActivity() != null && StringUtils.isEmpty(SPUtils.getStringPreference(getActivity(),
                    Constants.SP_FILE_NAME, "voip/calllist", ""))) {
                if (listView.getVisibility() != View.GONE)
                    listView.setVisibility(View.GONE);
                if (ll_load_failed.getVisibility() != View.VISIBLE)
                    ll_load_failed.setVisibility(View.VISIBLE);
            } else {
                // This branch also covers a detached fragment, where useCatchData returns at once.
                useCatchData();
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            // The failure panel acts as a retry button.
            case R.id.ll_load_failed:
                getCallData();
                break;

            default:
                break;
        }

    }

    private class PageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 页面改变
            if (intent.getAction().equals(
                    "worthbuying_pagechange_broadcast")) {

                int page = intent.getIntExtra("page", -1);// 点击的页面
                Log.e("page", page + "");
                Log.e("type", type + "");
                // Only a broadcast for this fragment's page that arrives while no rows are loaded
                // calls initData.
                if (page == type
                        && (listData == null || listData.size() == 0)) {
                    Log.e("page", type + "");
                    initData();
                }
            } else if (intent.getAction().equals("comment_complete")
                    || intent.getAction().equals("cancle_wish")
                    || intent.getAction().equals("add_attention")) {

            } else if (intent.getAction()
                    .equals("cancle_attention")) {
                intent.getStringExtra("userId_str");
            } else if (intent.getAction().equals("add_wish")
                    || intent.getAction().equals("login_complete")) {
            } else if (intent.getAction().equals(
                    "user_logout_broadcast")) {
            }
        }

    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered from the activity before super.onDestroy, and the field is
        // cleared, so a second call does nothing.
        if (pageReceiver != null) {
            getActivity().unregisterReceiver(pageReceiver);
            pageReceiver = null;
        }
        super.onDestroy();
    }

}
