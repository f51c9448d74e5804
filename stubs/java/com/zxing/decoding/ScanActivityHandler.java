// Stands in for the zxing Android glue's ScanActivityHandler: decodes frames for ScanActivity and hands each code to its handleDecode.
package com.zxing.decoding;

import android.graphics.Bitmap;

import cn.callezo.uxiang.activity.ScanActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

public final class ScanActivityHandler extends DecodeHandler {

	private final ScanActivity activity;

	public ScanActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(decodeFormats, characterSet);
		this.activity = activity;
		restartPreviewAndDecode();
	}

	@Override
	void decoded(Result result, Bitmap barcode) {
		activity.handleDecode(result, barcode);
	}

	@Override
	void drawViewfinder() {
		activity.drawViewfinder();
	}
}
