/*
 * Holds the game's shared constants and its mutable static state. These cover screen-state, action
 * and display-state codes, message codes, team and result codes, links between circle indices,
 * screen point tables and drawable id arrays indexed by player number. The point arrays stay null
 * until init fills them from layout coordinates converted by Main.lp2px. So init must run before
 * anything reads ptCircles, ptShootDir, ptSaveDir, ptDragFrom or ptDragTo. The non-final static
 * fields can be changed from any code that can see this class.
 */
package syvorix.kickapp;

import android.graphics.Point;

import java.util.UUID;

public class Const 
{
	
	
	public static final int DEVICE_TYPE_PHONE = 0;
	public static final int DEVICE_TYPE_TAB = 1;
	
	// state
	public static final int ST_NONE = 0;
	public static final int ST_LOGO = 1;
	public static final int ST_TITLE = 2;
	public static final int ST_ABOUT = 3;
	public static final int ST_MENU = 4;
	public static final int ST_SELTEAM = 5;
	public static final int ST_PLAY = 6;
	public static final int ST_WIN = 7;
	public static final int ST_BLUETOOTH = 8;
	
	//General constants
	public static final int MSG_EXIT = 0;
	public static final int MSG_NO = 1;
	/**
	 * MSG_YES has the same value, 0, as MSG_EXIT, so any comparison against one of them also
	 * matches the other.
	 */
	public static final int MSG_YES = MSG_EXIT;
	
	
	public static final int SLEEP_TIME = 30;
	public static final int MESFONT = 22;

	public static final int ME_ANIMATION_NONE = 0;
	public static final int ME_ANIMATION_FADE = 1;
	public static final int ME_ANIMATION_CROSS = 2;
	public static final int ME_ANIMATION_DROP = 3;

	public static final int PLAYERCNT = 10;
	public static final int LEFT_RIGHT = 0;// attack direction
	public static final int RIGHT_LEFT = 1;
	public static final int TOP_DOWN = 2;
	public static final int DOWN_TOP = 3;
	                            // on-off
	public static Integer REQUEST_ENABLE_BT = 1; 
	public static String RFCOMM_STRING = "SCCR";
	public static boolean BLUETOOTHONOFF = false;
	    /**
	     * A fixed RFCOMM service UUID; a client lookup only finds this service when both sides use
	     * this same value.
	     */
	    public static final UUID RFCOMM_UUID = UUID.fromString("8ce255c0-200a-11e0-ac64-0800200c9a66");
	// Game
	public static final int PG_NONE = 10;
	public static final int PG_PLAYER = 11;
	public static final int PG_GAME = 12;

	public static final int DO_IDLE = 0;
	public static final int DO_MOVE = 1;
	public static final int DO_PASS = 2;
	public static final int DO_SHOOT = 3;
	
	public static final int DS_NONE = 0;
	public static final int DS_IDLE = 1;
	public static final int DS_ANIMATION = 2;
	
	public static final int DS_MSG_SHOOT = 3;
	public static final int DS_SHOOTING = 4;
	public static final int DS_MSG_HEY = 5;
	public static final int DS_MSG_ROUND = 6;
	public static final int DS_WAIT = 7;
	public static final int DS_DWAIT = 8;
	
	public static final int HEY_DEFENDNOW = 0;
	public static final int HEY_ATTACKNOW = 1;
	public static final int HEY_GOALOK_H = 2;
	public static final int HEY_GOALOK_A = 3;
	public static final int HEY_GOALSAVE = 4;
	public static final int HEY_MOV8END = 5;
	public static final int HEY_STEALBALL = 7;	
	public static final int HEY_HUMANWIN = 8;
	public static final int HEY_ANIMALWIN = 9;
	public static final int HEY_BOTHDRAW = 10;	

	
	
	public static final int TEAM_ATTACK = 0;
	public static final int TEAM_DEFEND = 1;
	public static final int TEAM_ANIMAL = 2;
	/**
	 * TEAM_HUMAN is 1, the same as TEAM_DEFEND, while TEAM_ANIMAL is 2 and differs from
	 * TEAM_ATTACK, which is 0.
	 */
	public static final int TEAM_HUMAN = 1;
	
	public static final int WIN_ANIMAL = 0;
	public static final int WIN_HUMAN = 1;
	public static final int WIN_DRAW = 2;
	
	
	/**
	 * LOSE codes continue at 3 and 4, after the WIN codes 0–2, so every win and lose value is
	 * distinct.
	 */
	public static final int LOSE_ANIMAL = 3;
	public static final int LOSE_HUMAN = 4;


	
	/**
	 * All layout coordinates used in init lie inside this 800x480 area, for example x up to 746
	 * and y up to 390.
	 */
	public static final int DISP_W=800, DISP_H=480;    // display size
	
