package syvorix.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of every screen layer: a FrameLayout that its subclasses hand to their buttons as the click
 * listener. Its own onClick does nothing.
 */
public class BaseLayout extends FrameLayout implements View.OnClickListener {

	public BaseLayout(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
	}
}
