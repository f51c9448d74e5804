/*
 * Shows the user's IM conversation list for a selected country and lets the user switch country or
 * open a chat. The country starts as the name and iso_code from the launching intent.
 * reqConversationList fetches the list for the current iso_code, stores it in _groupList and
 * rebuilds the adapter in initListViewData. Tapping the country bar builds a fresh popup in
 * showPop and then shows it. Picking a different country in itemclick updates name and iso_code
 * and requests the list again, and every onResume requests it again too.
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
import cn.callezo.uxiang.adapter.CountryGridAdapter;
import cn.callezo.uxiang.adapter.IMServiceAdapter;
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

/**
 * 当地人客服会话列表页面
 * 
 * 
 */
public class IMServiceActivity extends DefaultActivity implements View.OnClickListener {

	private Button _btn_join;
	private LinearLayout _ll_join;
	private ListView _myListView;
	/**
	 * Stays null until the first successful response, and is replaced wholesale by each later one;
	 * the item click handler reads positions from it.
	 */
	private List<Group> _groupList;
	private IMServiceAdapter _adapter;
	private TextView tv_title;
	private TextView _tv_select;
	private LinearLayout _ll_select;
	private ImageView _iv_triangle;
	/**
	 * Rebuilt on every showPop call together with countrySelAdapter, so the selection highlight
	 * always starts from the current iso_code.
	 */
	private CountrySelPopWindow popWindow;
	private CountryGridAdapter countrySelAdapter;
	/**
	 * Taken from Constants.useCacheCountry; both the popup grid and itemclick index into this same
	 * list, so their positions line up.
	 */
	private List<Country> countryList = null;
	private String name;
	private RelativeLayout _btn_joinGroup;

	@Override
	public void logicDispose() {
		name = getIntent().getStringExtra("name");
		iso_code = getIntent().getStringExtra("iso_code");
		if (name != null)
			_tv_select.setText(name);
		tv_title.setText("当地人客服");
		// Loaded before the first request so the country popup can be opened as soon as the page
		// shows.
		countryList = Constants.useCacheCountry(this);

		reqConversationList();
		// Sent once per logicDispose call, after the list request has been started.
		sendBroadcast(new Intent().setAction("im_nomessge"));

	}

	@Override
	public void setupViewLayout() {
		this.setContentView(R.layout.activity_conversationlist);
	}

	@Override
	public void initView() {
		_btn_joinGroup = (RelativeLayout) findViewById(R.id.btn_right);
		_btn_join = (Button) findViewById(R.id.btn_join);
		_myListView = (ListView) findViewById(R.id.myListView);
		_ll_join = (LinearLayout) findViewById(R.id.ll_join);
		_tv_select = (TextView) findViewById(R.id.tv_select);
		tv_title = (TextView) findViewById(R.id.tv_title);
		_ll_select = (LinearLayout) findViewById(R.id.ll_select);
		_iv_triangle = (ImageView) findViewById(R.id.iv_triangle);

	}

