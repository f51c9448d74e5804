/*
 * Shows the conversation screen for one chat group. onCreateView gets the group from the
 * constructor or the saved state, writes a conversation URI with the group id as targetId into the
 * host activity's intent, and loads the signed-in user from stored JSON when one is saved. It then
 * inflates the layout, titles the action bar with the group name and wires a back control plus an
 * added button that opens the group info page. onSaveInstanceState writes the group under the same
 * key that onCreateView reads.
 */
package cn.callezo.uxiang.im;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.modle.Group;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import io.rong.imkit.RongIM;
import io.rong.imkit.view.ActionBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 群组会话的fragment
 */
public class FragmentImGroup extends BaseFragment implements View.OnClickListener {
	/**
	 * Log tag taken from the simple name of CustomServiceActivity.
	 */
	private static final String TAG = CustomServiceActivity.class
			.getSimpleName();
	private Button btn_hide, btn_send_url, btn_show;

	private Context context;

	private RelativeLayout rl_goods, rl_goodsInfo;
	private TextView tv_title, tv_sale_price;
	private ImageView iv_goods;

	ImageButton imageButton;
	
	private Dialog bindDialog;
	private AlertDialog bindRemindDialog;
	private Window bindRemindWindow;
	private Window bindWindow;

	private User _user;
	
	/**
	 * Group shown by this page; it must be non-null by the time onCreateView reads its id and
	 * name.
	 */
	private Group _group;

	private View view;

	/************* 连接状态 包括连接中、连接成功、连接中断、连接被踢下线、连接异常 ***************/
	private RongIM.ConnectionStatusListener.ConnectionStatus st;

	private String access_token;
	private String id;
	private TextView tv_to_voip;
	ActionBar mActionBar;

	Timer timer;
	TimerTask timerTask;
	private final int MSG_TIMER = 1;

	public AlertDialog progressDialog;
	public FragmentImGroup() {
		super();
	}

	/**
	 * The system rebuilds this fragment through the no-argument constructor, and the group comes
	 * back from the saved state.
	 */
	public FragmentImGroup(Group group){
		super();
		this._group = group;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();

		/** 设置群组会话 */
		if (_group == null && savedInstanceState != null) {
			_group = (Group) savedInstanceState.getSerializable("group");
		}
		// The numeric group id becomes the targetId query value; a group id of 42 yields the
		// string "42" and the parameter targetId=42.
		String id = ""+_group.getGroup_id();
		// The URI is set on the host activity's intent, not on this fragment, so it replaces
		// whatever data that intent carried.
		this.getActivity().getIntent().setData(
				Uri.parse("rong://io.rong.imkit.demo").buildUpon()
						.appendPath("conversation").appendPath("group")
						.appendQueryParameter("targetId", id)
						.appendQueryParameter("title", "张三").build());


		// The user is parsed only when the stored "userObject" JSON is non-empty; otherwise _user
		// stays null.
		if (!StringUtils.isEmpty(SPUtils.getStringPreference(
				this.getActivity(), "user", "userObject", ""))) {
			JsonParser parser = new JsonParser();
			JsonObject jsonObject = parser
					.parse(SPUtils.getStringPreference(this.getActivity(),
							"user", "userObject", "")).getAsJsonObject();
			_user = new User(jsonObject);
			Log.e("logicDispose", _user.getNickName() + "");
		}

		view = LayoutInflater.from(context).inflate(
				R.layout.activity_test2_fragment, null);
		mActionBar = ((ActionBar) view.findViewById(R.id.rc_actionbar));
		
		// An empty group name falls back to a fixed title string.
		if (!StringUtils.isEmpty(_group.getGroup_name())) {
			mActionBar.getTitleTextView().setText(_group.getGroup_name());
		} else {
			mActionBar.getTitleTextView().setText("当地人");
		}
		mActionBar.setBackgroundColor(0xffe60044);
		mActionBar.getBackView().setBackgroundColor(0xffe60044);
		
		TextView tv_back = (TextView) mActionBar.findViewById(R.id.rc_new);
		tv_to_voip = (TextView) view.findViewById(R.id.tv_to_voip);
		rl_goods = (RelativeLayout) view.findViewById(R.id.rl_goods);
		rl_goodsInfo = (RelativeLayout) view.findViewById(R.id.rl_goodsInfo);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_sale_price = (TextView) view.findViewById(R.id.tv_sale_price);
		btn_hide = (Button) view.findViewById(R.id.btn_hide);
		btn_send_url = (Button) view.findViewById(R.id.btn_send_url);
		btn_show = (Button) view.findViewById(R.id.btn_show);
		iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
		btn_hide.setOnClickListener(this);
		btn_send_url.setOnClickListener(this);
		btn_show.setOnClickListener(this);
		
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Back finishes the whole host activity rather than removing just this fragment.
				FragmentImGroup.this.getActivity().finish();
			}
		});
		
		LayoutInflater inflater1 = LayoutInflater.from(getActivity());
		// Inflated with attachToRoot false so the action bar's layout params apply, then attached
		// explicitly by addView below.
		Button button = (Button) inflater1.inflate(R.layout.ui_action_groupbtn, mActionBar, false);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				gotoGroupInfoPage();
			}
		});
		mActionBar.addView(button);

		return view;
	}

	@Override
	public void logicDispose() {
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
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under "group", the key onCreateView reads when the fragment is rebuilt.
		outState.putSerializable("group", _group);
	}



	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	private void gotoGroupInfoPage() {
		Intent intent = new Intent(getActivity(),
				GroupInfoActivity.class);
		// The info page is always told the user has joined the group.
		boolean isJoined = true;

		intent.putExtra("isJoined", isJoined);
		Bundle bundle = new Bundle();
		bundle.putSerializable("group", _group);
		intent.putExtras(bundle);
		// Started through the host activity, so the result with request code 0 comes back to the
		// activity's onActivityResult rather than this fragment's.
		getActivity().startActivityForResult(intent, 0);
		
	}
	
}
