// Stands in for the networkbench (Tingyun) agent's BitmapFactory wrapper: hands on to BitmapFactory.
package com.networkbench.agent.impl.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class NBSBitmapFactoryInstrumentation {

	public static Bitmap decodeFile(String pathName) {
		return BitmapFactory.decodeFile(pathName);
	}

	public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
		return BitmapFactory.decodeFile(pathName, opts);
	}

	public static Bitmap decodeStream(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}
}
