/*
 * Models one player on a board of numbered circles and animates it frame by frame. setAction picks
 * a facing from the start and target circle positions and fills a path of points about ten pixels
 * apart. draw is called each frame and, based on doWhat, draws the idle, move or kick state. Move
 * and kick states advance stepCur while Disp.counter is a multiple of 3, and on reaching stepCnt
 * reset the player to idle and set the team's Disp action flag back to true. setAction zeroes
 * Disp.counter and clears that flag, so these statics are shared with Disp.
 */
package syvorix.kickapp;

import android.graphics.Point;

import syvorix.lib.Graphics;
import syvorix.lib.Image;

public class Player
{
	/**
	 * Pixel distance between path points: a 95-pixel trip gives 95 / 10 = 9 steps.
	 */
	private static final int ONESTEP = 10;
	public int playerID = 0;
	public int playerNo = 0;
	public String playerName = "Jose";
	public int playerTeam = 0;
	public int playerCircle = -1;
	public boolean hasBall = false;
	public boolean hasCursor = false;
	
	public int doWhat = Const.DO_IDLE;
	private int circleTo = -1;
	private int playerTo = -1;
	/**
	 * 0 is left to right, 1 right to left, 2 downward (y grows) and 3 upward, matching the L2R,
	 * R2L, T2D and D2T image sets.
	 */
	private int direction = 0;
	/**
	 * Holds at most 30 points; setAction caps stepCnt to this length so the path never writes past
	 * it.
	 */
	private Point[] ptPath = new Point[30];
	public int stepCnt = 0;
	public int stepCur = 0;
	
	/**
	 * The path points are made once here and reused; setAction zeroes them in place instead of
	 * allocating.
	 */
	public Player(int id, int no, String name)
	{
		playerID = id;
		playerNo = no;
		playerName = name;
		for (int i=0; i<30; i++) {
			ptPath[i] = new Point(0, 0);
		}
	}
	
	public void setPlayer(int team, int circle, boolean ball, boolean cursor)
	{
		this.playerTeam = team;
		this.playerCircle = circle;
		this.hasBall = ball;
		this.hasCursor = cursor;
	}
	
	/**
	 * The start is the current playerCircle, so setPlayer must already have set a valid circle
	 * before any non-idle action.
	 */
	public void setAction(int what, int toCircle, int toPlayer)
	{
		doWhat = what;
		circleTo = toCircle;
		playerTo = toPlayer;
		
		direction = 0;
		stepCur = 0;
		stepCnt = 0;
		for (int i=0; i<30; i++) {
			ptPath[i].x = 0;
			ptPath[i].y = 0;
		}
		Disp.counter = 0;
		
		if (playerTeam == 0) {
			Disp.attackAction = false;
		}
		else {
			Disp.defendAction = false;
		}
		// The reset above runs even for idle, so setAction(DO_IDLE, -1, -1) works as "finish and
		// clear".
		if (doWhat <= Const.DO_IDLE) return;
		
		Point ptStart = Const.ptCircles[playerCircle];
		Point ptEnd = Const.ptCircles[toCircle];
		
		// A dx of 5 pixels or less counts as vertical: start (100,200) to end (103,80) gives
		// direction 3. Diagonal moves fall through to the left/right facing.
		if (Math.abs(ptStart.x - ptEnd.x) <= 5) {
			//vertical move
			if (ptStart.y >= ptEnd.y) {
				direction = 3;
			}
			else {
				direction = 2;
			}
		}
		else if (Math.abs(ptStart.y - ptEnd.y) <= 5) {
			//go to side view
			if (ptStart.x >= ptEnd.x) {
				direction = 1;
			}
			else {
				direction = 0;
			}
		}
		else {
			if (ptStart.x >= ptEnd.x) {
				direction = 1;
			}
			else {
				direction = 0;
			}
		}
		
		// Straight-line distance over ONESTEP, truncated: start (0,0) to end (60,80) is 100
		// pixels, so stepCnt is 10.
		stepCnt = (int)((float)Math.sqrt(Math.pow(Math.abs(ptEnd.x - ptStart.x), 2) + Math.pow(Math.abs(ptEnd.y - ptStart.y), 2)) / ONESTEP);
		if (stepCnt > 30) {
			stepCnt = 30; //size of ptPath
			Disp.dbg("moving path array is overflow!!!");
		}
		
		for (int i=0; i<stepCnt; i++) {
			float x, y;
			// Point i sits i/stepCnt of the way along, so the last point stops one step short of
			// the target; the player only lands on the circle when playerCircle takes circleTo at
			// the end.
			x = (float)i / (float)stepCnt * (float)(ptEnd.x - ptStart.x) + (float)ptStart.x;
			// When x changes, y is read off the line through the two circles; equal x would divide
			// by zero, so y is interpolated directly instead.
			if (ptStart.x != ptEnd.x) {
				y = (x - ptStart.x) * (ptEnd.y - ptStart.y) / (ptEnd.x - ptStart.x) + ptStart.y;
			} else {
				y = (float)i / (float)stepCnt * (float)(ptEnd.y - ptStart.y) + ptStart.y;
			}
			ptPath[i].x = (int)x;
			ptPath[i].y = (int)y;
		}
		
		// drawPassStatus subtracts these 5 before indexing ptPath, so a capped count of 30 becomes
		// 35 but ball indices still stay within 0 to 29.
		if (doWhat == Const.DO_PASS || doWhat == Const.DO_SHOOT)
			stepCnt = stepCnt + 5; //5 extra steps for the kick animation
	}
	