	public static Integer SELTEAM = 0;
	public static Integer SELPLAYER = 0;
	public static Integer SELCIRCLE = 0;
	/**
	 * ActPlayerId and the related fields below start at -1, which is not a valid index into any
	 * array here.
	 */
	public static Integer ActPlayerId = -1;

	/**
	 * Four circle indices into ptCircles for each side; defendCirNo's 17 is a goal point (16–21),
	 * outside the 16 rows of cirPaths.
	 */
	public static int attackCirNo[] = { 0, 2, 3,  5 };
	public static int defendCirNo[] = { 17, 14, 10, 12};
	
	public static Integer ActId = -1;
	public static Integer ActPos = -1;
	public static Integer TouchPos = -1;
	public static boolean GoClick = false;
	public static boolean hasBall = false;
	public static boolean bUserAttack = true;
	public static Integer selShoot = -1, selSave = -1;
	public static Integer SHOOTSAVE = 0; // 0: player 1: computer
	
	public static boolean touched = false;
 	public static float SMALE_RES_SCALE = 1.0f;
 	
	/**
	 * Row i lists the circles reachable from circle i, for i 0..15, and every entry is below 16 so
	 * it indexes this table again. Links are not always mutual: row 1 lists 0, but row 0 does not
	 * list 1.
	 */
	public static int cirPaths[][] = {
		{2,3,5},
		{0,2,6},
		{0,1,3,5,6,8},
		{0,2,4,5,7,9},
		{0,3,7},
		{0,2,3,6,7,8,9,11},
		{1,2,5,8,10},
		{3,4,5,9,12},
		{2,5,6,9,10,11,13},
		{3,5,7,8,11,12,15},
		{6,8,11,13},
		{5,8,9,10,12,13,14,15},
		{7,9,11,15},
		{8,10,11,14},
		{11,13,15},
		{9,11,12,14}
	};
	/**
	 * This is the same shape as cirPaths, but no row contains 0. Rows 13–15 list only each other,
	 * and no other row leads into them, so circles 13–15 form a closed group.
	 */
	public static int cirPathsD[][] = {
		{2,3,5},
		{2,6},
		{1,3,5,6,8},
		{2,4,5,7,9},
		{3,7},
		{2,3,6,7,8,9,11},
		{1,2,5,8,10},
		{3,4,5,9,12},
		{2,5,6,9,10,11},
		{3,5,7,8,11,12},
		{6,8,11},
		{5,8,9,10,12},
		{7,9,11},
		{14,15},
		{13,15},
		{13,14}
	};
	
	/**
	 * Groups circles 0..15 into seven columns by x position, and each index appears exactly once.
	 * For example, 6 and 7 share x 359, and 10, 11 and 12 sit near x 492–523.
	 */
	public static int circleLines[][] = {
		{0},
		{1,2,3,4},
		{5},
		{6,7},
		{8,9},
		{10,11,12},
		{13,14,15}
	};

	public static String LOCAL_PATH = "";
	public static String DRAWABLE_PATH = "";
	
	/**
	 * ptCircles has 22 slots: field circles 0–15 plus six goal points 16–21.
	 */
	public static Point[] ptDragFrom = new Point[5];
	public static Point[] ptDragTo = new Point[4];
	public static Point[] ptCircles = new Point[22];
	public static Point[] ptShootDir = new Point[3];
	public static Point[] ptSaveDir = new Point[3];
	/**
	 * Ten entries each, indexed by player number 0..9 to match PLAYERCNT; the four image arrays
	 * share one order, so one index selects every image of one player.
	 */
	public static final int resLargeImg[]  = {
		R.drawable.player_0_large,
		R.drawable.player_1_large,
		R.drawable.player_2_large,
		R.drawable.player_3_large,
		R.drawable.player_4_large,
		R.drawable.player_5_large,
		R.drawable.player_6_large,
		R.drawable.player_7_large,
		R.drawable.player_8_large,
		R.drawable.player_9_large,
	};
	public static final int resMoveImg[]  = {
		R.drawable.player_0_move,
		R.drawable.player_1_move,
		R.drawable.player_2_move,
		R.drawable.player_3_move,
		R.drawable.player_4_move,
		R.drawable.player_5_move,
		R.drawable.player_6_move,
		R.drawable.player_7_move,
		R.drawable.player_8_move,
		R.drawable.player_9_move,
	};
	public static final int resShootImg[]  = {
		R.drawable.player_0_shoot,
		R.drawable.player_1_shoot,						
		R.drawable.player_2_shoot,
		R.drawable.player_3_shoot,
		R.drawable.player_4_shoot,
		R.drawable.player_5_shoot,
		R.drawable.player_6_shoot,
		R.drawable.player_7_shoot,
		R.drawable.player_8_shoot,
		R.drawable.player_9_shoot,
	};
	public static final int resHeadImg[]  = {
		R.drawable.player_0_head,
		R.drawable.player_1_head,
		R.drawable.player_2_head,
		R.drawable.player_3_head,
		R.drawable.player_4_head,
		R.drawable.player_5_head,
		R.drawable.player_6_head,
		R.drawable.player_7_head,
		R.drawable.player_8_head,
		R.drawable.player_9_head,
	};

