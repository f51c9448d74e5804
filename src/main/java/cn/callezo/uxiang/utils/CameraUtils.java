/*
 * An instance wraps one Activity and starts the camera, gallery or crop screens for it; taking a
 * photo first inserts an empty MediaStore entry and keeps its Uri in the static photouri so the
 * activity can read or crop it once the result arrives. decodeUriAsBitmap reads any content Uri
 * back into a Bitmap.
 */
package cn.callezo.uxiang.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes or picks a picture and crops it. Results reach the activity as request 1 (picked, the
 * picture in the data), 2 (taken, the picture at photouri) and 3 (cropped into photouri).
 */
public class CameraUtils {

	/**
	 * Static, so it is shared by every instance and holds only the latest TakePhoto target.
	 */
	public static Uri photouri;

	private Activity activity;

	public CameraUtils(Activity activity) {
		this.activity = activity;
	}

	public void TakePhoto() {
		photouri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photouri);
		activity.startActivityForResult(intent, 2);
	}

	public void PickedPhoto() {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	/**
	 * Asks for a square crop at 300 by 300 pixels, written back over the same uri as JPEG rather
	 * than returned in the result data.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * Returns null when the uri cannot be opened; the stream is closed either way.
	 */
	public Bitmap decodeUriAsBitmap(Uri uri) {
		InputStream in = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
