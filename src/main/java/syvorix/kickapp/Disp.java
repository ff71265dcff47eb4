/*
 * Renders a two-team kick game onto an Android SurfaceView, with all state held in static fields
 * shared by one background DrawThread and the static game methods. The thread loops on pageState:
 * the player-select page draws the chosen players and a dragged icon, and the game page runs a
 * drawState machine in draw(). In that machine checkStatus moves play from movement (DS_ANIMATION)
 * to direction choice (DS_MSG_SHOOT), then to the shot (DS_SHOOTING) and a result message
 * (DS_MSG_HEY), and initDisp rebuilds the teams for each round. changePage and checkStatus set
 * Main.instance.m_bSuspend while they rewrite state, which makes the thread sleep instead of
 * drawing. Each draw state loads the overlay images it needs on first use and nulls the ones it
 * does not.
 */
package syvorix.kickapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import syvorix.lib.Graphics;
import syvorix.lib.Image;

/**
 * Every field is static, so all Disp instances share one holder, one Graphics and one DrawThread.
 * A new Disp only changes the holder that the running thread draws to.
 */
public class Disp extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * DELAY * 3 gives the 30 ms sleep used while the page is PG_NONE.
	 */
	public static final int DELAY = 10;
	/**
	 * curRound below this indexes the round digit as curRound / 2, and at or above it as (curRound
	 * - 1) / 2. For example, curRound 7 gives digit 3 and curRound 10 gives digit 4, which stays
	 * inside the five-entry arrImgRoundNums.
	 */
	public static final int TOTALROUND = 10;

	/**
	 * draw() locks this holder, so it needs at least one Disp to have been constructed first.
	 */
	static SurfaceHolder mHolder = null;
	static Graphics graphics = new Graphics();
	static DrawThread mThread = null;

	public static int pageState = Const.PG_PLAYER;

	public static int drawState = Const.DS_NONE;

	/**
	 * A value of 1 picks the _human player-select background and the HEY_GOALOK_H message for that
	 * team's goals. Any other value picks the _animal variants and shifts drag IDs by 5.
	 */
	public static int userTeamType = 1;
	public static int otherTeamType = 1;

	/**
	 * changePage(PG_PLAYER) sets all five entries to -1, which marks a slot as empty. Only indices
	 * 0 to 3 are drawn or turned into Players.
	 */
	public static int[] userPlayersID = new int[5];
	public static int[] comPlayersID = new int[5];

	// for animation
	public static boolean bDraw = true;
	/**
	 * This counter goes up once per frame and wraps from 1000 to 0. Its parity makes the alpha
	 * fades step every second frame, and it is reset to 0 just before checkStatus resolves a shot
	 * choice.
	 */
	public static int counter = 0;
	public static boolean winRound = false;
	public static int moveCnt = 0;
	public static int curRound = 0;
	public static int userMark = 0;
	public static int comMark = 0;
	public static int winResult = Const.WIN_DRAW;

	/**
	 * In DS_MSG_ROUND this rises by 10 on even frames and is capped at 255. initDisp starts it at
	 * 255.
	 */
	public static int roundAlpha = 0;

	/**
	 * heyID indexes the 11 message strips in imgMsgHeys, so it must stay within 0 to 10.
	 */
	public static int heyID = 0;
	public static int heyAlpha = 0;
	public static int heyPrev = Const.DS_IDLE;

	/**
	 * 0 means no direction chosen yet. Values 1 to 3 are used minus one as direction-image
	 * indices, and plus 15 or 18 as ball circle numbers.
	 */
	public static int shootSel = 0;
	public static int saveSel = 0;

	/**
	 * These are indices into userTeam and comTeam, or -1 for none. setCursor and clearCursor keep
	 * userPlayer and the hasCursor flags in step.
	 */
	public static int userPlayer = -1;
	public static int comPlayer = -1;
	public static int aiPlayer = -1;

	/**
	 * When both are true in DS_ANIMATION or DS_SHOOTING, the frame calls checkStatus instead of
	 * drawing the field.
	 */
	public static boolean attackAction = false;
	public static boolean defendAction = false;

	/**
	 * initDisp replaces all four Players on each side every round.
	 */
	public static Player[] userTeam = new Player[4];
	public static Player[] comTeam = new Player[4];

	public static boolean bGoClicked = false;
	public static int nPlayerDrag = 0;
	/**
	 * nDragID is -1 when nothing is being dragged, and ptDrag is the current drag point in pixels.
	 */
	public static int nDragID = -1;
	public static Point ptDrag = new Point(0, 0);
	public static Image imgPlayground = null;
	public static Image imgGoalbar = null;
	public static Image[] arrImgNumbers = new Image[8];
	public static Image imgBall = null;
	public static Image imgBallL = null;
	public static Image imgCursor = null;
	/**
	 * Nine 40-pixel cursor cells, starting at offset 80 in the same strip that imgCursor comes
	 * from at offset 40.
	 */
	public static Image[] arrImgCursors = new Image[9];

	public static Image imgMsgWaits = null;
	public static Image imgMsgDWait = null;

	// animation
	public static Image[] arrImgStand = new Image[10];
	/**
	 * These animation arrays are indexed by playerID (0 to 9) and then by frame, and loadResGame
	 * fills them. The _I and R2L sets are mirrored copies made with the Invert loaders.
	 */
	public static Image[] arrImgStandI = new Image[10];
	public static Image[] arrImgStandL = new Image[10];
	public static Image[] arrImgStandLI = new Image[10];
	public static Image[][] arrImgMoveL2R = new Image[10][10];
	public static Image[][] arrImgMoveR2L = new Image[10][10];
	public static Image[][] arrImgMoveT2D = new Image[10][10];
	public static Image[][] arrImgMoveD2T = new Image[10][10];
	public static Image[][] arrImgShootL2R = new Image[10][5];
	public static Image[][] arrImgShootR2L = new Image[10][5];
	public static Image[][] arrImgShootT2D = new Image[10][5];
	public static Image[][] arrImgShootD2T = new Image[10][5];

	public static Image imgShootDir = null;
	public static Image imgSaveDir = null;

	/**
	 * Three 140-pixel direction cells each. DS_SHOOTING loads them, and every other game state
	 * except DS_MSG_SHOOT's predecessor checks nulls them again.
	 */
	public static Image[] imgDefendDir = new Image[3];
	public static Image[] imgAttackDir = new Image[3];

	public static Image[] imgMsgHeys = new Image[11];

	public static Image imgMsgRoundL = null;
	public static Image imgMsgRoundR = null;

	/**
	 * The HA/AH/HH/AA banners are cut from mark_bluetooth1 and mark_bluetooth2 and used only when
	 * Const.BLUETOOTHONOFF is set. The L/R banners come from msg_roundmark.
	 */
	public static Image imgMsgRoundHA = null;
	public static Image imgMsgRoundAH = null;
	public static Image imgMsgRoundAA = null;
	public static Image imgMsgRoundHH = null;

	public static Image[] arrImgRoundNums = new Image[5];
	/**
	 * userMark and comMark index these six cells, so each score must stay within 0 to 5 to be
	 * drawn.
	 */
	public static Image[] arrImgMarkNums = new Image[6];

	public static Image imgMenuBkgrd = null;
	public static Image imgMenuPlayBtn = null;
	public static Image imgMenuPlayBtn_1 = null;
	public static Image imgMenuAboutBtn = null;
	public static Image imgMenuAboutBtn_1 = null;

	public static Image imgAboutBkgrd = null;

	public static Image imgTeamBkgrd = null;
	public static Image imgTeamHumanBtn = null;
	public static Image imgTeamHumanBtn_1 = null;
	public static Image imgTeamAnimalBtn = null;
	public static Image imgTeamAnimalBtn_1 = null;

	public static Image imgPlayerBkgrd = null;
	public static Image imgPlayerDrag = null;
	public static Image imgPlayerGoBtn = null;
	public static Image imgPlayerGoBtn_1 = null;

	public static Image[] imgPlayersSel = new Image[4];

	/**
	 * Only the first Disp starts DrawThread. Later instances keep the running thread and just
	 * point it at their own holder.
	 */
	public Disp(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		if (mThread == null) {
			mThread = new DrawThread(mHolder);
			mThread.start();
		}
		mThread.mHolder = mHolder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (mThread != null) {
			mThread.SizeChange(width, height);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Draws one frame. A null canvas, which happens before the surface is ready, skips the frame
	 * entirely. Any exception inside the frame, including an interrupt during the 200 ms pauses,
	 * is logged, and the canvas is still posted.
	 */
	public static void draw() throws InterruptedException {

		Canvas canvas = mHolder.lockCanvas();
		if (canvas != null) {
			graphics.setCanvas(canvas);
			
			try {
				counter++;
				if (counter > 999) {
					counter = 0;
				}

				// ~~~~~~~~~~~~~~~~~~~~~~~~~~~//
				// DRAW PLAYER SELECT SURFACE//
				// ~~~~~~~~~~~~~~~~~~~~~~~~~~~//

				if (pageState == Const.PG_PLAYER) {

					graphics.drawImage(imgPlayerBkgrd, 0, 0, 255);

					if (bGoClicked) {
						graphics.drawImage(imgPlayerGoBtn_1, Main.lp2px(670),
								Main.lp2px(310), 255);
					} else {
						graphics.drawImage(imgPlayerGoBtn, Main.lp2px(670),
								Main.lp2px(310), 255);
					}
					// The loop runs to 5, but only slots 0 to 3 draw a selected-player image at
					// Const.ptDragTo, and only when their ID is not -1.
					for (int i = 0; i < 5; i++) {
						if (i < 4) {
							if (userPlayersID[i] != -1) {
								graphics.drawImage(imgPlayersSel[i],
										Const.ptDragTo[i].x,
										Const.ptDragTo[i].y, 255);
							}
						}
					}
					// Team type 1 uses nDragID directly as the ptDragFrom index, while other types
					// subtract 5, so ID 7 maps to slot 2. The drag icon is hidden while the point
					// stays inside a box from 10 pixels above and left of the source to lp2px(120)
					// beyond it, and it is drawn offset by lp2px(100) from the point.
					if (nDragID != -1) {
						int nIndex = 0;
						if (userTeamType == 1) {
							nIndex = nDragID;
						} else {
							nIndex = nDragID - 5;
						}
						int nFromX = Const.ptDragFrom[nIndex].x - 10, nFromY = Const.ptDragFrom[nIndex].y - 10;
						int nToX = nFromX + Main.lp2px(120), nToY = nFromY
								+ Main.lp2px(120);
						if (!(nFromX < ptDrag.x && ptDrag.x < nToX
								&& nFromY < ptDrag.y && ptDrag.y < nToY)) {
							graphics.drawImage(imgPlayerDrag, ptDrag.x
									- Main.lp2px(100), ptDrag.y
									- Main.lp2px(100), 255);
						}
					}

				}

				// ~~~~~~~~~~~~~~//
				// START OF GAME//
				// ~~~~~~~~~~~~~~//
				if (pageState == Const.PG_GAME) {

					// The game page drops the player-select images on every frame. After the first
					// frame these assignments only rewrite nulls.
					imgPlayerGoBtn_1 = null;
					imgPlayerGoBtn = null;
					for (int i = 0; i < 4; i++) {
						imgPlayersSel[i] = null;
					}
					imgPlayerDrag = null;
					imgPlayerBkgrd = null;

					// Each case first nulls the overlay images its state does not use and then
					// creates the ones it needs if they are null. Re-entering a state therefore
					// reloads its images.
					switch (drawState) {
					case Const.DS_NONE:
						graphics.setColor(0xff0000ff);
						graphics.drawRect(0, 0, Main.lp2px(800),
								Main.lp2px(480));
						break;

					case Const.DS_IDLE:
						// ROUND
						imgMsgRoundL = null;
						imgMsgRoundR = null;
						imgMsgRoundHA = null;
						imgMsgRoundAH = null;
						imgMsgRoundAA = null;
						imgMsgRoundHH = null;
						for (int i = 0; i < 5; i++) {
							arrImgRoundNums[i] = null;
						}
						for (int i = 0; i < 6; i++) {
							arrImgMarkNums[i] = null;
						}
						for (int i = 0; i < 3; i++) {
							imgDefendDir[i] = null;
							imgAttackDir[i] = null;
						}
						for (int i = 0; i < 11; i++) {
							imgMsgHeys[i] = null;
						}
						drawGame(graphics);
						break;

					case Const.DS_ANIMATION:
						// ROUND
						imgMsgRoundL = null;
						imgMsgRoundR = null;
						imgMsgRoundHA = null;
						imgMsgRoundAH = null;
						imgMsgRoundAA = null;
						imgMsgRoundHH = null;
						for (int i = 0; i < 5; i++) {
							arrImgRoundNums[i] = null;
						}
						for (int i = 0; i < 6; i++) {
							arrImgMarkNums[i] = null;
						}
						for (int i = 0; i < 3; i++) {
							imgDefendDir[i] = null;
							imgAttackDir[i] = null;
						}
						for (int i = 0; i < 11; i++) {
							imgMsgHeys[i] = null;
						}

						// A resolved move spends the frame on checkStatus, so drawGame does not
						// run in this frame.
						if (attackAction && defendAction) {
							checkStatus();
						} else {
							drawGame(graphics);
						}

						break;

					case Const.DS_MSG_SHOOT:
						// ROUND
						imgMsgRoundL = null;
						imgMsgRoundR = null;
						imgMsgRoundHA = null;
						imgMsgRoundAH = null;
						imgMsgRoundAA = null;
						imgMsgRoundHH = null;
						for (int i = 0; i < 5; i++) {
							arrImgRoundNums[i] = null;
						}
						for (int i = 0; i < 6; i++) {
							arrImgMarkNums[i] = null;
						}
						for (int i = 0; i < 3; i++) {
							imgDefendDir[i] = null;
							imgAttackDir[i] = null;
						}
						for (int i = 0; i < 11; i++) {
							imgMsgHeys[i] = null;
						}

						// In single-device mode only the local side's choice is awaited: shootSel
						// when the user attacks, saveSel when the user defends. With
						// Const.BLUETOOTHONOFF set, both Const.selShoot and Const.selSave must be
						// non-zero. drawGame and drawShootMsg below still run in the same frame
						// and see whatever state checkStatus left.
						if (!Const.BLUETOOTHONOFF) {
							if (Const.bUserAttack && shootSel > 0) {
								Thread.sleep(200); // short pause before
													// resolving the chosen
													// direction
								counter = 0;
								checkStatus();
							} else if (!Const.bUserAttack && saveSel > 0) {
								Thread.sleep(200);
								counter = 0;
								checkStatus();
							}
						}
						if (Const.BLUETOOTHONOFF) {
							if (Const.selShoot > 0 && Const.selSave > 0) {
								Thread.sleep(200);
								counter = 0;
								checkStatus();
							}
						}
						drawGame(graphics);
						drawShootMsg(graphics);
						break;

					case Const.DS_SHOOTING:
						// ROUND
						imgMsgRoundL = null;
						imgMsgRoundR = null;
						imgMsgRoundHA = null;
						imgMsgRoundAH = null;
						imgMsgRoundAA = null;
						imgMsgRoundHH = null;
						for (int i = 0; i < 5; i++) {
							arrImgRoundNums[i] = null;
						}
						for (int i = 0; i < 6; i++) {
							arrImgMarkNums[i] = null;
						}
						for (int i = 0; i < 3; i++) {
							// Cells sit at offsets 0, 140 and 280. Both selection values must be 1
							// to 3 here because they are used minus one as indices.
							if (imgDefendDir[i] == null) {
								imgDefendDir[i] = Image.createSubImage(
										R.drawable.dir_defend, i * 140, 140);
							}
							if (imgAttackDir[i] == null) {
								imgAttackDir[i] = Image.createSubImage(
										R.drawable.dir_attack, i * 140, 140);
							}
						}
						if (attackAction && defendAction) {
							checkStatus();
						} else {
							drawGame(graphics);
							if (Const.BLUETOOTHONOFF) {
								graphics.drawImage(imgAttackDir[Const.selShoot - 1],
										Main.lp2px(520), Main.lp2px(330), 255);
								graphics.drawImage(imgDefendDir[Const.selSave - 1],
										Main.lp2px(660), Main.lp2px(330), 255);

							} else {
								graphics.drawImage(imgAttackDir[shootSel - 1],
										Main.lp2px(520), Main.lp2px(330), 255);
								graphics.drawImage(imgDefendDir[saveSel - 1],
										Main.lp2px(660), Main.lp2px(330), 255);
							}
						}

						break;

					case Const.DS_MSG_HEY:
						// ROUND
						imgMsgRoundL = null;
						imgMsgRoundR = null;
						imgMsgRoundHA = null;
						imgMsgRoundAH = null;
						imgMsgRoundAA = null;
						imgMsgRoundHH = null;
						for (int i = 0; i < 5; i++) {
							arrImgRoundNums[i] = null;
						}
						for (int i = 0; i < 6; i++) {
							arrImgMarkNums[i] = null;
						}
						for (int i = 0; i < 3; i++) {
							imgDefendDir[i] = null;
							imgAttackDir[i] = null;
						}

						// The result message fades in by 10 alpha every second frame up to 255.
						// Const.touched is cleared on every frame while it shows.
						for (int i = 0; i < 11; i++) {
							if (imgMsgHeys[i] == null) {
								imgMsgHeys[i] = Image.createSubImage(
										R.drawable.heys, i * 400, 400);
							}
						}
						drawGame(graphics);
						graphics.drawImage(imgMsgHeys[heyID], Main.lp2px(200),
								Main.lp2px(40), heyAlpha);

						// counting alpha number
						if (counter % 2 == 0) {
							heyAlpha += 10;
						}
						if (heyAlpha > 255) {
							heyAlpha = 255;
						}
						Const.touched = false;
						break;

					case Const.DS_MSG_ROUND:
						for (int i = 0; i < 3; i++) {
							imgDefendDir[i] = null;
							imgAttackDir[i] = null;
						}
						for (int i = 0; i < 11; i++) {
							imgMsgHeys[i] = null;
						}
						// Bluetooth mode uses the four team-pairing banners. Single-device mode
						// uses only the L/R pair.
						if (Const.BLUETOOTHONOFF) {
							if (imgMsgRoundHA == null) {
								imgMsgRoundHA = Image.createSubImage(
										R.drawable.mark_bluetooth1, 0, 605);
							}
							if (imgMsgRoundAH == null) {
								imgMsgRoundAH = Image.createSubImage(
										R.drawable.mark_bluetooth1, 605, 605);
							}
							if (imgMsgRoundHH == null) {
								imgMsgRoundHH = Image.createSubImage(
										R.drawable.mark_bluetooth2, 0, 605);
							}
							if (imgMsgRoundAA == null) {
								imgMsgRoundAA = Image.createSubImage(
										R.drawable.mark_bluetooth2, 605, 605);
							}

						} else {
							if (imgMsgRoundL == null) {
								imgMsgRoundL = Image.createSubImage(
										R.drawable.msg_roundmark, 0, 605);
							}
							if (imgMsgRoundR == null) {
								imgMsgRoundR = Image.createSubImage(
										R.drawable.msg_roundmark, 605, 605);
							}
						}
						for (int i = 0; i < 5; i++) {
							if (arrImgRoundNums[i] == null) {
								arrImgRoundNums[i] = Image.createSubImage(
										R.drawable.numbers_round, i * 70, 70);
							}
						}
						for (int i = 0; i < 6; i++) {
							if (arrImgMarkNums[i] == null) {
								arrImgMarkNums[i] = Image.createSubImage(
										R.drawable.numbers_mark, i * 50, 50);
							}
						}

						drawGame(graphics);

						if (Const.BLUETOOTHONOFF) {
							// With Const.SELTEAM 1, the local scores go at x 300 and the other
							// side's at 430. Otherwise both the score order and the HA/AH banner
							// choice are swapped, while HH and AA stay the same.
							if (Const.SELTEAM == 1) {
								if (userTeamType == 1
										&& otherTeamType == 1) {
									graphics.drawImage(imgMsgRoundHH,
											Main.lp2px(100), Main.lp2px(120),
											roundAlpha);
								} else if (userTeamType == 2
										&& otherTeamType == 2) {
									graphics.drawImage(imgMsgRoundAA,
											Main.lp2px(100), Main.lp2px(120),
											roundAlpha);
								} else if (userTeamType == 1
										&& otherTeamType == 2) {
									graphics.drawImage(imgMsgRoundHA,
											Main.lp2px(100), Main.lp2px(120),
											roundAlpha);
								} else if (userTeamType == 2
										&& otherTeamType == 1) {
									graphics.drawImage(imgMsgRoundAH,
											Main.lp2px(100), Main.lp2px(120),
											roundAlpha);
								}
								// draw numbers
								graphics.drawImage(arrImgMarkNums[userMark],
										Main.lp2px(300), Main.lp2px(220),
										roundAlpha);
								graphics.drawImage(arrImgMarkNums[comMark],
										Main.lp2px(430), Main.lp2px(220),
										roundAlpha);
							} else {
								if (userTeamType == 1
										&& otherTeamType == 1) {
									graphics.drawImage(imgMsgRoundHH,
											Main.lp2px(100), Main.lp2px(120),
											roundAlpha);
								} else if (userTeamType == 2
										&& otherTeamType == 2) {
									graphics.drawImage(imgMsgRoundAA,
											Main.lp2px(100), Main.lp2px(120),
											roundAlpha);
								} else if (userTeamType == 1
										&& otherTeamType == 2) {
									graphics.drawImage(imgMsgRoundAH,
											Main.lp2px(100), Main.lp2px(120),
											roundAlpha);
								} else if (userTeamType == 2
										&& otherTeamType == 1) {
									graphics.drawImage(imgMsgRoundHA,
											Main.lp2px(100), Main.lp2px(120),
											roundAlpha);
								}
								// draw numbers
								graphics.drawImage(arrImgMarkNums[comMark],
										Main.lp2px(300), Main.lp2px(220),
										roundAlpha);
								graphics.drawImage(arrImgMarkNums[userMark],
										Main.lp2px(430), Main.lp2px(220),
										roundAlpha);
							}
						} else {
							// Banner L is drawn when bUserAttack and userTeamType == 1 agree (both
							// true or both false), and R otherwise. The attacking side's score is
							// drawn at x 300.
							if (Const.bUserAttack) {
								if (userTeamType == 1) {
									graphics.drawImage(imgMsgRoundL,
											Main.lp2px(100), Main.lp2px(120),
											roundAlpha);
								} else {
									graphics.drawImage(imgMsgRoundR,
											Main.lp2px(100), Main.lp2px(120),
											roundAlpha);
								}
								// draw numbers
								graphics.drawImage(arrImgMarkNums[userMark],
										Main.lp2px(300), Main.lp2px(220),
										roundAlpha);
								graphics.drawImage(arrImgMarkNums[comMark],
										Main.lp2px(430), Main.lp2px(220),
										roundAlpha);
							} else {
								if (userTeamType == 1) {
									graphics.drawImage(imgMsgRoundR,
											Main.lp2px(100), Main.lp2px(120),
											roundAlpha);
								} else {
									graphics.drawImage(imgMsgRoundL,
											Main.lp2px(100), Main.lp2px(120),
											roundAlpha);
								}
								// draw numbers
								graphics.drawImage(arrImgMarkNums[comMark],
										Main.lp2px(300), Main.lp2px(220),
										roundAlpha);
								graphics.drawImage(arrImgMarkNums[userMark],
										Main.lp2px(430), Main.lp2px(220),
										roundAlpha);
							}
						}

						// draw round number
						if (curRound < TOTALROUND) {
							graphics.drawImage(arrImgRoundNums[curRound / 2],
									Main.lp2px(450), Main.lp2px(140), roundAlpha);
						} else {
							graphics.drawImage(
									arrImgRoundNums[(curRound - 1) / 2],
									Main.lp2px(450), Main.lp2px(140), roundAlpha);
						}

						// counting alpha number
						if (counter % 2 == 0) {
							roundAlpha += 10;
						}
						if (roundAlpha > 255) {
							roundAlpha = 255;
						}
						Log.v("alpha", roundAlpha + "");
						break;

					// imgMsgWaits is loaded once and is never nulled by any state, so it stays
					// loaded after the first wait.
					case Const.DS_WAIT:
						// ROUND
						imgMsgRoundL = null;
						imgMsgRoundR = null;
						imgMsgRoundHA = null;
						imgMsgRoundAH = null;
						imgMsgRoundAA = null;
						imgMsgRoundHH = null;
						for (int i = 0; i < 5; i++) {
							arrImgRoundNums[i] = null;
						}
						for (int i = 0; i < 6; i++) {
							arrImgMarkNums[i] = null;
						}
						for (int i = 0; i < 3; i++) {
							imgDefendDir[i] = null;
							imgAttackDir[i] = null;
						}
						for (int i = 0; i < 11; i++) {
							imgMsgHeys[i] = null;
						}
						if (imgMsgWaits == null) {
							imgMsgWaits = Image.createImage(R.drawable.waiting1);
						}
						drawGame(graphics);
						break;

					}

					// This runs after whichever state was drawn and uses the same positions as the
					// DS_SHOOTING single-device branch.
					if (shootSel > 0 && saveSel > 0) {
						graphics.drawImage(imgAttackDir[shootSel - 1],
								Main.lp2px(520), Main.lp2px(330), 255);
						graphics.drawImage(imgDefendDir[saveSel - 1],
								Main.lp2px(660), Main.lp2px(330), 255);
					}

				}

			} catch (Exception ex) {
				Log.e("Disp", "frame not drawn", ex);
			} finally {
				// lockCanvas must be paired with unlockCanvasAndPost, or the surface stays locked
				// and later frames cannot draw.
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	void drawString(Graphics g, String str, int x, int y, int aligh, int color) {
		g.drawString(str, x, y, aligh);
	}

	/**
	 * Renders frames back to back on the calling thread until time milliseconds have passed. It
	 * draws at least one frame for any time of 0 or more, and returns at once for a negative time.
	 */
	public static void mwait(int time) throws InterruptedException {
		if (time < 0) {
			return;
		}// if
		final long stime = System.currentTimeMillis();
		do {
			draw();
		} while ((System.currentTimeMillis() - stime) < time);
	}// void

	/**
	 * The int parameter makes this an overload of Object.wait(long) rather than a hidden version
	 * of it, so wait(200) in changePage binds here. An interrupted sleep is swallowed and simply
	 * ends early.
	 */
	public static void wait(int mill_sc) {
		try {
			Thread.sleep(mill_sc);
		} catch (Exception e) {
		}
	}// void

	/**
	 * Logs only when Main.DEBUG_MODE is 1.
	 */
	public static void dbg(String str) {
		if (Main.DEBUG_MODE == 1) {
			Log.v("DEBUG", str);
		}
	}// void

	public static void pause() {
		// PG_NONE is the idle page. Resuming goes back to player select, which resets the
		// selection.
		changePage(Const.PG_NONE);
	}

	public static void resume() {
		changePage(Const.PG_PLAYER);
	}

	public static void stop() {
		// bExit is set before joining so the run loop ends. The join is retried until it
		// completes, so an interrupt cannot leave mThread set. There is none before the first
		// Disp, nor after a stop.
		if (mThread == null)
			return;
		mThread.bExit = true;
		while (true) {
			try {
				// drawState is reset on each join attempt, so the game is not drawn while the
				// thread winds down.
				drawState = Const.DS_NONE;
				mThread.join();
				mThread = null;
				break;
			} catch (Exception e) {
			}
		}
	}// void

	/**
	 * The suspend flag makes DrawThread sleep while resources are swapped. pageState is assigned
	 * only after the new page's images are loaded, so draw() never sees the new page without them.
	 */
	public static void changePage(int page) {
		wait(200);
		Main.instance.m_bSuspend = true;
		switch (pageState) {

		}

		System.gc();

		switch (page) {
		case Const.PG_PLAYER:
			bGoClicked = false;
			nPlayerDrag = 0;
			if (userTeamType == 1) {
				imgPlayerBkgrd = Image.createImage(R.drawable.player_bkgrd_human);
			} else {
				imgPlayerBkgrd = Image.createImage(R.drawable.player_bkgrd_animal);
			}
			imgPlayerGoBtn = Image.createImage(R.drawable.player_go);
			imgPlayerGoBtn_1 = Image.createImage(R.drawable.player_go_1);

			imgMsgDWait = Image.createImage(R.drawable.waiting);

			for (int i = 0; i < 5; i++) {
				userPlayersID[i] = -1;
			}
			break;
		case Const.PG_GAME:
			// curRound is set to 0 before initDisp, so in single-device mode the user attacks the
			// first round (0 % 2 == 0).
			curRound = 0;
			comMark = 0;
			userMark = 0;
			loadResGame();
			initDisp();
			break;
		}

		pageState = page;

		Main.instance.m_bSuspend = false;
	}

	/**
	 * Both pages release the same player-select images. A null nPage would throw when the switch
	 * unboxes it.
	 */
	public static void removeRes(Integer nPage) {
		switch (nPage) {
		case Const.PG_PLAYER:
		case Const.PG_GAME:
			imgPlayerBkgrd = null;
			imgPlayerGoBtn = null;
			imgPlayerGoBtn_1 = null;
			for (int i = 0; i < 4; i++) {
				imgPlayersSel[i] = null;
			}
			break;
		}

	}

	/*
	 * GAME FUNCTIONS
	 */

	public static void initDisp() {
		// Clears all per-round selection, cursor and timing state before the teams are rebuilt.
		comPlayer = -1;
		userPlayer = -1;

		moveCnt = 0;
		shootSel = 0;
		saveSel = 0;

		Const.selSave = 0;
		Const.selShoot = 0;

		winRound = false;

		Const.touched = false;

		counter = 0;

		if (!Const.BLUETOOTHONOFF) {
			// In single-device mode sides alternate by round parity, so curRound 3 gives
			// bUserAttack false. In Bluetooth mode the starting side is whatever bUserAttack held
			// at round 0, and it is flipped on each later call.
			Const.bUserAttack = (curRound % 2 == 0);
		}

		// make turn by turn:
		if (Const.BLUETOOTHONOFF && curRound > 0) {
			if (Const.bUserAttack) {
				Const.bUserAttack = false;
			} else {
				Const.bUserAttack = true;

			}
		}

		winResult = Const.WIN_DRAW;

		// Each side's first setPlayer argument is 0 for the attacking team and 1 for the defending
		// team. Positions come from Const.attackCirNo or Const.defendCirNo by slot index, and the
		// attacking team's player 0 starts with the ball.
		for (int i = 0; i < 4; i++) {
			userTeam[i] = new Player(userPlayersID[i], i, "cubero");
			userTeam[i].doWhat = Const.DO_IDLE;
			comTeam[i] = new Player(comPlayersID[i], i, "cubero");
			comTeam[i].doWhat = Const.DO_IDLE;

			if (Const.bUserAttack) {
				userTeam[i].setPlayer(0, Const.attackCirNo[i],
						false, false);
				comTeam[i].setPlayer(1, Const.defendCirNo[i],
						false, false);
			} else {
				userTeam[i].setPlayer(1, Const.defendCirNo[i],
						false, false);
				comTeam[i].setPlayer(0, Const.attackCirNo[i],
						false, false);
			}
		}
		if (Const.bUserAttack) {
			userTeam[0].hasBall = true;
		} else {
			comTeam[0].hasBall = true;
		}
		roundAlpha = 255;
		// DS_WAIT is kept so a round reset does not leave the waiting screen. Every
		// other state restarts at the round banner.
		if (drawState != Const.DS_WAIT) {
			drawState = Const.DS_MSG_ROUND;
		}
	}

	private static void drawGame(Graphics g) {
		// Draw order matters: the field comes first, then the ball, then the goal bar over it,
		// then the players on top.
		g.drawImage(imgPlayground, 0, 0, 255);

		// The ball is drawn separately only while a result message shows, and it uses the same +18
		// and +15 circle offsets that checkStatus aims the shot at.
		if (shootSel > 0 && drawState == Const.DS_MSG_HEY) {
			if (shootSel != saveSel) {
				graphics.drawImage(imgBall, Const.ptCircles[shootSel + 18], 255);
			} else {
				graphics.drawImage(imgBall, Const.ptCircles[shootSel + 15], 255);
			}
		}
		g.drawImage(imgGoalbar, Main.lp2px(740), Main.lp2px(140), 255);

		// In DS_SHOOTING only the shooter and the defending player 0 are drawn. The selected player
		// index must be valid here.
		if (drawState == Const.DS_SHOOTING) {
			if (Const.bUserAttack) {
				userTeam[userPlayer].draw(graphics);
				comTeam[0].draw(graphics);
			} else {
				comTeam[comPlayer].draw(graphics);
				userTeam[0].draw(graphics);
			}
		} else if (drawState == Const.DS_WAIT) {
			// Same as the normal branch, plus the waiting image drawn over the players.
			for (int i = 0; i < 4; i++) {
				userTeam[i].draw(g);
				comTeam[i].draw(g);
			}
			g.drawImage(imgMsgWaits, Main.lp2px(15), Main.lp2px(160), 255);

		} else {
			for (int i = 0; i < 4; i++) {
				userTeam[i].draw(g);
				comTeam[i].draw(g);
			}

		}
	}

	public static void checkStatus() {
		// Suspending the draw loop keeps DrawThread from drawing while the teams' actions and
		// drawState are changed.
		Main.instance.m_bSuspend = true;

		Player[] attackTeam;
		Player[] defendTeam;
		if (Const.bUserAttack) {
			attackTeam = userTeam;
		} else {
			attackTeam = comTeam;
		}
		if (Const.bUserAttack) {
			defendTeam = comTeam;
		} else {
			defendTeam = userTeam;
		}

		// The first attacker with hasBall is the ball carrier, or player 0 if none has it.
		int ballPlayer = 0;
		for (int i = 0; i < 4; i++) {
			if (attackTeam[i].hasBall) {
				ballPlayer = i;
				break;
			}
		}

		if (drawState == Const.DS_ANIMATION) {
			boolean bMeet = false;
			for (int i = 0; i < 4; i++) {
				// Any defender on the ball carrier's circle blocks the attack. HEY_STEALBALL is
				// shown, and DS_ANIMATION is kept as the state it came from.
				if (attackTeam[ballPlayer].playerCircle == defendTeam[i].playerCircle) {
					bMeet = true;
					break;
				}
			}
			if (bMeet) {
				showHeyMsg(Const.HEY_STEALBALL, Const.DS_ANIMATION);
			} else {
				// Circles numbered 13 and above count as shooting range, so reaching one moves on
				// to direction choice (DS_MSG_SHOOT) instead of another move (DS_IDLE).
				if (attackTeam[ballPlayer].playerCircle >= 13) { // jump to shoot
					drawState = Const.DS_MSG_SHOOT;
				} else {
					drawState = Const.DS_IDLE;
				}
			}

		} else if (drawState == Const.DS_MSG_SHOOT) {
			// Single-device mode calls AI with circle numbers built from the same +18 and +15
			// offsets that the shot uses.
			if (!Const.BLUETOOTHONOFF) {
				if (Const.bUserAttack) {
					AI.makeDefend(shootSel + 18);
				} else {
					AI.makeAttack(saveSel + 15);
				}

				// A shot the keeper did not guess goes to circle shootSel + 18, and a guessed one
				// to shootSel + 15. For example, shootSel 2 and saveSel 3 give circle 20, and 2
				// and 2 give circle 17. drawGame uses the same offsets for the ball in DS_MSG_HEY.
				if (shootSel != saveSel) {
					attackTeam[ballPlayer].setAction(Const.DO_SHOOT,
							shootSel + 18, -1); // shoot
				} else {
					attackTeam[ballPlayer].setAction(Const.DO_SHOOT,
							shootSel + 15, -1); // shoot at the keeper
				}
				drawState = Const.DS_SHOOTING;
			}

			// In Bluetooth mode the defending team's player 0 becomes the keeper index and always
			// moves to circle selSave + 15. For example, selShoot 1 and selSave 3 send the shot to
			// circle 19 and the keeper to circle 18.
			if (Const.BLUETOOTHONOFF) {
				if (!Const.bUserAttack) {
					userPlayer = 0;
				} else {
					comPlayer = 0;
				}

				if (Const.selShoot != Const.selSave) {
					attackTeam[ballPlayer].setAction(Const.DO_SHOOT,
							Const.selShoot + 18, -1); // shoot

					if (!Const.bUserAttack) {
						userTeam[userPlayer].setAction(Const.DO_MOVE,
								Const.selSave + 15, -1);
					} else {
						comTeam[comPlayer].setAction(Const.DO_MOVE,
								Const.selSave + 15, -1);
					}
				} else {

					attackTeam[ballPlayer].setAction(Const.DO_SHOOT,
							Const.selShoot + 15, -1); // shoot

					if (!Const.bUserAttack) {
						userTeam[userPlayer].setAction(Const.DO_MOVE,
								Const.selSave + 15, -1);
					} else {
						comTeam[comPlayer].setAction(Const.DO_MOVE,
								Const.selSave + 15, -1);
					}
				}

				drawState = Const.DS_SHOOTING;
			}

		} else if (drawState == Const.DS_SHOOTING) {
			if (!Const.BLUETOOTHONOFF) {
				// Equal choices show the save message and leave the scores as they are. Otherwise
				// the scoring team's type picks the H or A goal message and that side's mark goes
				// up by one.
				if (shootSel == saveSel) { // defend!!
					showHeyMsg(Const.HEY_GOALSAVE, Const.DS_SHOOTING);
				} else { // goal !!
					if (Const.bUserAttack) {
						if (userTeamType == 1) {
							showHeyMsg(Const.HEY_GOALOK_H, Const.DS_SHOOTING);
						} else {
							showHeyMsg(Const.HEY_GOALOK_A, Const.DS_SHOOTING);
						}
					} else {
						// In single-device mode the opponent's message is the opposite of
						// userTeamType, while Bluetooth mode reads otherTeamType instead.
						if (userTeamType == 1) {
							showHeyMsg(Const.HEY_GOALOK_A, Const.DS_SHOOTING);
						} else {
							showHeyMsg(Const.HEY_GOALOK_H, Const.DS_SHOOTING);
						}
					}
					if (Const.bUserAttack) {
						userMark++;
					} else {
						comMark++;
					}
				}
			} else {
				if (Const.selShoot == Const.selSave) { // defend!!
					showHeyMsg(Const.HEY_GOALSAVE, Const.DS_SHOOTING);
				} else { // goal !!
					if (Const.bUserAttack) {
						if (userTeamType == 1) {
							showHeyMsg(Const.HEY_GOALOK_H, Const.DS_SHOOTING);
						} else {
							showHeyMsg(Const.HEY_GOALOK_A, Const.DS_SHOOTING);
						}
					} else {
						if (otherTeamType == 1) {
							showHeyMsg(Const.HEY_GOALOK_H, Const.DS_SHOOTING);
						} else {
							showHeyMsg(Const.HEY_GOALOK_A, Const.DS_SHOOTING);
						}
					}
					if (Const.bUserAttack) {
						userMark++;
					} else {
						comMark++;
					}
					// After a goal in Bluetooth mode, both remote choices are cleared to 0.
					Const.selShoot = 0;
					Const.selSave = 0;
				}
			}
		}
		Main.instance.m_bSuspend = false;
	}

	/**
	 * This switches to the message state (DS_MSG_HEY) at full opacity and records which state
	 * raised it.
	 */
	public static void showHeyMsg(int hey, int prev) {
		heyID = hey;
		heyPrev = prev;
		heyAlpha = 255;
		drawState = Const.DS_MSG_HEY;
	}

	/**
	 * Clears the current holder's flag, if any, and leaves no selected player.
	 */
	public static void clearCursor() {
		if (userPlayer > -1) {
			userTeam[userPlayer].hasCursor = false;
		}
		userPlayer = -1;
	}

	/**
	 * nPlayer must be 0 to 3. The previous holder's flag is cleared before the new one is set.
	 */
	public static void setCursor(int nPlayer) {
		if (userPlayer > -1) {
			userTeam[userPlayer].hasCursor = false;
		}
		userTeam[nPlayer].hasCursor = true;
		userPlayer = nPlayer;
	}

	/**
	 * Both prompt images are decoded on every call and dropped at the end, except on the early
	 * return. Attacking shows the selected user player's large image, and defending shows user
	 * player 0's mirrored large image.
	 */
	private static void drawShootMsg(Graphics g) {
		Point pos = new Point(0, 0);
		imgShootDir = Image.createImage(R.drawable.msg_shootdir);
		imgSaveDir = Image.createImage(R.drawable.msg_savedir);

		pos.x = Main.lp2px(165);
		pos.y = Main.lp2px(40);

		if (Const.bUserAttack) {
			g.drawImage(imgShootDir, pos, 255);
		} else {
			g.drawImage(imgSaveDir, pos, 255);
		}

		if (Const.bUserAttack) {
			pos.x = Main.lp2px(200);
			pos.y = Main.lp2px(160);
			g.drawImage(arrImgStandL[userTeam[userPlayer].playerID], pos, 255);
		} else {
			pos.x = Main.lp2px(350);
			pos.y = Main.lp2px(160);
			g.drawImage(arrImgStandLI[userTeam[0].playerID], pos, 255);
		}

		// Any shootSel other than 1 to 3, including 0 before a choice, puts the ball at (325,
		// 290). When defending with saveSel outside 1 to 3, the method returns before drawing the
		// ball.
		if (Const.bUserAttack) {
			if (shootSel == 1) {
				pos.x = Main.lp2px(400);
				pos.y = Main.lp2px(155);
			} else if (shootSel == 2) {
				pos.x = Main.lp2px(420);
				pos.y = Main.lp2px(230);
			} else if (shootSel == 3) {
				pos.x = Main.lp2px(400);
				pos.y = Main.lp2px(305);
			} else {
				pos.x = Main.lp2px(325);
				pos.y = Main.lp2px(290);
			}
		} else {
			if (saveSel == 1) {
				pos.x = Main.lp2px(200);
				pos.y = Main.lp2px(155);
			} else if (saveSel == 2) {
				pos.x = Main.lp2px(165);
				pos.y = Main.lp2px(230);
			} else if (saveSel == 3) {
				pos.x = Main.lp2px(200);
				pos.y = Main.lp2px(305);
			} else {
				return;
			}
		}
		g.drawImage(imgBallL, pos.x, pos.y, 255);

		imgShootDir = null;
		imgSaveDir = null;
	}

	public static void loadResGame() {
		// resource for game
		imgPlayground = Image.createImage(R.drawable.playground);
		imgGoalbar = Image.createImage(R.drawable.goalbar);
		imgBall = Image.createImage(R.drawable.ball);
		imgBallL = Image.createImage(R.drawable.ball_large);

		// Eight cells taken at 85-pixel steps from one numbers strip.
		for (int i = 0; i < 8; i++) {
			arrImgNumbers[i] = Image.createSubImage(R.drawable.numbers, i * 85,
					85);
		}

		imgCursor = Image.createSubImage(R.drawable.cursor, 40, 40);

		for (int i = 0; i < 9; i++) {
			arrImgCursors[i] = Image
					.createSubImage(R.drawable.cursor, i * 40 + 80, 40);
		}

		// Each player's move strip uses 50-pixel cells. Offset 0 is the standing pose, then 50 to
		// 500 hold the side-walk frames, 550 to 1000 the downward frames and 1050 to 1500 the
		// upward frames.
		for (int i = 0; i < 10; i++) {
			arrImgStand[i] = Image.createSubImage(Const.resMoveImg[i], 0, 50);
			arrImgStandI[i] = Image.createSubImageInvert(Const.resMoveImg[i],
					0, 50);
			arrImgStandL[i] = Image.createImage(Const.resLargeImg[i]);
			arrImgStandLI[i] = Image.createImageInvert(Const.resLargeImg[i]);
			for (int j = 0; j < 10; j++) {
				arrImgMoveL2R[i][j] = Image.createSubImage(Const.resMoveImg[i],
						j * 50 + 50, 50);
				arrImgMoveR2L[i][j] = Image.createSubImageInvert(
						Const.resMoveImg[i], j * 50 + 50, 50);
				arrImgMoveT2D[i][j] = Image.createSubImage(Const.resMoveImg[i],
						j * 50 + 550, 50);
				arrImgMoveD2T[i][j] = Image.createSubImage(Const.resMoveImg[i],
						j * 50 + 1050, 50);
			}
			// In the shoot strip, 0 to 200 hold the side frames, 250 to 450 the upward frames and
			// 500 to 700 the downward frames.
			for (int j = 0; j < 5; j++) {
				arrImgShootL2R[i][j] = Image.createSubImage(
						Const.resShootImg[i], j * 50, 50);
				arrImgShootR2L[i][j] = Image.createSubImageInvert(
						Const.resShootImg[i], j * 50, 50);
				arrImgShootT2D[i][j] = Image.createSubImage(
						Const.resShootImg[i], j * 50 + 500, 50);
				arrImgShootD2T[i][j] = Image.createSubImage(
						Const.resShootImg[i], j * 50 + 250, 50);
			}
		}
	}

	/**
	 * This is an inner class, so each instance is bound to the Disp that created it, though it
	 * draws only through the static draw().
	 */
	class DrawThread extends Thread {
		public SurfaceHolder mHolder;
		/**
		 * mDelay counts loop passes and wraps from 10000 to 0.
		 */
		int mWidth, mHeight, mDelay = 0;
		boolean bExit;

		public DrawThread(SurfaceHolder Holder) {
			mHolder = Holder;
			bExit = false;
		}

		public void SizeChange(int Width, int Height) {
			mWidth = Width;
			mHeight = Height;
		}

		@Override
		public synchronized void run() {
			while (!bExit) {
				mDelay++;
				if (mDelay > 9999) {
					mDelay = 0;
				}
				try {

					// Every 100th pass (mDelay 0, 100, 200 and so on) requests garbage collection
					// and sleeps 10 ms.
					if (mDelay % 100 == 0) {
						Runtime.getRuntime().gc();
						Thread.sleep(10);
					}
					if (Main.instance.m_bSuspend == true) {
						Thread.sleep(30);
					} else {
						// PG_PLAYER and PG_GAME redraw with no sleep of their own. PG_NONE idles at
						// 30 ms per loop, and any other page spins without sleeping.
						switch (pageState) {
						case Const.PG_PLAYER:
						case Const.PG_GAME:
							draw();
							break;
						case Const.PG_NONE:
							Thread.sleep(DELAY * 3);
							break;
						}
					}
				} catch (InterruptedException e) {
					// An interrupt is only printed and the loop keeps going, so setting bExit is
					// the only way to stop it.
					e.printStackTrace();
				}

			}
		}
	}

}
