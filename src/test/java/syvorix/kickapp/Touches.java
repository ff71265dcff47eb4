package syvorix.kickapp;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

/** A finger on the match's touch layer, in the 800x480 design's coordinates. */
final class Touches {

	static void touch(View layer, int action, int x, int y) {
		layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Taps inside the box whose top left is p (GO, a shot or a save direction). */
	static void tap(View layer, Point p) {
		touch(layer, MotionEvent.ACTION_DOWN, p.x + 10, p.y + 10);
		touch(layer, MotionEvent.ACTION_UP, p.x + 10, p.y + 10);
	}

	static void tapCircle(View layer, int circle) {
		Point p = Const.ptCircles[circle];
		touch(layer, MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(layer, MotionEvent.ACTION_UP, p.x, p.y);
	}

	/** Drags the head of player source (0..4 from the left) onto slot 0..3. */
	static void drag(View layer, int source, int slot) {
		Point from = Const.ptDragFrom[source], to = Const.ptDragTo[slot];
		touch(layer, MotionEvent.ACTION_DOWN, from.x + 10, from.y + 10);
		touch(layer, MotionEvent.ACTION_MOVE, to.x + 10, to.y + 10);
		touch(layer, MotionEvent.ACTION_UP, to.x + 10, to.y + 10);
	}

	static void tapGo(View layer) {
		touch(layer, MotionEvent.ACTION_DOWN, 700, 350);
	}

	/** The user player on circle, or -1. */
	static int userOn(int circle) {
		for (int i = 0; i < 4; i++)
			if (Disp.userTeam[i].playerCircle == circle)
				return i;
		return -1;
	}

	/** Moves the cursor to the user's player, as a tap on its circle does. */
	static void select(View layer, int player) {
		if (Disp.userPlayer != player)
			tapCircle(layer, Disp.userTeam[player].playerCircle);
	}

	static int ballCarrier(Player[] team) {
		for (int i = 0; i < 4; i++)
			if (team[i].hasBall)
				return i;
		return -1;
	}

	/**
	 * The user's move: in attack the ball carrier goes as far forward as its path allows (player 0
	 * only passes); in defence a defender steps onto the ball carrier's circle when it can, else onto
	 * a free circle.
	 */
	static void move(View layer) {
		if (Const.bUserAttack) {
			int carrier = ballCarrier(Disp.userTeam);
			int to = -1;
			for (int c : Const.cirPaths[Disp.userTeam[carrier].playerCircle])
				if (carrier != 0 || userOn(c) > 0)
					to = c;
			select(layer, carrier);
			tapCircle(layer, to);
			return;
		}
		int ball = Disp.comTeam[ballCarrier(Disp.comTeam)].playerCircle;
		int player = -1, to = -1;
		for (int k = 1; k < 4; k++)
			for (int c : Const.cirPathsD[Disp.userTeam[k].playerCircle])
				if (userOn(c) < 0 && (to != ball || player < 0)) {
					player = k;
					to = c;
				}
		select(layer, player);
		tapCircle(layer, to);
	}
}
