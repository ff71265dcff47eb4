package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import syvorix.kickapp.Const;
import syvorix.kickapp.Main;
import syvorix.kickapp.R;
import syvorix.views.TitleView;

/**
 * Host stand-in: plays the phone that KickApp was made for, a phone with an 800x480 landscape
 * screen (robolectric.properties), under Robolectric. It launches Main, gives it window
 * focus and runs the phone's main looper until the title shows. Run alone (README), it prints which
 * screen is up.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	private static final String[] SCREENS = {"none", "logo", "title", "about", "menu", "team selection",
			"match", "result", "Bluetooth"};

	public static ActivityController<Main> launch() {
		ActivityController<Main> controller = start();
		runUntil(() -> screenUp(Const.ST_TITLE), 20000);
		return controller;
	}

	/**
	 * Launches Main on the phone and gives it window focus, which starts the logo. The phone's
	 * display frames, and with them the screen transitions, then run only as its clock advances.
	 */
	public static ActivityController<Main> start() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		ShadowChoreographer.setPaused(true);
		// A launch after another, with the frames already paused, attaches its window on a frame.
		runUntil(controller.get().getWindow().getDecorView()::isAttachedToWindow, 5000);
		controller.windowFocusChanged(true);
		return controller;
	}

	/** True when screen status is up and no transition runs over it. */
	public static boolean screenUp(int status) {
		return Main.m_nStatus == status && !Main.instance.m_bAnimating;
	}

	/**
	 * Runs the phone's main looper in steps of 50 ms of its clock until done holds; fails after
	 * timeoutMillis of real time.
	 */
	public static void runUntil(BooleanSupplier done, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out on screen " + SCREENS[Math.max(0, Main.m_nStatus)]);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void run() {
		Main main = launch().get();
		View title = main.findViewById(R.id.mainlayout).findViewWithTag(TitleView.getLayerTag());
		StringBuilder buttons = new StringBuilder();
		for (int id : new int[] {R.id.Button01, R.id.Button02, R.id.Button03})
			buttons.append(buttons.length() == 0 ? "" : ", ").append(((TextView) title.findViewById(id)).getText());
		System.out.println("KickApp is up on the " + SCREENS[Main.m_nStatus] + " screen: " + buttons);
	}
}