	public void draw(Graphics g)
	{
		if (doWhat == Const.DO_IDLE) 
			drawIdleStatus(g);
		else if (doWhat == Const.DO_MOVE) 
			drawMoveStatus(g);
		else if (doWhat == Const.DO_PASS || doWhat == Const.DO_SHOOT) 
			drawPassStatus(g);
	}
	
	private void drawIdleStatus(Graphics g)
	{
		Point pos = new Point(0, 0);
		
		if (hasBall) {
			g.drawImage(Disp.imgBall, Const.ptCircles[playerCircle], 255);
		}
		
		if (hasCursor) {
			pos.x = Const.ptCircles[playerCircle].x - Main.lp2px(10);
			pos.y = Const.ptCircles[playerCircle].y - Main.lp2px(40);
			g.drawImage(Disp.imgCursor, pos, 255);
			
			int[][] arrPath;
			if (playerTeam == 0) {
				arrPath = Const.cirPaths;
			} else {
				arrPath = Const.cirPathsD;
			}
			
			// Cycles through 9 marker frames, each held for 2 ticks: counter 25 gives 25 % 18 = 7,
			// then 7 / 2 = 3.
			int imgNo = Disp.counter % 18 / 2;
			for (int i=0; i<arrPath[playerCircle].length; i++) {
				int circle = arrPath[playerCircle][i];
				// When the user attacks with player 0, only target circles held by userTeam
				// entries 1 to 3 get a marker.
				if (Const.bUserAttack && playerNo == 0) {
					boolean bDraw = false;
					for (int j=1; j<=3; j++) {
						if (Disp.userTeam[j].playerCircle == circle) {
							bDraw = true;
							break;
						}
					}
					if (bDraw == false) continue;
				}
				
				pos.x = Const.ptCircles[circle].x - Main.lp2px(10);
				pos.y = Const.ptCircles[circle].y - Main.lp2px(40);
				g.drawImage(Disp.arrImgCursors[imgNo], pos, 255);
			}
		}
		
		// Team 0 stands left of its circle with arrImgStand; the other team stands right of it
		// with arrImgStandI.
		if (playerTeam == 0) {
			pos.x = Const.ptCircles[playerCircle].x - Main.lp2px(45);
			pos.y = Const.ptCircles[playerCircle].y - Main.lp2px(40);
			g.drawImage(Disp.arrImgStand[playerID], pos, 255);
		}
		else {
			pos.x = Const.ptCircles[playerCircle].x + Main.lp2px(15);
			pos.y = Const.ptCircles[playerCircle].y - Main.lp2px(40);
			g.drawImage(Disp.arrImgStandI[playerID], pos, 255);
		}
	}
	
	private void drawMoveStatus(Graphics g)
	{
		Point pos = new Point(0, 0);
		
		if (hasBall) {
			// The ball is offset from the path point by facing; direction 0 leaves it exactly on
			// the point.
			pos.x = ptPath[stepCur].x;
			pos.y = ptPath[stepCur].y;
			if (direction == 1) {
				pos.x -= Main.lp2px(55);
			} else if (direction == 3) {
				pos.x -= Main.lp2px(30);
			} else if (direction == 2) {
				pos.x -= Main.lp2px(30);
				pos.y += Main.lp2px(20);
			}
			g.drawImage(Disp.imgBall, pos, 255);
		}
		
		Image imgTmp = null;
		// Ten walking frames repeat, so stepCur 13 shows frame 3.
		int curImg = stepCur % 10;
		if (direction == 3) {
			imgTmp = Disp.arrImgMoveD2T[playerID][curImg];
		} else if (direction == 2) {
			imgTmp = Disp.arrImgMoveT2D[playerID][curImg];
		} else if (direction == 1) {
			imgTmp = Disp.arrImgMoveR2L[playerID][curImg];
		} else {
			imgTmp = Disp.arrImgMoveL2R[playerID][curImg];
		}
		if (playerTeam == 0) {
			pos.x = ptPath[stepCur].x - Main.lp2px(45);
			pos.y = ptPath[stepCur].y - Main.lp2px(40);
		}
		else {
			pos.x = ptPath[stepCur].x + Main.lp2px(15);
			pos.y = ptPath[stepCur].y - Main.lp2px(40);
		}
		g.drawImage(imgTmp, pos, 255);
		
		if (Disp.counter % 3 == 0) stepCur ++;
		// Setting playerCircle before setAction keeps circleTo, which setAction then resets to -1;
		// hasBall is left untouched by setAction, so the move count check still works after the
		// reset.
		if (stepCur >= stepCnt) {
			playerCircle = circleTo;
			setAction(Const.DO_IDLE, -1, -1);
			if (hasBall) Disp.moveCnt ++;
			if (playerTeam == 0) {
				Disp.attackAction = true;
			} else {
				Disp.defendAction = true;
			}
		}
	}
	
