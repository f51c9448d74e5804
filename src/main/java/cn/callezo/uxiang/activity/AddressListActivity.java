/*
 * Shows the phone's contacts as a letter-indexed, searchable list and starts a voice call to the
 * tapped contact. logicDispose reads name/number rows from the contacts provider into conList,
 * turns them into SortModel rows with a first-letter key, sorts them with PinyinComparator and
 * hands them to SortAdapter. The side bar jumps to a letter's first row, and the search box
 * re-filters SourceDateList into the adapter. A tapped number is cleaned by format; short numbers
 * first go through a dialog that prepends an area code. gotoCallPage then opens the call screen,
 * or triggers a VoIP login broadcast if the service is not connected.
 */
package cn.callezo.uxiang.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.yzx.api.UCSService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressListActivity extends DefaultActivity {
	private CharacterParser characterParser;
	// 比较器
	private PinyinComparator pinyinComparator;
	private SortAdapter adapter;
	// 存储联系人信息
	private List<Contact> conList = new ArrayList<Contact>();
	// 联系人数据源
	private List<SortModel> SourceDateList;
	private SideBar sideBar;
	private TextView dialog;
	private ListView sortListView;
	private EditText mClearEditText;
	// 联系人的URI
	private String uri = "content://com.android.contacts/data/phones";
	// 查询的字段
	private static final String[] PHONES_PROJECTION = new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };
	/**
	 * Built in initView from the JSON kept under "userObject" in the "user" preferences;
	 * gotoCallPage uses its VoIP credentials to request a login.
	 */
	private User _user;
	/**
	 * Number of the last tapped contact; the area-code dialog's OK handler reads it when clicked,
	 * so it always prepends to the most recent selection.
	 */
	private String number;
	private String nickName;
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_addresslist);
	}

	@Override
	public void initView() {
		// 获得字符生成实例
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// 右侧圆圈字母区域初始化
		sideBar = (SideBar) findViewById(R.id.sidebar);
		// 圆圈字母单独显示区域
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// listview布局，初始化
		sortListView = (ListView) findViewById(R.id.lv_contacts);
		mClearEditText = (EditText) findViewById(R.id.et_word);
		
		JsonParser parser = new JsonParser();
		JsonElement el = parser.parse(SPUtils.getStringPreference(this, "user", "userObject", ""));
		JsonObject object = el.getAsJsonObject();
		_user=new User(object);
	}

	@Override
	public void listener() {
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = -1;
				// adapter stays null until logicDispose finds contacts, so a touch before that
				// leaves position at -1 and the list does not move.
				if(adapter!=null){ position = adapter.getPositionForSection(s.charAt(0));}
				if (position != -1) {sortListView.setSelection(position);}
			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				number = ((SortModel) adapter.getItem(position)).getTelNumber();
				nickName=((SortModel) adapter.getItem(position)).getName();
				// Checks in order: raw number empty, number empty once symbols are stripped,
				// international "+" form, then local form. For example "+8613800000000" becomes
				// "00+8613800000000", which format turns into "008613800000000".
				if (StringUtils.isEmpty(number)) {
					Utils.showToast(AddressListActivity.this, "电话号码不能为空");
				} else if(StringUtils.isEmpty(format(number))){
					Utils.showToast(AddressListActivity.this, "请输入合法电话号码");
				}else if (number.startsWith("+")) {
					String preAddress = number.replace("+", "");
					number = "00" + number;
					Log.e("number", number);
					gotoCallPage(format(number), nickName);
				} else {
					number = format(number);
					// A local number of 8 characters or fewer, such as "1234-5678" cleaned to
					// "12345678", is treated as missing an area code and goes to the dialog
					// instead of being dialled.
					if (isNeedAddNumber(number)) {
						// 补齐区号
						showAddNumDialog();
					}else{
						number = format(number);
						gotoCallPage(number, nickName);
					}
				}
			}
		});
		
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// 输入框为空时恢复原来的列表，否则过滤数据列表
				if (s!=null) {
					// An empty string is still passed on, which makes filterData restore the full
					// list.
					filterData(s.toString());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	public void logicDispose() {
		// getPhoneContacts appends to conList and returns that same list. SourceDateList stays
		// null when there are no contacts, so no adapter is set and filtering returns early.
		conList=getPhoneContacts();
		if(conList!=null&&conList.size()>0)SourceDateList = filledData(conList);
		// 根据a-z进行排序源数据
		if(SourceDateList!=null){
			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new SortAdapter(this, SourceDateList);
			sortListView.setAdapter(adapter);
		}
	}
	
	private void gotoCallPage(String number, String myNickName) {
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing AudioConverseActivity forward instead
		// of stacking a new one. call_type 0 and user_call true go to that screen with the cleaned
		// number and display name.
		if (UCSService.isConnected()) {
			Log.e("isConnected", "true");
			Intent it = new Intent(this, AudioConverseActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			it.putExtra("call_phone", number);
			it.putExtra("nickName", myNickName);
			it.putExtra("call_type", 0);
			it.putExtra("user_call", true);
			startActivity(it);
		} else {
			// Not connected: a login broadcast is sent if the user has VoIP data, but this call is
			// dropped and the user must tap again.
			if(_user!=null&&_user.getVoip()!=null){
				voipLogin(_user);
			}
			Utils.showToast(AddressListActivity.this, "暂无连接，请稍后再试");
		}
	}
	
	private void voipLogin(User user) {
		// setPackage keeps the broadcast inside this app; the receiver takes the client number and
		// password from the user's VoIP record.
		sendBroadcast(new Intent("com.yzx.login")
				.setPackage(getPackageName())
				.putExtra("cliend_id", user.getVoip().getClient_number())
				.putExtra("cliend_pwd", user.getVoip().getClient_password())
				.putExtra("sid", "YOUR_ACCOUNT_SID")
				.putExtra("sid_pwd", "YOUR_ACCOUNT_TOKEN"));
	}

	

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(List<Contact> date) {
		// One SortModel per contact, in input order; the caller sorts afterwards.
		List<SortModel> mSortList = new ArrayList<SortModel>();
		
		for (int i = 0; i < date.size(); i++) {
			String name=date.get(i).getContactName();
			SortModel sortModel = new SortModel();
			sortModel.setName(name);
			sortModel.setTelNumber(date.get(i).getPhoneNum());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(name);
			// The index letter is the first character of the name's pinyin, upper-cased. A pinyin
			// that begins with "z" files the row under "Z", while a digit or symbol files it under
			// "#". An empty pinyin would make substring throw.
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
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		// An empty query reuses SourceDateList itself rather than a copy, so sorting below sorts
		// the source list in place.
		if (TextUtils.isEmpty(filterStr)) {
			if(SourceDateList==null)return;
			filterDateList = SourceDateList;
		} else {
			if(SourceDateList==null)return;
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches if the query occurs anywhere in the name, ignoring case, or if the
				// name's pinyin starts with it. So "zh" matches a name whose pinyin begins with
				// "zh" even though the name holds no Latin letters.
				if(name!=null&&(name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || characterParser.getSelling(name).toUpperCase().startsWith(filterStr.toString().toUpperCase()))){
					filterDateList.add(sortModel);
				}
			}
		}		
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	private List<Contact> getPhoneContacts() {
		Uri Phone_Content_Uri = null;
		ContentResolver contentResolver = getContentResolver();
		if (contentResolver != null) {Phone_Content_Uri = Uri.parse(uri);}
		Cursor cursor = null;
		if (Phone_Content_Uri != null) {
			// Only contact ID, display name and number are requested, so columns 0, 1 and 2 below
			// follow PHONES_PROJECTION order. A contact with several numbers yields one row per
			// number.
			cursor = contentResolver.query(Phone_Content_Uri, PHONES_PROJECTION, null, null,
								null);
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = cursor.getString(2);
				// 得到联系人ID
				Long contactid = cursor.getLong(0);
				// 得到联系人名称
				String contactName = cursor.getString(1);
				Contact contact = new Contact();
				contact.setContactName(contactName);
				contact.setPhoneNum(phoneNumber);
				conList.add(contact);
			}
			cursor.close();
		}
		return conList;
	}

	private Dialog bindDialog;
	private Window bindWindow;

	/**
	 * 添加主机区号弹窗
	 */
	private void showAddNumDialog() {
		// The dialog is built once and reused; its layout and button handlers are wired only on
		// that first creation, after show().
		if (bindDialog != null) {
			bindDialog.show();
		} else {
			bindDialog = new Dialog(this, R.style.dialog);
			bindDialog.setCanceledOnTouchOutside(true);
			bindDialog.show();
			initAddNumWindow();
		}

	}

	private void initAddNumWindow() {
		if (null == bindWindow && null != bindDialog) {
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
						// The typed prefix is put in front of the stored number and the result
						// cleaned again, e.g. "010" and "12345678" give "01012345678". With an
						// empty input nothing happens and the dialog stays open.
						number = format(edt_input.getText().toString().trim() + number);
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
	 * 检查号码是否合格
	 * 
	 * @param result
	 * @return true:合格;false:不合格
	 */
	private boolean checkAddNumber(String result) {
		// Accepts only a trimmed length of 3 or 4 characters. An empty value shows the "area code
		// empty" toast, and any other length shows the second toast.
		boolean isSuccess = false;
		if (StringUtils.isEmpty(result)) {
			Utils.showToast(this, "区号不能为空");
		} else if ((result.trim().length() == 3 || result.trim().length() == 4)) {
			isSuccess = true;
		} else {
			Utils.showToast(this, "");
		}
		return isSuccess;
	}
	/**
	 * 是否需要补齐号码
	 * 
	 * @param result
	 *  需要调用字符串format()，去除号码中特殊符号
	 * @return 是否需要补齐区号
	 */
	private boolean isNeedAddNumber(String result) {
		boolean isNeed = false;
		// Counts characters of the trimmed string, so callers pass an already formatted number for
		// the count to reflect digits.
		if (result.trim().length() <= 8) {
			isNeed = true;
		}
		return isNeed;
	}
	
	public static String format(String number) {
		// Deletes every character in the class, which covers ASCII and full-width punctuation,
		// spaces and hyphens, and leaves digits. For example "+86 138-0000-0000" becomes
		// "8613800000000".
		String m = number.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
		Log.e("format", m);
		return m;
	}
}
