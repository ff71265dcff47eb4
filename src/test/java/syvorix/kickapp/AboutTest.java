/*
 * Opens About from the title with Button03 and checks that it shows about_bg. The test then checks
 * that, at least 8000 ms after the screen came up, the app returns to ST_TITLE by itself without
 * the picture.
 */
package syvorix.kickapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutShowsItsPictureThenTheTitleAfterEightSeconds() {
		Main main = Launcher.launch().get();
		main.findViewById(R.id.Button03).performClick();

		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_ABOUT), 5000);
		assertTrue(Screens.showsPicture(R.drawable.about_bg));
		// Timed from when ST_ABOUT is up, so the 8000 ms bound counts from the screen showing.
		long shown = SystemClock.uptimeMillis();
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_TITLE), 20000);
		assertTrue(SystemClock.uptimeMillis() - shown >= 8000);
		assertFalse(Screens.showsPicture(R.drawable.about_bg));
	}
}
