/*
 * Lists chat groups for a chosen country and lets the user pick another country from a drop-down
 * grid. Tapping a row opens customer service, a group chat, or a group's info page. logicDispose
 * reads the starting country from the launching intent, loads the cached countries and requests
 * the preview list; each successful response builds a new GroupListAdapter. Joining through the
 * adapter sends a join request, broadcasts join_group and opens the group chat. A receiver,
 * registered in initView and unregistered in onDestroy, updates row status on join_group and
 * quit_group broadcasts, including the ones this screen sends itself.
 */
package cn.callezo.uxiang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.CountryGridAdapter;
import cn.callezo.uxiang.adapter.GroupListAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.im.CustomServiceActivity;
import cn.callezo.uxiang.im.GroupInfoActivity;
import cn.callezo.uxiang.im.IMGroupActivity;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Group;
import cn.callezo.uxiang.modle.GroupList;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.CountrySelPopWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;
import java.util.TreeMap;

/**
 *聊天列表界面
 */
public class GroupListActivity extends DefaultActivity implements View.OnClickListener {
    private List<Group> groups;
    private ListView _myListView;
    private GroupListAdapter _groupAdapter;
    /**
     * Latest parsed response, read by the row click handler, the receiver and updateListView. It
     * stays null until the first successful fetch.
     */
    private GroupList _groupList;
    private String name;

    /**
     * Cached countries. The value may be null or empty, which showPop and itemclick both check.
     */
    private List<Country> countryList=null;
    private Country _country=null;
    private LinearLayout _ll_select;
    private TextView _tv_select;
    private ImageView _iv_triangle;
    private CountrySelPopWindow popWindow;
    private CountryGridAdapter countrySelAdapter ;
    @Override
    public void logicDispose() {
        name = getIntent().getStringExtra("name");
        // iso_code may be absent; reqGroupList then leaves the country segment out of the URL.
        iso_code = getIntent().getStringExtra("iso_code");
        // Without a name extra, the selector keeps the text from its layout.
        if(name!=null){
            _tv_select.setText(name);
        }
        countryList=Constants.useCacheCountry(this);
        reqGroupList();

    }


    @Override
    public void setupViewLayout() {
        //设置布局
        setContentView(R.layout.activity_grouplist);
    }

    @Override
    public void initView() {
        //监听群状态
        IntentFilter filter = new IntentFilter();
        filter.addAction("join_group");
        filter.addAction("quit_group");
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(_groupStatus, filter);
        _myListView= (ListView) findViewById(R.id.myListView);
        _tv_select= (TextView) findViewById(R.id.tv_select);
        _ll_select= (LinearLayout) findViewById(R.id.ll_select);
        _iv_triangle= (ImageView) findViewById(R.id.iv_triangle);
    }