	private void drawPassStatus(Graphics g)
	{
		Point pos = new Point(0, 0);
		int curStep = stepCur;
		
		// For the first 5 steps the kick frames 0 to 4 play with the ball at the feet; after that
		// the kicker holds frame 4 while the ball follows ptPath at index stepCur - 5.
		if (curStep < 5) {
			g.drawImage(Disp.imgBall, Const.ptCircles[playerCircle], 255);

			Image imgTmp = null;
			if (direction == 3) {
				imgTmp = Disp.arrImgShootD2T[playerID][curStep];
				pos.x = Const.ptCircles[playerCircle].x - Main.lp2px(15);
				pos.y = Const.ptCircles[playerCircle].y - Main.lp2px(10);
			} else if (direction == 2) {
				imgTmp = Disp.arrImgShootT2D[playerID][curStep];
				pos.x = Const.ptCircles[playerCircle].x - Main.lp2px(15);
				pos.y = Const.ptCircles[playerCircle].y - Main.lp2px(60);
			} else if (direction == 1) {
				imgTmp = Disp.arrImgShootR2L[playerID][curStep];
				pos.x = Const.ptCircles[playerCircle].x + Main.lp2px(15);
				pos.y = Const.ptCircles[playerCircle].y - Main.lp2px(40);
			} else {
				imgTmp = Disp.arrImgShootL2R[playerID][curStep];
				pos.x = Const.ptCircles[playerCircle].x - Main.lp2px(45);
				pos.y = Const.ptCircles[playerCircle].y - Main.lp2px(40);
			}
			g.drawImage(imgTmp, pos, 255);
		} else {
			curStep -= 5;
			g.drawImage(Disp.imgBall, ptPath[curStep], 255);
			
			Image imgTmp = null;
			if (direction == 3) {
				imgTmp = Disp.arrImgShootD2T[playerID][4];
				pos.x = Const.ptCircles[playerCircle].x - Main.lp2px(15);
				pos.y = Const.ptCircles[playerCircle].y - Main.lp2px(10);
			} else if (direction == 2) {
				imgTmp = Disp.arrImgShootT2D[playerID][4];
				pos.x = Const.ptCircles[playerCircle].x - Main.lp2px(15);
				pos.y = Const.ptCircles[playerCircle].y - Main.lp2px(60);
			} else if (direction == 1) {
				imgTmp = Disp.arrImgShootR2L[playerID][4];
				pos.x = Const.ptCircles[playerCircle].x + Main.lp2px(15);
				pos.y = Const.ptCircles[playerCircle].y - Main.lp2px(40);
			} else {
				imgTmp = Disp.arrImgShootL2R[playerID][4];
				pos.x = Const.ptCircles[playerCircle].x - Main.lp2px(45);
				pos.y = Const.ptCircles[playerCircle].y - Main.lp2px(40);
			}
			g.drawImage(imgTmp, pos, 255);
		}
		
		if (Disp.counter % 3 == 0) stepCur ++;
		// The ball is cleared from the kicker before any hand-off, so for a pass it ends up only
		// on the receiver.
		if (stepCur >= stepCnt) {
			hasCursor = false;
			hasBall = false;
			// playerTo must be read before setAction resets it. Only DO_PASS hands the ball to
			// a teammate, while DO_SHOOT just drops it.
			if (doWhat == Const.DO_PASS) {
				// bUserAttack chooses which team array playerTo indexes; the user side moves the
				// cursor to the receiver, while the computer side records the receiver in
				// Disp.comPlayer.
				if (Const.bUserAttack) {
					Disp.userTeam[playerTo].hasBall = true;
					Disp.setCursor(playerTo);
				} else {
					Disp.comTeam[playerTo].hasBall = true;
					Disp.comPlayer = playerTo;
				} 
				Disp.moveCnt ++;
			}
			setAction(Const.DO_IDLE, -1, -1);
			if (playerTeam == 0) {
				Disp.attackAction = true;
			} else {
				Disp.defendAction = true;
			}
		}
	}
}
