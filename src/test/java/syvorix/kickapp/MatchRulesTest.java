/*
 * Checks match rules without a draw thread. A TouchView built on the title screen takes the taps,
 * and finishActions draws frames by hand so that every started action runs to its end. Each test
 * sets Disp and Const state directly and then drives the next step through a touch or
 * Disp.checkStatus(). The rules covered are player choice, movement paths and passes, the steal
 * and the shot circle, shot against save, the computer's legal answers, the final result, and the
 * back and menu keys.
 */
package syvorix.kickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syvorix.lib.Graphics;
import syvorix.views.TitleView;
import syvorix.views.TouchView;

/** The rules a match rests on, played on a touch layer with the frames drawn by hand. */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {

	private Main main;
	private TouchView layer;

	@Before
	public void setUp() {
		main = Screens.openOnTitle();
		layer = new TouchView(main);
	}

	/** Picks players 0..3 and taps GO: round 0, the user attacking, on the move. */
	private void startMatch(int teamType) {
		// GO normally leaves DS_MSG_ROUND; drawState is forced to DS_IDLE so no tap is needed to
		// start play.
		Disp.userTeamType = teamType;
		Disp.resume();
		for (int i = 0; i < 4; i++)
			Touches.drag(layer, i, i);
		Touches.tapGo(layer);
		Disp.drawState = Const.DS_IDLE;
	}

	/** Draws frames until every action has ended, as the draw thread does. */
	private static void finishActions() {
		Graphics g = new Graphics();
		// An 800x480 bitmap canvas; 40 frames of all eight players are drawn.
		g.setCanvas(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
		for (int frame = 0; frame < 40; frame++)
			for (int i = 0; i < 4; i++) {
				Disp.userTeam[i].draw(g);
				Disp.comTeam[i].draw(g);
			}
	}

	@Test
	public void goWithAnEmptySlotDoesNothingAndWithFourTheComputerPicksFromTheOtherTeam() {
		Disp.userTeamType = 2;
		Disp.resume();
		// With three slots filled, GO leaves the page on PG_PLAYER.
		for (int i = 0; i < 3; i++)
			Touches.drag(layer, i, i);
		Touches.tapGo(layer);
		assertEquals(Const.PG_PLAYER, Disp.pageState);

		// Player 4 into the last slot completes the team, so GO starts the game and the computer
		// picks ids in 0..4.
		Touches.drag(layer, 4, 3);
		Touches.tapGo(layer);
		assertEquals(Const.PG_GAME, Disp.pageState);
		assertEquals(Const.DS_MSG_ROUND, Disp.drawState);
		assertEquals("[5, 6, 7, 9]", Arrays.toString(Arrays.copyOf(Disp.userPlayersID, 4)));
		for (int i = 0; i < 4; i++)
			assertTrue(Disp.comPlayersID[i] >= 0 && Disp.comPlayersID[i] < 5);
	}

	@Test
	public void movesFollowThePathsAndAPassHandsOnTheBallAndTheCursor() {
		startMatch(1);
		Touches.select(layer, 2); // on circle 3, which has no path to 8
		Touches.tapCircle(layer, 8);
		// A tap off the selected player's path leaves it idle and clears the selection to -1.
		assertEquals(Const.DO_IDLE, Disp.userTeam[2].doWhat);
		assertEquals(-1, Disp.userPlayer);

		Disp.userTeam[1].playerCircle = 1; // circle 2, on player 0's path, is now empty
		Touches.select(layer, 0);
		Touches.tapCircle(layer, 2);
		// Player 0 does not move to circle 2 and no animation starts; the move of player 2 below
		// does start one.
		assertEquals(Const.DO_IDLE, Disp.userTeam[0].doWhat);
		assertEquals(Const.DS_IDLE, Disp.drawState);

		Touches.select(layer, 2);
		Touches.tapCircle(layer, 4);
		// A valid move starts DS_ANIMATION, and after the frames both sides have acted.
		assertEquals(Const.DS_ANIMATION, Disp.drawState);
		finishActions();
		assertEquals(4, Disp.userTeam[2].playerCircle);
		assertTrue(Disp.attackAction && Disp.defendAction);

		// Reset by hand because checkStatus is not called between these moves.
		Disp.drawState = Const.DS_IDLE;
		Touches.select(layer, 0);
		// Circle 5 holds player 3, so this is a pass: the ball, userPlayer and the cursor all go
		// to player 3.
		Touches.tapCircle(layer, 5);
		finishActions();
		assertFalse(Disp.userTeam[0].hasBall);
		assertTrue(Disp.userTeam[3].hasBall);
		assertEquals(3, Disp.userPlayer);
		assertTrue(Disp.userTeam[3].hasCursor);

		// In defence the shorter paths hold: circle 10 leads to 11 but not to 13.
		Disp.curRound = 1;
		// Round 1 is a defending round, as the steal test shows; initDisp sets the positions for
		// it.
		Disp.initDisp();
		Disp.drawState = Const.DS_IDLE;
		Touches.select(layer, 2);
		Touches.tapCircle(layer, 13);
		assertEquals(Const.DO_IDLE, Disp.userTeam[2].doWhat);
		Touches.select(layer, 2);
		Touches.tapCircle(layer, 11);
		finishActions();
		assertEquals(11, Disp.userTeam[2].playerCircle);
	}

	@Test
	public void aDefenderOnTheCarriersCircleStealsAndCircle13OnLeadsToTheShot() {
		startMatch(1);
		Disp.userTeam[0].hasBall = false;
		// The ball is given to player 3 so the test sets the carrier's circle itself.
		Disp.userTeam[3].hasBall = true;
		Disp.userTeam[3].playerCircle = 11; // the defenders stand on 17, 14, 10 and 12
		Disp.drawState = Const.DS_ANIMATION;
		Disp.checkStatus();
		// On circle 11 with no defender there, play goes on.
		assertEquals(Const.DS_IDLE, Disp.drawState);

		Disp.userTeam[3].playerCircle = 13;
		Disp.drawState = Const.DS_ANIMATION;
		Disp.checkStatus();
		// On circle 13 with no defender there, the shot message follows.
		assertEquals(Const.DS_MSG_SHOOT, Disp.drawState);

		Disp.comTeam[2].playerCircle = 13;
		Disp.drawState = Const.DS_ANIMATION;
		Disp.checkStatus();
		// A defender on the carrier's circle takes precedence over the shot and gives the steal
		// message.
		assertEquals(Const.DS_MSG_HEY, Disp.drawState);
		assertEquals(Const.HEY_STEALBALL, Disp.heyID);

		// A tap ends the round: the next one starts with the user defending.
		Touches.touch(layer, MotionEvent.ACTION_DOWN, 400, 240);
		assertEquals(1, Disp.curRound);
		assertFalse(Const.bUserAttack);
		assertEquals(Const.DS_MSG_ROUND, Disp.drawState);
	}

	@Test
	public void shotAndSaveOnTheSameSideIsASaveElseAGoalForTheAttacker() {
		startMatch(1);
		Disp.userTeam[0].hasBall = false;
		Disp.userTeam[3].hasBall = true;
		Disp.userTeam[3].playerCircle = 13;
		Disp.setCursor(3);
		Disp.drawState = Const.DS_MSG_SHOOT;
		Touches.tap(layer, Const.ptShootDir[0]);
		assertEquals(1, Disp.shootSel);
		Disp.checkStatus();
		assertEquals(Const.DS_SHOOTING, Disp.drawState);
		finishActions();
		assertTrue(Disp.saveSel >= 1 && Disp.saveSel <= 3);
		// Player 0 of the computer ends on circle 15 + saveSel, so saves 1..3 map to circles
		// 16..18.
		assertEquals(15 + Disp.saveSel, Disp.comTeam[0].playerCircle);
		assertFalse(Disp.userTeam[3].hasBall);

		Disp.shootSel = 2;
		Disp.saveSel = 2;
		// The same side (2 and 2) is a save with no score.
		Disp.checkStatus();
		assertEquals(Const.HEY_GOALSAVE, Disp.heyID);
		assertEquals(0, Disp.userMark + Disp.comMark);

		Disp.drawState = Const.DS_SHOOTING;
		// A different side is a goal for the attacker: the user here, the computer once
		// bUserAttack is false.
		Disp.saveSel = 3;
		Disp.checkStatus();
		assertEquals(Const.HEY_GOALOK_H, Disp.heyID);
		assertEquals(1, Disp.userMark);

		Const.bUserAttack = false;
		Disp.drawState = Const.DS_SHOOTING;
		Disp.checkStatus();
		assertEquals(Const.HEY_GOALOK_A, Disp.heyID);
		assertEquals(1, Disp.comMark);
	}

	/**
	 * The computer's rules as the test checks them. When the user attacks, player 0 keeps to
	 * 16..18, player 1 to 13..15 and the rest follow cirPathsD; when the user defends, cirPaths
	 * applies.
	 */
	private static boolean allowed(int player, int from, int to) {
		int[][] paths = Const.bUserAttack ? Const.cirPathsD : Const.cirPaths;
		if (Const.bUserAttack && player == 0)
			return to >= 16 && to <= 18;
		if (Const.bUserAttack && player == 1)
			return to >= 13 && to <= 15;
		for (int c : paths[from])
			if (c == to)
				return true;
		return false;
	}

	@Test
	public void theComputersAnswersLandOnCirclesItsPathsAllowAndNoTeammateHolds() {
		startMatch(1);
		for (int move = 0; move < 120; move++) {
			if (Disp.drawState != Const.DS_IDLE) {
				// A finished round is replaced directly by the next so that the 120 moves
				// continue.
				Disp.curRound++;
				Disp.initDisp();
				Disp.drawState = Const.DS_IDLE;
			}
			int[] before = new int[4];
			for (int i = 0; i < 4; i++)
				before[i] = Disp.comTeam[i].playerCircle;
			Touches.move(layer);
			finishActions();
			for (int i = 0; i < 4; i++) {
				int to = Disp.comTeam[i].playerCircle;
				// Only moved players are checked; staying put is allowed.
				if (to != before[i])
					assertTrue(i + ": " + before[i] + " to " + to, allowed(i, before[i], to));
				// No two computer players may share a circle after any move.
				for (int j = 0; j < i; j++)
					assertTrue(to != Disp.comTeam[j].playerCircle);
			}
			Disp.checkStatus();
		}
	}

	@Test
	public void afterRoundTenTheResultFollowsTheScoreAndTheTeamType() {
		// user's score, computer's score, user's team type, result
		int[][] cases = {{2, 1, 1, Const.WIN_HUMAN}, {2, 1, 2, Const.WIN_ANIMAL}, {1, 2, 1, Const.WIN_ANIMAL},
				{1, 2, 2, Const.WIN_HUMAN}, {1, 1, 2, Const.WIN_DRAW}};
		// Indexed by each case's Const.WIN_* value. The cases show that team type 1 winning gives
		// WIN_HUMAN and type 2 winning gives WIN_ANIMAL, whichever side wins.
		int[] pictures = {R.drawable.win_animal, R.drawable.win_human, R.drawable.win_draw};
		for (int[] c : cases) {
			// Reset each pass because the previous case left the status at ST_WIN.
			Main.m_nStatus = Const.ST_PLAY;
			Disp.userMark = c[0];
			Disp.comMark = c[1];
			Disp.userTeamType = c[2];
			Disp.curRound = Disp.TOTALROUND;
			Disp.drawState = Const.DS_MSG_ROUND;
			Touches.touch(layer, MotionEvent.ACTION_DOWN, 400, 240);
			assertEquals(c[3], Disp.winResult);
			assertEquals(Const.ST_WIN, Main.m_nStatus);
			main.updateDisplay(Const.ST_WIN);
			assertTrue(Screens.showsPicture(pictures[c[3]]));
		}
		Main.m_request_status = -1;
	}

	@Test
	public void backInTeamSelectionOrInAMatchGoesToTheTitle() {
		for (int status : new int[] {Const.ST_SELTEAM, Const.ST_PLAY}) {
			Main.m_nStatus = status;
			// backProc changes the status at once; the looper is idled before the title layer is
			// looked for.
			main.backProc();
			assertEquals(Const.ST_TITLE, Main.m_nStatus);
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(Screens.layer(TitleView.getLayerTag()));
		}
	}

	@Test
	public void theMenuKeyInAMatchHandsTheTouchLayerAnEventAndIsConsumed() {
		MotionEvent[] handed = new MotionEvent[1];
		// An anonymous TouchView records the event it is handed.
		Screens.mainLayout().addView(new TouchView(main) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				handed[0] = event;
				return super.onTouchEvent(event);
			}
		});
		Main.m_nStatus = Const.ST_PLAY;
		Disp.drawState = Const.DS_IDLE;
		// In ST_PLAY the menu key is consumed and handed to the touch layer as a MotionEvent,
		// leaving drawState at DS_IDLE.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertNotNull(handed[0]);
		assertEquals(Const.DS_IDLE, Disp.drawState);
	}
}