	@Override
	public void listener() {
		_btn_joinGroup.setOnClickListener(this);
		_btn_join.setOnClickListener(this);
		_ll_join.setOnClickListener(this);
		_myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards taps made before the list has loaded, or on a position the current list
				// no longer holds.
				if (_groupList == null || _groupList.size() <= position) {
					return;
				}
				Group group = _groupList.get(position);
				// Groups of type "cs" open the customer-service chat, whose ids come from the "im"
				// preferences (empty string when absent) plus type "1". Every other group is
				// passed whole, as a Serializable, to IMGroupActivity.
				if (group.getType().equals("cs")) {
					String serviceId = SPUtils.getStringPreference(
							IMServiceActivity.this, "im", "serviceId", "");
					String client_number = SPUtils.getStringPreference(
							IMServiceActivity.this, "im", "client_number",
							"");
					Intent intent = new Intent(IMServiceActivity.this, CustomServiceActivity.class);
					intent.putExtra("serviceId", serviceId);
					intent.putExtra("client_number", client_number);
					intent.putExtra("type", "1");
					startActivity(intent);
				} else {
					intent = new Intent(IMServiceActivity.this, IMGroupActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("group", group);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});

		_ll_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// showPop must run first because it creates popWindow, which the next two lines
				// read.
				showPop();
				// Centres the popup under the label. For example, a popup 600 px wide and a label
				// 200 px wide give xOff = 300 - 100 = 200, so the popup is shifted 200 px left of
				// the label's left edge.
				int xOff = popWindow.getWidth() / 2 - _tv_select.getWidth() / 2;
				popWindow.showAsDropDown(_tv_select, -xOff, 0);
			}
		});
	}

	public AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
			// The bounds check lets an empty or shorter list fall through to the dismiss step
			// below without selecting anything.
			if (countryList != null && countryList.size() > 0 && position < countryList.size()) {
				Country obj = countryList.get(position);
				_tv_select.setText(obj.getName());
				// Compared case-insensitively, so re-picking the current country only updates the
				// highlight and does not start a new request.
				if (iso_code == null || !iso_code.equalsIgnoreCase(obj.getIso_code())) {
					iso_code = obj.getIso_code();
					name = obj.getName();
					_tv_select.setText(name);
					reqConversationList();
				}
				countrySelAdapter.setPosition(position);
				countrySelAdapter.notifyDataSetChanged();
			}
			// Dismissed whether or not a country was chosen; the dismiss listener then restores
			// the arrow.
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}

	};

	private PopupWindow.OnDismissListener dissmissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Puts the arrow back to its closed state, undoing the up arrow set in showPop.
			_iv_triangle.setImageResource(R.drawable.btn_drop_down);
		}
	};

	public void showPop() {
		// Stays -1 when iso_code is null or matches no cached country; in that case no cell is
		// highlighted.
		int selectPosition = -1;
		if (iso_code != null && countryList != null && countryList.size() > 0) {
			for (int i = 0; i < countryList.size(); i++) {
				if (countryList.get(i).getIso_code().equalsIgnoreCase(iso_code)) {
					selectPosition = i;
					break;
				}
			}
		}
		_iv_triangle.setImageResource(R.drawable.btn_drop_up);
		countrySelAdapter = new CountryGridAdapter(this, countryList);
		popWindow = new CountrySelPopWindow(this, itemclick, countrySelAdapter, dissmissListener);
		if (selectPosition >= 0) {
			countrySelAdapter.setPosition(selectPosition);
			countrySelAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// The header button and the join button both open the group list with the current country.
		case R.id.btn_right:
			gotoGroupListPage();
			break;

		case R.id.btn_join:
			gotoGroupListPage();
			break;
		default:
			break;
		}

	}

	private void gotoGroupListPage() {
		intent = new Intent(this, GroupListActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("iso_code", iso_code);
		startActivity(intent);
	}

	private void reqConversationList() {
		TreeMap<String, String> urlParams = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		// When set, the country code is inserted as a path segment just before im_group/my_list;
		// when iso_code is null, that segment is left out.
		dr.url = "https://api.travelapp.example/1/" + (iso_code == null ? "" : iso_code + "/") + "im_group/my_list";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(urlParams);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DefaultActivity.DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				if (serviceResult.getError() != null) {
					Utils.showToast(IMServiceActivity.this, "" + serviceResult.getError().get_message());
				} else {
					// The parsed list replaces _groupList and triggers a full rebuild of the list
					// view.
					ConversationList convList = new ConversationList(serviceResult.getObjectDetail());
					if (convList != null) {
						_groupList = convList.getData();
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

	private void initListViewData() {
		// A new adapter is built on every response rather than refreshing the old one.
		_adapter = new IMServiceAdapter(this, _groupList);
		_myListView.setAdapter(_adapter);
		_adapter.notifyDataSetChanged();
		// The join prompt is hidden after any successful response, whatever the size of the list.
		_ll_join.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		// Requests the list again each time the page comes back to the front, so it refreshes
		// after returning from a chat or group page.
		reqConversationList();
		super.onResume();
	}
}
