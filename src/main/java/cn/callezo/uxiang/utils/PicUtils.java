/*
 * Bitmap helpers for photos: scale and rotate, save as JPEG into a folder, read back with
 * power-of-two sampling, and read the EXIF rotation so a picture can be turned upright with
 * rotaingImageView.
 */
package cn.callezo.uxiang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicUtils {

	/**
	 * Scales so that the longer side is maxSide, then turns by degree.
	 */
	public static Bitmap zoomImg(Bitmap bm, int maxSide, int degree) {
		// A 4000 by 3000 image with maxSide 1000 gives scale 0.25, so 1000 by 750 before rotating;
		// smaller images are scaled up.
		float scale = (float) maxSide / Math.max(bm.getWidth(), bm.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	public static void savePicToSdcard(Bitmap bm, String dir, String name) {
		File folder = new File(dir);
		// The mkdirs result is not checked; an existing folder is fine.
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			// Always quality 90 JPEG, whatever extension the name has.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a saved picture back, sampled down so that its longer side stays within twice the
	 * screen width; null when it cannot be read.
	 */
	public static Bitmap reversalBitmap(Context context, String dir, String name) {
		String path = new File(dir, name).getAbsolutePath();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This pass reads only the size, filling outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, opts);
		int limit = 2 * context.getResources().getDisplayMetrics().widthPixels;
		int sample = 1;
		// Doubles until the sampled longer side fits: a 4000-pixel side on a 1080-pixel-wide
		// screen (limit 2160) stops at sample 2.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > limit) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static int readPictureDegree(String path) {
		try {
			// Orientations other than the three rotations, or an unreadable file, give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
