/*
 * Reads every phone-number row from the device contacts provider and turns each row into a
 * SortModel tagged with the uppercase first letter of its pinyin, or "#". It sorts the list and
 * shows it with a letter side bar and a search box. SourceDateList holds the full sorted list;
 * filterData builds a filtered list for the adapter, and the side bar jumps to the first row of a
 * letter. Tapping a row strips punctuation from the number, then opens the call screen, or first
 * asks for a prefix in a dialog if the number is eight characters or fewer. A call needs the VoIP
 * service to be connected; otherwise a login broadcast is sent using the user loaded in
 * logicDispose.
 */
package cn.callezo.uxiang.activity.fragment;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.AudioConverseActivity;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.contacts.CharacterParser;
import cn.callezo.uxiang.contacts.Contact;
import cn.callezo.uxiang.contacts.PinyinComparator;
import cn.callezo.uxiang.contacts.SideBar;
import cn.callezo.uxiang.contacts.SortAdapter;
import cn.callezo.uxiang.contacts.SortModel;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;

import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.yzx.api.UCSService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsFragment extends BaseFragment {

	private ListView sortListView;
	private EditText mClearEditText;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Full sorted contact list; it stays null when the contacts query returns no rows, and then no
	 * adapter is created.
	 */
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private View view;

	/**
	 * The column order here fixes the cursor indexes used in getPhoneContacts: 0 is the contact
	 * id, 1 the name and 2 the number.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };

	private String uri = "content://com.android.contacts/data/phones";

	/**
	 * Refilled by getPhoneContacts on each call; onCreateView shadows it with a local of the same
	 * name.
	 */
	private List<Contact> conList = new ArrayList<Contact>();
	// bind
	private Dialog bindDialog;

	private Window bindWindow;

	private User _user;
	String nickName;

	@Override
	public void initView() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with a null parent, so the container that adds this view supplies its layout
		// params.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.ux_activity_contacts, null);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) view.findViewById(R.id.sidebar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sortListView = (ListView) view.findViewById(R.id.lv_contacts);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText = (EditText) view.findViewById(R.id.et_word);

		// One Contact per phone row, so a contact with two numbers appears twice in the list.
		List<Contact> conList = getPhoneContacts();
		if (conList != null && conList.size() > 0) {
			SourceDateList = filledData(conList);
		}

		// 根据a-z进行排序源数据
		if (SourceDateList != null) {
			// Sorting happens before the adapter is built, because the side bar looks up section
			// positions in the adapter's row order.
			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new SortAdapter(getActivity(), SourceDateList);
			sortListView.setAdapter(adapter);
		}

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = -1;
				if (adapter != null) {
					// A result of -1 means no row has that letter, and the list is then not
					// scrolled.
					position = adapter.getPositionForSection(s.charAt(0));
				}

				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The number and name are kept in fields so the prefix dialog's OK handler can
				// still use them after this callback returns.
				number = ((SortModel) adapter.getItem(position)).getTelNumber();
				nickName = ((SortModel) adapter.getItem(position)).getName();
				if (StringUtils.isEmpty(number)) {
					Utils.showToast(getActivity(), "电话号码不能为空");
				} else if (StringUtils.isEmpty(format(number))) {
					Utils.showToast(getActivity(), "请输入合法电话号码");
				} else if (number.startsWith("+")) {
					number.replace("+", "");
					// For example "+86 138" becomes "00+86 138", which format turns into "0086138"
					// because it drops both the "+" and the space.
					number = "00" + number;
					Log.e("number", number);
					gotoCallPage(format(number), nickName);

				}

				else {
					// 根据有无加拨号码（外国号码或固话等），启动拨号界面
					number = format(number);
					// Short numbers, such as a local landline, open the dialog to type a prefix
					// first; longer ones go straight to the call screen.
					if (isNeedAddNumber(number)) {
						showAddNumDialog();
					} else {
						number = format(number);
						gotoCallPage(number, nickName);
					}
				}
			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
					filterData(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		return view;
	}

	private void gotoCallPage(String number, String nickName) {

		// The call screen starts only when the service is connected; otherwise the app requests a
		// login and tells the user to retry, and the tap is not queued.
		if (UCSService.isConnected()) {
			Log.e("isConnected", "true");
			Intent intent = new Intent(getActivity(), AudioConverseActivity.class);
			// REORDER_TO_FRONT brings an existing call activity forward instead of stacking a
			// second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("call_phone", number);
			intent.putExtra("nickName", nickName);
			intent.putExtra("call_type", 0);
			intent.putExtra("user_call", true);
			startActivity(intent);
		} else {
			if (_user != null && _user.getVoip() != null) {
				voipLogin(_user);
			}

			Utils.showToast(getActivity(), "暂无连接，请稍后再试");
		}

	}

	private void voipLogin(User user) {
		// The login is requested by broadcast, limited by setPackage to this app's own receivers;
		// the client credentials come from the user's VoIP record.
		getActivity().sendBroadcast(new Intent("com.yzx.login").setPackage(getActivity().getPackageName()).putExtra("cliend_id", user.getVoip().getClient_number()).putExtra("cliend_pwd", user.getVoip().getClient_password())
				.putExtra("sid", "YOUR_VOIP_SID").putExtra("sid_pwd", "YOUR_VOIP_SID_PASSWORD"));
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(List<Contact> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			String contactName = date.get(i).getContactName();
			SortModel sortModel = new SortModel();

			sortModel.setName(contactName);
			sortModel.setTelNumber(date.get(i).getPhoneNum());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(contactName);
			// Only the first pinyin letter is used; for example, a name whose pinyin is "zhang"
			// sorts under "Z", while a name whose pinyin starts with a digit or symbol falls under
			// "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty query restores the full list by passing SourceDateList itself, which is then
		// sorted again in place.
		if (TextUtils.isEmpty(filterStr)) {
			if (SourceDateList == null) {
				return;
			}
			filterDateList = SourceDateList;
		} else {
			if (SourceDateList == null) {
				return;
			}
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name != null)
					if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || characterParser.getSelling(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
						filterDateList.add(sortModel);
					}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// adapter is non-null here, because a non-null SourceDateList means onCreateView built the
		// adapter.
		adapter.updateListView(filterDateList);
	}

	/*
	 * 得到手机通讯录联系人信息
	 */

	private List<Contact> getPhoneContacts() {
		// Cleared first so that a repeat call does not append duplicate rows.
		conList.clear();
		Uri Phone_Content_Uri = null;
		// 得到ContentResolver对象

		ContentResolver cResolver = getActivity().getContentResolver();

		if (cResolver != null) {
			Phone_Content_Uri = Uri.parse(uri);
		}

		Cursor cursor = null;
		if (Phone_Content_Uri != null) {

			// No selection or sort order is given, so every phone row comes back in provider
			// order.
			cursor = cResolver.query(Phone_Content_Uri, PHONES_PROJECTION, null, null, null);
		}

		if (cursor != null) {
			while (cursor.moveToNext()) {
				// 取得电话号码(可能存在多个号码)

				String strPhoneNumber = cursor.getString(2);

				// 取得联系人ID

				cursor.getLong(0);

				// 取得联系人名字

				String strPhoneName = cursor.getString(1);

				Contact contact = new Contact();

				contact.setContactName(strPhoneName);

				contact.setPhoneNum(strPhoneNumber);

				conList.add(contact);

			}

			cursor.close();
		}

		return conList;

	}

	@Override
	public void setupViewLayout() {

	}

	@Override
	public void listener() {

	}

	@Override
	public void logicDispose() {

		// Rebuilds _user from a JSON string read through SPUtils; gotoCallPage needs it only when
		// the service is not connected.
		_user = new User(new JsonParser().parse(SPUtils.getStringPreference(getActivity(), "user", "userObject", "")).getAsJsonObject());

	}

	/**
	 * Number of the tapped contact, kept between the tap and the prefix dialog's OK handler.
	 */
	private String number;

	/**
	 * The dialog is created once and reused; its content and click handlers are wired only when it
	 * is first created.
	 */
	private void showAddNumDialog() {
		if (bindDialog != null) {
			bindDialog.show();
		} else {
			bindDialog = new Dialog(getActivity(), R.style.dialog);
			bindDialog.setCanceledOnTouchOutside(true);
			bindDialog.show();
			initAddNumWindow();
		}
	}

	private void initAddNumWindow() {
		if (bindWindow == null && bindDialog != null) {
			Window window = bindDialog.getWindow();
			window.setContentView(R.layout.dialog_addnumber);

			TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
			TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
			final EditText edt_input = (EditText) window.findViewById(R.id.edt_num);

			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);

					if (!StringUtils.isEmpty(edt_input.getText().toString())) {
						// 加拨号码放在原号码前
						number = format(edt_input.getText().toString().trim() + (number));
						gotoCallPage(number, nickName);
						bindDialog.dismiss();
					}

				}
			});

			btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					bindDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Accepts a trimmed area code of three or four characters, such as "010" or "0755"; anything
	 * else shows a toast and returns false.
	 */
	private boolean checkAddNumber(String number) {
		boolean bindFlag = false;
		if (StringUtils.isEmpty(number)) {
			Utils.showToast(getActivity(), "区号不能为空");
		} else if (number.trim().length() == 3 || number.trim().length() == 4) {
			bindFlag = true;
		} else {
			Utils.showToast(getActivity(), "");
		}
		return bindFlag;
	}

	private boolean isNeedAddNumber(String number) {
		// Length is counted after trimming; for example "12345678" (8 characters) needs a prefix,
		// while "13800138000" (11) does not.
		return number.trim().length() <= 8 ? true : false;
	}

	public static String format(String str) {
		// Removes ASCII and full-width punctuation, spaces and "-", while digits and letters pass
		// through; "(010) 1234-5678" becomes "01012345678".
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";

		String formatted = str.replaceAll(regEx, "");
		Log.e("format", formatted);
		return formatted;
	}
}