	public Const()
	{
		// Each construction reruns init and replaces every Point in the static arrays.
		init();
	}
	
	/**
	 * Converts each x and y separately with Main.lp2px; for example, circle 0 is built from layout
	 * point (94, 220). Calling it again allocates new Points, so any code holding the old ones
	 * keeps the old positions.
	 */
	public static void init()
	{
    	// Circle position define
    	ptCircles[0] = new Point(Main.lp2px(94), Main.lp2px(220));
    	ptCircles[1] = new Point(Main.lp2px(180), Main.lp2px(48));
    	ptCircles[2] = new Point(Main.lp2px(219), Main.lp2px(143));
    	ptCircles[3] = new Point(Main.lp2px(219), Main.lp2px(295));
    	ptCircles[4] = new Point(Main.lp2px(180), Main.lp2px(390));

    	ptCircles[5] = new Point(Main.lp2px(307), Main.lp2px(220));
    	ptCircles[6] = new Point(Main.lp2px(359), Main.lp2px(48));
    	ptCircles[7] = new Point(Main.lp2px(359), Main.lp2px(390));
    	ptCircles[8] = new Point(Main.lp2px(408), Main.lp2px(141));
    	ptCircles[9] = new Point(Main.lp2px(408), Main.lp2px(298));

    	ptCircles[10] = new Point(Main.lp2px(523), Main.lp2px(49));
    	ptCircles[11] = new Point(Main.lp2px(492), Main.lp2px(221));
    	ptCircles[12] = new Point(Main.lp2px(523), Main.lp2px(389));
    	ptCircles[13] = new Point(Main.lp2px(566), Main.lp2px(140));
    	ptCircles[14] = new Point(Main.lp2px(607), Main.lp2px(220));
    	ptCircles[15] = new Point(Main.lp2px(566), Main.lp2px(307));

    	//goal position
    	ptCircles[16] = new Point(Main.lp2px(690), Main.lp2px(180));
    	// Goal points come in two columns, 16–18 at x 690 and 19–21 at x 740–746, and share the y
    	// values 180, 222 and 267 from top to bottom.
    	ptCircles[17] = new Point(Main.lp2px(690), Main.lp2px(222));
    	ptCircles[18] = new Point(Main.lp2px(690), Main.lp2px(267));

    	ptCircles[19] = new Point(Main.lp2px(740), Main.lp2px(180));
    	ptCircles[20] = new Point(Main.lp2px(743), Main.lp2px(222));
    	ptCircles[21] = new Point(Main.lp2px(746), Main.lp2px(267));

    	// shoot position define
    	ptShootDir[0] = new Point(Main.lp2px(465), Main.lp2px(180));
    	ptShootDir[1] = new Point(Main.lp2px(505), Main.lp2px(250));
    	ptShootDir[2] = new Point(Main.lp2px(465), Main.lp2px(330));

    	// save position define
    	ptSaveDir[0] = new Point(Main.lp2px(260), Main.lp2px(160));
    	ptSaveDir[1] = new Point(Main.lp2px(230), Main.lp2px(235));
    	ptSaveDir[2] = new Point(Main.lp2px(260), Main.lp2px(310));

    	
    	// Drag position 
    	ptDragFrom[0] = new Point(Main.lp2px(65), Main.lp2px(78));
    	ptDragFrom[1] = new Point(Main.lp2px(207), Main.lp2px(78));
    	ptDragFrom[2] = new Point(Main.lp2px(352), Main.lp2px(78));
    	ptDragFrom[3] = new Point(Main.lp2px(500), Main.lp2px(78));
    	ptDragFrom[4] = new Point(Main.lp2px(650), Main.lp2px(78));

    	// Drag to position 
    	ptDragTo[0] = new Point(Main.lp2px(170), Main.lp2px(270));
    	ptDragTo[1] = new Point(Main.lp2px(288), Main.lp2px(270));
    	ptDragTo[2] = new Point(Main.lp2px(405), Main.lp2px(270));
    	ptDragTo[3] = new Point(Main.lp2px(520), Main.lp2px(270));

	}
	

	
	
	
}
