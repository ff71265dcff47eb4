package syvorix.kickapp;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** What the phone's screen shows, read off Main's layout. */
final class Screens {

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
