/*
 * Plays one whole match through Main under Robolectric. From the title it goes to team selection
 * and then to play, places four players and taps GO. It then answers each draw state by touch
 * until the status leaves play. It checks that every round was played and that the result picture
 * fits the score, then waits for the title to return.
 */
package syvorix.kickapp;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Launcher;
import syvorix.views.TouchView;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

	@Test
	public void matchFromTheTitleToTheResultAndBack() {
		Main main = Launcher.launch().get();
		main.findViewById(R.id.Button01).performClick();
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_SELTEAM), 5000);
		main.findViewById(R.id.Button05).performClick();
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_PLAY), 5000);

		View layer = Screens.layer(TouchView.getLayerTag());
		// Player i goes to slot i for i from 0 to 3, so the fifth player is left off the team.
		for (int i = 0; i < 4; i++)
			Touches.drag(layer, i, i);
		Touches.tapGo(layer);
		assertEquals(Const.PG_GAME, Disp.pageState);

		// Ten rounds, played by touching the touch layer as each state asks, up to the result.
		while (Main.m_nStatus == Const.ST_PLAY) {
			int state = Disp.drawState;
			if (state == Const.DS_MSG_HEY || state == Const.DS_MSG_ROUND)
				Touches.touch(layer, MotionEvent.ACTION_DOWN, 400, 240);
			else if (state == Const.DS_IDLE)
				Touches.move(layer);
			else if (state == Const.DS_MSG_SHOOT)
				Touches.tap(layer, Const.bUserAttack ? Const.ptShootDir[0] : Const.ptSaveDir[1]);
			// Any change of state ends the wait, so a state that the test does not handle is
			// simply waited out.
			Launcher.runUntil(() -> Disp.drawState != state || Main.m_nStatus != Const.ST_PLAY, 20000);
		}
		assertEquals(Disp.TOTALROUND, Disp.curRound);

		// A tie shows win_draw and a higher userMark shows win_human; for example, 3 to 2 gives
		// win_human.
		int picture = Disp.userMark == Disp.comMark ? R.drawable.win_draw
				: Disp.userMark > Disp.comMark ? R.drawable.win_human : R.drawable.win_animal;
		Launcher.runUntil(() -> Screens.showsPicture(picture), 5000);
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_TITLE), 15000);
	}
}
