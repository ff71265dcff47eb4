package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host stand-in for the phone's display surface: a Robolectric shadow of SurfaceView, whose own
 * holder gives no canvas. This holder gives a canvas on a bitmap of the view's size while the view
 * is attached to a window (null otherwise, as a real surface) and keeps the last frame posted, as a
 * screen shows it.
 */
@Implements(SurfaceView.class)
public class DisplaySurface extends ShadowSurfaceView {

	@RealObject
	private SurfaceView surfaceView;

	private final Holder holder = new Holder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The last frame posted, or null before the first. */
	public Bitmap lastFrame() {
		return holder.frame;
	}

	private class Holder implements SurfaceHolder {
		private Bitmap back;
		private volatile Bitmap frame;

		@Override
		public synchronized Canvas lockCanvas() {
			int w = surfaceView.getWidth(), h = surfaceView.getHeight();
			if (!surfaceView.isAttachedToWindow() || w <= 0 || h <= 0)
				return null;
			if (back == null || back.getWidth() != w || back.getHeight() != h)
				back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			return new Canvas(back);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// The posted buffer goes on screen and the one shown before becomes the next to draw.
			Bitmap shown = frame;
			frame = back;
			back = shown;
		}

		@Override
		public void addCallback(Callback callback) {
		}

		@Override
		public void removeCallback(Callback callback) {
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
