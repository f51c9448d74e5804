/*
 * Lists the user's IM group conversations for the selected country and lets them open a
 * conversation, go to the group list, or switch country. logicDispose reads name and iso_code from
 * the intent, loads the cached countries and requests the list; onResume requests it again. Each
 * response replaces _groupList and rebuilds the adapter in initListViewData, which also shows or
 * hides the join prompt. The country popup is rebuilt by showPop on each tap. Its itemclick
 * handler changes iso_code and name and refetches, and dissmissListener restores the arrow icon.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.ConversationListAdapter;
import cn.callezo.uxiang.adapter.CountryGridAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.im.CustomServiceActivity;
import cn.callezo.uxiang.im.IMGroupActivity;
import cn.callezo.uxiang.modle.ConversationList;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Group;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.CountrySelPopWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;
import java.util.TreeMap;

public class ConversationListActivity extends DefaultActivity implements View.OnClickListener {
    private Button _btn_join;
    private ListView _myListView;
    private ConversationListAdapter _adapter;
    /**
     * Holds the latest server list; row positions in the ListView map directly onto it because the
     * adapter is built from it.
     */
    private List<Group> _groupList;
    private LinearLayout _ll_join;
    private RelativeLayout _btn_joinGroup;
    private TextView _tv_select;
    private LinearLayout _ll_select;
    private ImageView _iv_triangle;//三角形
    private CountrySelPopWindow popWindow;
    /**
     * Cached countries that back the popup grid; itemclick indexes into it by grid position.
     */
    private List<Country> countryList = null;
    private CountryGridAdapter countrySelAdapter;
    private String name;//国家名字

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_conversationlist);
    }

    @Override
    public void initView() {
        _btn_joinGroup = (RelativeLayout) findViewById(R.id.btn_right);
        _btn_join = (Button) findViewById(R.id.btn_join);
        _myListView = (ListView) findViewById(R.id.myListView);
        _ll_join = (LinearLayout) findViewById(R.id.ll_join);
        _tv_select = (TextView) findViewById(R.id.tv_select);
        _ll_select = (LinearLayout) findViewById(R.id.ll_select);
        _iv_triangle = (ImageView) findViewById(R.id.iv_triangle);
    }

    @Override
    public void logicDispose() {
        // Either extra may be absent; a null name leaves the label as laid out, and a null
        // iso_code drops the country segment from the request URL.
        name = getIntent().getStringExtra("name");
        iso_code = getIntent().getStringExtra("iso_code");
        if (name != null) {
            _tv_select.setText(name);
        }
        countryList = Constants.useCacheCountry(this);
        reqConversationList();//请求 对话列表
        // Sends an intent with action "im_nomessge" each time this setup runs.
        this.sendBroadcast(new Intent().setAction("im_nomessge"));
    }

    @Override
    public void listener() {
        _btn_joinGroup.setOnClickListener(this);
        _btn_join.setOnClickListener(this);
        _ll_join.setOnClickListener(this);
        _myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check ignores a tap whose position is beyond the current list, for
                // example after a refresh returned fewer groups.
                if (_groupList != null && _groupList.size() > position) {
                    Group group = _groupList.get(position);
                    // Type "cs" opens the customer-service chat using IDs from the "im"
                    // preferences, which default to empty strings. Any other type opens the group
                    // chat with the Group passed as a serializable extra.
                    if (group.getType().equals("cs")) {
                        String serviceId = SPUtils.getStringPreference(ConversationListActivity.this, "im", "serviceId", "");/**客服id**/
                        String client_number = SPUtils.getStringPreference(ConversationListActivity.this, "im", "client_number", "");
                        Intent intent = new Intent(ConversationListActivity.this, CustomServiceActivity.class);
                        intent.putExtra("serviceId", serviceId);
                        intent.putExtra("client_number", client_number);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    } else {
                        intent = new Intent(ConversationListActivity.this, IMGroupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("group", group);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        _ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // showPop creates a new popup on every tap, so its width is read only after that
                // call.
                showPop();
                int popWindowWidth = popWindow.getWidth();
                // This centres the popup under the label; with a popup 600 wide and a label 200
                // wide, with = 300 - 100 = 200, so the popup is shifted 200 to the left.
                int with = popWindowWidth / 2 - _tv_select.getWidth() / 2;
                popWindow.showAsDropDown(_tv_select, -with, 0);
            }
        });
    }

    /**
     * 显示国家筛选下拉框
     */
    public void showPop() {
        // The value -1 means no country matched; the match ignores case, so "CN" and "cn" select
        // the same entry.
        int selectPosition = -1;
        if (iso_code != null) {
            if (countryList != null && countryList.size() > 0) {
                for (int i = 0; i < countryList.size(); i++) {
                    if (countryList.get(i).getIso_code().equalsIgnoreCase(iso_code)) {
                        selectPosition = i;
                        break;
                    }
                }
            }
        }
        // The arrow points up while the popup is open; dissmissListener points it back down.
        _iv_triangle.setImageResource(R.drawable.btn_drop_up);
        countrySelAdapter = new CountryGridAdapter(this, countryList);
        popWindow = new CountrySelPopWindow(this, itemclick, countrySelAdapter, dissmissListener);
        // Without a match the adapter keeps its own default selection.
        if (selectPosition >= 0) {
            countrySelAdapter.setPosition(selectPosition);
            countrySelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            // Both the title bar button and the join button go to the same group list page.
            case R.id.btn_right://加入群组
                gotoGroupListPage();
                break;
            case R.id.btn_join://加入群组
                gotoGroupListPage();
                break;
            default:
                break;
        }
    }

    /*跳转到群组列表页*/
    private void gotoGroupListPage() {
        intent = new Intent(ConversationListActivity.this, GroupListActivity.class);
        // The current country is forwarded so the group list opens filtered the same way.
        intent.putExtra("name", name);
        intent.putExtra("iso_code", iso_code);
        startActivity(intent);
    }

    /**
     * 对话列表接口
     */
    private void reqConversationList() {
        TreeMap<String, String> requestParam = new TreeMap<String, String>();
        DataRequest dr = new DataRequest();
        // With iso_code "cn" the path ends in /1/cn/im_group/my_list; with no iso_code it ends in
        // /1/im_group/my_list.
        dr.url = "http://api.app.example/1/" + (iso_code == null ? "" : iso_code + "/") + "im_group/my_list";
        dr.showDialgFlag = true;
        dr.requestParams = new RequestParams(requestParam);
        Log.e("请求网络","请求网络");
        dr.requestMethod = 0;
        buildData(dr, new DataCallback() {

            @Override
            public void processData(ServiceResult result) throws Exception {
                if (result.getError() != null) {
                    Utils.showToast(ConversationListActivity.this, result.getError().get_message() + "");
                } else {
                    // The whole list is replaced with the response data, not merged with it.
                    ConversationList conversationList = new ConversationList(result.getObjectDetail());
                    if (conversationList != null) {
                        _groupList = conversationList.getData();
                        initListViewData();
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
            }

            @Override
            public void onNetFailed() {
                super.onNetFailed();
            }
        });
    }

    /*ListView 设置数据源和显示*/
    private void initListViewData() {
        // A new adapter is built for every response, so the rows always reflect the current
        // _groupList.
        _adapter = new ConversationListAdapter(ConversationListActivity.this, _groupList);
        _myListView.setAdapter(_adapter);
        _adapter.notifyDataSetChanged();
        // The join prompt shows when there is no list, when the list is empty, or when its only
        // entry is the "cs" conversation. Two or more entries of any type hide it.
        if (_groupList != null) {
            if (_groupList.size() == 0) {
                _ll_join.setVisibility(View.VISIBLE);
            } else if (_groupList.size() == 1 && _groupList.get(0).getType().equals("cs")) {
                _ll_join.setVisibility(View.VISIBLE);
            } else {
                _ll_join.setVisibility(View.GONE);
            }
        } else {
            _ll_join.setVisibility(View.VISIBLE);
        }
    }

	@Override
	protected void onResume() {
        // Every resume sends a new request, so returning from a chat or the group list refreshes
        // the conversations.
        reqConversationList();
		super.onResume();
	}
    /**
     * 选择国家点击回调
     */
    public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position must fall inside countryList before it is used as an index.
            if (countryList != null && countryList.size() > position && countryList.size() > 0) {
                Country country = countryList.get(position);
                _tv_select.setText(country.getName());
                // Only a different country, or the first choice when none was set, updates
                // iso_code and name and refetches. Re-picking the current country just updates the
                // grid selection and closes.
                if (iso_code == null || !iso_code.equalsIgnoreCase(country.getIso_code())) {
                    iso_code = country.getIso_code();
                    name = country.getName();
                    _tv_select.setText(name);
                    reqConversationList();
                }
                countrySelAdapter.setPosition(position);
                countrySelAdapter.notifyDataSetChanged();
            }
            // The popup closes after every pick, including an out-of-range position.
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            }
        }
    };

    /*選擇框消失的監聽*/
    private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Runs on every dismissal, whether from a pick or an outside touch.
            _iv_triangle.setImageResource(R.drawable.btn_drop_down);
        }
    };
}