    @Override
    public void listener() {
        _myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Ignores taps before the first response and positions past the end of the current
                // group list.
                if(_groupList!=null&&_groupList.getGroups()!=null&&_groupList.getGroups().size()>arg2) {
                    Group group=_groupList.getGroups().get(arg2);
                    Integer status = group.getStatus();
                    // The type picks the target. "cs" opens customer service with ids from the
                    // "im" preferences, which are empty strings when unset. "groups" with a
                    // non-null status routes on that status. Any other case does nothing.
                    if (group.getType().equals("cs")) {
                        String serviceId = SPUtils.getStringPreference(GroupListActivity.this, "im", "serviceId", "");
                        String client_number=SPUtils.getStringPreference(GroupListActivity.this, "im", "client_number", "");

                        intent = new Intent(GroupListActivity.this, CustomServiceActivity.class);
                        intent.putExtra("serviceId", serviceId);
                        intent.putExtra("client_number", client_number);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    } else if (group.getType().equals("groups")&&status!=null) {
                        // Status 1, marked as joined, opens the chat only when there is a group
                        // id. Status 0 opens the info page with isJoined false. Status 2 shows a
                        // toast. Both screens are started for a result with request code 0.
                        if (status == 1)//如果已经加入群聊
                        {
                            if (group.getGroup_id() != null) {
                                intent = new Intent(GroupListActivity.this, IMGroupActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("group", group);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 0);
                            }
                        } else if (status == 0) {
                            intent = new Intent(GroupListActivity.this, GroupInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("group", group);
                            intent.putExtras(bundle);
                            intent.putExtra("isJoined", false);
                            startActivityForResult(intent, 0);
                        } else if (status == 2) {
                            Utils.showToast(GroupListActivity.this, "群已满");
                        }
                    }

                }

            }
        });
        _ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // showPop must run first because it creates the popWindow used on the next line.
                showPop();
                // Centres the popup under the label by shifting left by half the width difference.
                // A 600 px popup over a 200 px label gives x = 200, so it is shown at -200.
                int x = popWindow.getWidth() / 2 - _tv_select.getWidth() / 2;
                popWindow.showAsDropDown(_tv_select, -x, 0);
            }
        });


    }
    /**
     * Rebuilds the adapter and the popup on every open and turns the arrow up. It preselects the
     * first country whose iso code matches iso_code, ignoring case; if there is no code or no
     * match, nothing is highlighted.
     */
    public void showPop(){
        int selectPosition = -1;
        if(iso_code!=null&&countryList!=null&&countryList.size()>0) {
        for(int i=0;i<countryList.size();i++)
        {
            if(countryList.get(i).getIso_code().equalsIgnoreCase(iso_code)) {
                selectPosition = i;
                break;
            }
        }
        }
        _iv_triangle.setImageResource(R.drawable.btn_drop_up);
        countrySelAdapter = new CountryGridAdapter(GroupListActivity.this, countryList);
        popWindow = new CountrySelPopWindow(GroupListActivity.this, itemclick, countrySelAdapter, dissmissListener);
          if(selectPosition>=0) {
              countrySelAdapter.setPosition(selectPosition);
              countrySelAdapter.notifyDataSetChanged();
          }
    }

    public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Country country;
            // Positions outside countryList skip the update, but the popup is still dismissed
            // below.
            if(countryList!=null&&countryList.size()>0&&position<countryList.size()) {
                country = countryList.get(position);
                _tv_select.setText(country.getName());

                // A refetch happens only when the chosen code differs from iso_code or none was
                // set. Picking the current country again just moves the highlight and closes the
                // popup.
                if(iso_code==null||!iso_code.equalsIgnoreCase(country.getIso_code())){
                    iso_code=country.getIso_code();
                    _tv_select.setText(country.getName());
                    reqGroupList();
                }
                countrySelAdapter.setPosition(position);
                countrySelAdapter.notifyDataSetChanged();
            }
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            }
        }
    };

    /**
     * Restores the down arrow however the popup closes, matching the up arrow set in showPop.
     */
    private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            _iv_triangle.setImageResource(R.drawable.btn_drop_down);
        }
    };


    @Override
    public void onClick(View v) {
        // Only reports to the tracer; the clickable views use their own listeners.
        NBSEventTrace.onClickEvent(v);
    }


    //请求网络数据
    public void reqGroupList() {
        TreeMap<String, String> treeMap=new TreeMap<>();
        DataRequest dr = new DataRequest();
        // The country code becomes a path segment when set. For example, "jp" gives
        // 1/jp/im_group/preview_list and null gives 1/im_group/preview_list.
        dr.url= "http://api.app.example/1/" + (iso_code == null ? "" : iso_code + "/") + "im_group/preview_list";
        Log.i("url", dr.url);
        dr.showDialgFlag=true;
        // Sent with no query parameters; the country travels only in the path.
        dr.requestParams=new RequestParams(treeMap);
        Log.e("请求网络", "请求网络");
        dr.requestMethod=0;
        buildData(dr,new DataCallback() {

            @Override
            public void processData(ServiceResult serviceResult) throws Exception {
                // 请求成功
                if (serviceResult.getError() != null) {
                    // A server error shows its message as a toast and leaves the shown list and
                    // _groupList unchanged.
                    Utils.showToast(GroupListActivity.this,serviceResult.getError().get_message()+"");
                } else {
                    // A new GroupList replaces the previous one, and updateListView attaches a new
                    // adapter over its groups.
                    _groupList = new GroupList(serviceResult.getObjectDetail());
                    groups = _groupList.getGroups();
                    updateListView();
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

    private void updateListView() {
        // Each response gets a new adapter and join listener. The join request carries group_id as
        // its only parameter and uses requestMethod 1, unlike the list fetch.
        _groupAdapter = new GroupListAdapter(GroupListActivity.this,
                _groupList.getGroups());
        _groupAdapter.setJoinListener(new GroupListAdapter.joinListener() {

            @Override
            public void JoinGroup(final Group _group) {
                TreeMap<String, String> treeMap=new TreeMap<>();
                DataRequest dr = new DataRequest();
                dr.url="http://api.app.example/1/im_group/join";
                treeMap.put("group_id", _group.getGroup_id()+"");
                dr.showDialgFlag=true;
                dr.requestParams=new RequestParams(treeMap);
                dr.requestMethod=1;
                buildData(dr,new DataCallback() {

                    @Override
                    public void processData(ServiceResult serviceResult) throws Exception {
                        // 请求成功
                        if (serviceResult.getError() != null) {
                            Utils.showToast(GroupListActivity.this,serviceResult.getError().get_message()+"");
                        } else {
                            //广播更改群的状态
                            Log.e("groupId",_group.getGroup_id()+"");
                            // The id is sent as an int because the receiver reads it with
                            // getIntExtra. This screen's own receiver gets the broadcast and marks
                            // the row joined, and then the chat opens with the group.
                            GroupListActivity.this.sendBroadcast(new Intent("join_group").putExtra("groupId",_group.getGroup_id().intValue()));

                            Intent groupIntent = new Intent(GroupListActivity.this,
                                    IMGroupActivity.class);
                            Bundle myBundle = new Bundle();
                            myBundle.putSerializable("group", _group);
                            groupIntent.putExtras(myBundle);
                            startActivity(groupIntent);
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
        });

        _myListView.setAdapter(_groupAdapter);
        _groupAdapter.notifyDataSetChanged();
    }



    @Override
    protected void onDestroy() {

        // Unregisters before the superclass teardown, matching the single registration in
        // initView.
        unregisterReceiver(_groupStatus);
        super.onDestroy();
    }

    /**
     * Both actions find rows of type "groups" whose id equals the extra, setting status 1 on join
     * and 0 on quit. The loop does not stop at the first match, so every row with that id changes.
     * With no extra or no loaded list, nothing changes.
     */
    private BroadcastReceiver _groupStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("join_group"))
            {
                if(intent!=null&&intent.hasExtra("groupId")&&_groupList!=null) {
                    // The -1 default is never used, because hasExtra was checked just above.
                    int groupId = intent.getIntExtra("groupId", -1);
                    for(int i=0;i<_groupList.getGroups().size();i++)
                    {
                        if(_groupList.getGroups().get(i).getType().equals("groups")&& _groupList.getGroups().get(i).getGroup_id()!=null&& groupId==_groupList.getGroups().get(i).getGroup_id())   {
                            _groupList.getGroups().get(i).setStatus(1);
                        }
                    }
                }
            }
            else if(intent.getAction().equals("quit_group"))
            {
                Log.e("BroadcastReceiver","QUIT_GROUP");
                if(intent!=null&&intent.hasExtra("groupId")&&_groupList!=null) {
                    int groupId = intent.getIntExtra("groupId", -1);
                    for(int i=0;i<_groupList.getGroups().size();i++)
                    {
                        if(_groupList.getGroups().get(i).getType().equals("groups")&& _groupList.getGroups().get(i).getGroup_id()!=null&& groupId==_groupList.getGroups().get(i).getGroup_id()){
                            _groupList.getGroups().get(i).setStatus(0);
                            Log.e("改变状态",groupId+"");
                        }
                    }
                }
            }
            // Runs for either action, so rows with a changed status are redrawn once an adapter
            // exists.
            if(_groupAdapter!=null){
                _groupAdapter.notifyDataSetChanged();
            }
        }
    };
}
