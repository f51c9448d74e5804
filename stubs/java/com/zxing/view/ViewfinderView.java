// Stands in for the zxing Android glue's ViewfinderView: darkens the preview around a centred square frame.
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {

	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Only shades around a centred square; zxing's view also draws its laser line and result
		// points.
		int width = getWidth(), height = getHeight(), side = Math.min(width, height) * 3 / 5;
		int left = (width - side) / 2, top = (height - side) / 2;
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, top + side, paint);
		canvas.drawRect(left + side, top, width, top + side, paint);
		canvas.drawRect(0, top + side, width, height, paint);
	}
}
