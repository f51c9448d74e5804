/*
 * The first call writes a random UUID to a file named INSTALLATION if absent, then reads the file
 * back and keeps its text in a static field for later calls.
 */
package cn.callezo.uxiang.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * An id made once per installation and kept in the app's files.
 */
public class Installation {

	private static String uuid;

	/**
	 * Synchronized so two first calls cannot both create the file.
	 */
	public static synchronized String getUuid(Context context) {
		if (uuid == null) {
			File file = new File(context.getFilesDir(), "INSTALLATION");
			try {
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes());
					out.close();
				}
				RandomAccessFile in = new RandomAccessFile(file, "r");
				byte[] bytes = new byte[(int) in.length()];
				in.readFully(bytes);
				in.close();
				uuid = new String(bytes);
			} catch (IOException e) {
				// An I/O failure is rethrown unchecked, so callers get no fallback id.
				throw new RuntimeException(e);
			}
		}
		return uuid;
	}
}
