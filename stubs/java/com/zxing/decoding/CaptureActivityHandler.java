// Stands in for the zxing Android glue's CaptureActivityHandler: decodes frames for MipcaActivityCapture and hands each code to its handleDecode.
package com.zxing.decoding;

import android.graphics.Bitmap;

import cn.callezo.uxiang.activity.MipcaActivityCapture;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

public final class CaptureActivityHandler extends DecodeHandler {

	private final MipcaActivityCapture activity;

	public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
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
