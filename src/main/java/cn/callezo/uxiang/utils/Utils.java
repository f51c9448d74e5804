package cn.callezo.uxiang.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class Utils {

	private static Dialog dialog;

	public static void showToast(Context context, String msg) {
		showToast(context, msg, false);
	}

	public static void showToast(Context context, String msg, boolean longTime) {
		Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showResultDialog(Context context, String msg, String title) {
		dismissDialog();
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("知道了", null).create();
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
