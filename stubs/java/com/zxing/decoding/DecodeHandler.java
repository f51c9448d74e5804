// Stands in for the zxing Android glue's decode thread: decodes the camera stand-in's frames with zxing core until one holds a code.
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

abstract class DecodeHandler extends Handler {

	private static final int FRAME = 1;
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private boolean decoding;

	DecodeHandler(Vector<BarcodeFormat> decodeFormats, String characterSet) {
		// Frames are decoded on the main looper; the zxing Android CaptureActivityHandler decodes
		// on a separate DecodeThread instead.
		super(Looper.getMainLooper());
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	abstract void decoded(Result result, Bitmap barcode);

	abstract void drawViewfinder();

	public void restartPreviewAndDecode() {
		if (!decoding) {
			decoding = true;
			CameraManager.get().requestPreviewFrame(this, FRAME);
			drawViewfinder();
		}
	}

	/**
	 * Only stops decoding and drops a pending frame; zxing's version also quits and joins its
	 * decode thread.
	 */
	public void quitSynchronously() {
		decoding = false;
		removeMessages(FRAME);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what != FRAME || !decoding) {
			return;
		}
		Bitmap frame = (Bitmap) message.obj;
		Result result = frame == null ? null : decode(frame);
		if (result == null) {
			CameraManager.get().requestPreviewFrame(this, FRAME);
		} else {
			decoding = false;
			decoded(result, frame);
		}
	}

	private Result decode(Bitmap frame) {
		int width = frame.getWidth(), height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (ReaderException e) {
			return null;
		}
	}
}
