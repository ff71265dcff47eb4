/*
 * Checks that Main, destroyed after a full launch and then launched again, still draws once a
 * match starts.
 */
package syvorix.kickapp;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import host.DisplaySurface;
import host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class RecreateTest {

	@Test
	public void mainRecreatedAfterItsStartStillDrawsTheMatch() {
		// A change of the phone's configuration, such as its dark mode, destroys Main and starts it anew.
		Launcher.launch().pause().stop().destroy();
		Main main = Launcher.launch().get();
		main.findViewById(R.id.Button01).performClick();
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_SELTEAM), 5000);
		main.findViewById(R.id.Button05).performClick();
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_PLAY), 5000);

		DisplaySurface screen = Shadow.extract(Main.disp);
		Bitmap shown = screen.lastFrame();
		// Each post swaps the holder's buffers, so a different reference means a new frame was
		// posted.
		Launcher.runUntil(() -> screen.lastFrame() != shown, 5000);
	}
}
