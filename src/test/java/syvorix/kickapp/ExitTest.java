/*
 * Checks the exit alert on the title. Back opens the CustomMessage layer and a second back closes
 * it. The alert's Button02 closes it too, leaving the app on ST_TITLE with the title layer shown.
 */
package syvorix.kickapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Launcher;
import syvorix.customui.CustomMessage;
import syvorix.views.TitleView;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void backOnTheTitleOpensTheExitAlertThatBackOrNoCloses() {
		Main main = Launcher.launch().get();

		main.onBackPressed();
		assertNotNull(Screens.layer(CustomMessage.getLayerTag()));
		main.onBackPressed();
		assertNull(Screens.layer(CustomMessage.getLayerTag()));

		main.onBackPressed();
		CustomMessage alert = Screens.layer(CustomMessage.getLayerTag());
		alert.findViewById(R.id.Button02).performClick();
		assertNull(Screens.layer(CustomMessage.getLayerTag()));
		assertTrue(Launcher.screenUp(Const.ST_TITLE));
		assertNotNull(Screens.layer(TitleView.getLayerTag()));
	}
}
