package syvorix.kickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Launcher;
import syvorix.views.TitleView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void logoThenAfterFourSecondsTheTitleWithItsThreeButtons() {
		Launcher.start();

		Launcher.runUntil(() -> Screens.showsPicture(R.drawable.mark), 5000);
		long logoShown = System.currentTimeMillis();
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_TITLE), 15000);
		assertTrue(System.currentTimeMillis() - logoShown >= 4000);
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
