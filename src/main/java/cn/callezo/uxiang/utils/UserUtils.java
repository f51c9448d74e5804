/*
 * Login state and user details come from the "user" preferences file through SPUtils: the boolean
 * "login" and the JSON string "userObject", which is parsed with Gson into a User;
 * showLoginRmeindDialog builds a two-button dialog that either cancels or leads to
 * ChooseOauthActivity.
 */
package cn.callezo.uxiang.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.ChooseOauthActivity;
import cn.callezo.uxiang.modle.User;

import com.google.gson.JsonParser;

public class UserUtils {

	/**
	 * False when no login flag was ever stored.
	 */
	public static boolean isLogin(Context context) {
		return SPUtils.getBooleanPreference(context, "user", "login", false);
	}

	/**
	 * The nickname of the stored user object; "" when none is stored.
	 */
	public static String getNickName(Context context) {
		String userObject = SPUtils.getStringPreference(context, "user", "userObject", "");
		if (StringUtils.isEmpty(userObject)) {
			return "";
		}
		// A stored string that is not a JSON object makes Gson throw here.
		String nickName = new User(new JsonParser().parse(userObject).getAsJsonObject()).getNickName();
		return nickName == null ? "" : nickName;
	}

	/**
	 * Asks the user to sign in; the confirm button opens the sign-in page.
	 */
	public static void showLoginRmeindDialog(final Context context) {
		// Reuses a dialog layout, relabelling its title, message and two buttons.
		View layout = View.inflate(context, R.layout.dialog_wisharlm, null);
		((TextView) layout.findViewById(R.id.tv_tel_tip)).setText("提示");
		((TextView) layout.findViewById(R.id.tv_tel_number)).setText("您还没有登录，请先登录");
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
		tv_cancel.setText("取消");
		tv_ok.setText("登录");

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() comes first so the window exists and its content can then be replaced by the
		// inflated layout.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				context.startActivity(new Intent(context, ChooseOauthActivity.class));
			}
		});
	}
}
