package syvorix.kickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Launcher;
import syvorix.views.TitleView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void logoThenAfterFourSecondsTheTitleWithItsThreeButtons() {
		// A phone held upright recreates Main for landscape before its window first gains focus.
		Robolectric.buildActivity(Main.class).setup().destroy();
		Launcher.start();
		assertEquals(1.0f, Main.fScale, 0f); // on the host's own release, 15

		// The logo stays up with the phone free, no transition running, for 4 s of its clock.
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_LOGO), 5000);
		assertTrue(Screens.showsPicture(R.drawable.mark));
		long logoUp = SystemClock.uptimeMillis();
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_TITLE), 15000);
		assertTrue(SystemClock.uptimeMillis() - logoUp >= 4000);
		assertFalse(Screens.showsPicture(R.drawable.mark));

		View title = Screens.layer(TitleView.getLayerTag());
		int[] ids = {R.id.Button01, R.id.Button02, R.id.Button03};
		String[] words = {"Play", "Bluetooth play", "About"};
		for (int i = 0; i < ids.length; i++) {
			TextView button = title.findViewById(ids[i]);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertEquals(words[i], button.getText().toString());
		}
	}
}
