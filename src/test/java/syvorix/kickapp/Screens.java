package syvorix.kickapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.robolectric.Robolectric;

/** What the phone's screen shows, read off Main's layout. */
final class Screens {

	/**
	 * Main as the phone starts it, up on the title, but given window focus by hand and without the
	 * draw thread of a match, so that a test class may open it once for each test.
	 */
	static Main openOnTitle() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.isAvaliableDevice();
		main.initialize(1.0f, false);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static FrameLayout mainLayout() {
		return (FrameLayout) Main.instance.findViewById(R.id.mainlayout);
	}

	/** True when a full-screen picture of resId is up, as Main.displayPresent shows it. */
	static boolean showsPicture(int resId) {
		Bitmap picture = Main.createResBitmap(resId);
		FrameLayout layout = mainLayout();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			Drawable d = v.getBackground();
			if (v instanceof ImageView && d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().sameAs(picture))
				return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T layer(String tag) {
		return (T) mainLayout().findViewWithTag(tag);
	}
}
