/*
 * Paints the backdrop behind the scaled 800x480 game area. When the scaled area exactly fills the
 * device height or width it paints black; otherwise it fills the whole canvas with a repeating
 * tile bitmap.
 */
package syvorix.views;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.view.View;

import syvorix.kickapp.Main;
import syvorix.kickapp.R;
import syvorix.lib.Image;

public class PatternView extends View {
	private Shader mShader = null;
	private Paint mPaint = null;
	private DrawFilter mDF = null;

	public PatternView(Context context) {
		super(context);
		// Smooths and dithers the tile bitmap when the canvas draws it.
		mDF = new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG
				| Paint.DITHER_FLAG, 0);

		Image imgPattern = Image.createImage(R.drawable.tile);
		mShader = new BitmapShader(imgPattern.bitmap,
				Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// With fScale 1.5 the area is 720x1200; on a device 720 pixels tall nH matches, so black
		// is drawn.
		int nH = (int) (480 * Main.fScale);
		int nW = (int) (800 * Main.fScale);

		// 화면이 한 방향이라도 꽉 차면 검은 배경, 아니면 타일 패턴으로 채운다.
		if (nH == Main.mDeviceH || nW == Main.mDeviceW) {
			canvas.drawColor(Color.BLACK);
		} else {
			canvas.setDrawFilter(mDF);
			mPaint.setShader(mShader);
			// The REPEAT shader tiles the bitmap across the entire canvas, not just the margins.
			canvas.drawPaint(mPaint);
		}
	}
}
