/*
 * Turns screen touches into game actions by reading and writing the static state in Disp and
 * Const. Touch coordinates are first shifted so that they fall inside a centred 800x480 logical
 * layout. On ACTION_DOWN the handler branches on the page and draw state: it starts a head drag or
 * presses the go button on the player page, dismisses messages, picks a shot or save direction, or
 * selects, passes and moves players on the board circles. ACTION_MOVE and ACTION_UP carry a drag
 * through to a lineup slot. When Bluetooth is on, most choices go out through
 * BlueToothView.mService as comma-separated text instead of being applied locally.
 */
package syvorix.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import syvorix.kickapp.AI;
import syvorix.kickapp.Const;
import syvorix.kickapp.Disp;
import syvorix.kickapp.Main;
import syvorix.lib.Image;

/**
 * 화면터치렬 관리
 */
public class TouchView extends View {
	/**
	 * The constructor sets this tag on the view and getLayerTag returns it, so other code can find
	 * this layer by tag.
	 */
	private final static String LAYER_TAG = TouchView.class.getSimpleName(); 

	public static int touchedCircle1 = -1;	
	public static int pos = 0;
	
	public static boolean hasball = false;
	
	/**
	 * Holds the index of the circle that checkTouch last hit; it is reset to -1 before each board
	 * test and read by the selection logic after a hit.
	 */
	public int touchedCircle = -1;


	public TouchView(Context context) {
		super(context);
		setTag(LAYER_TAG);
	}
	
	public static String getLayerTag() {
		return LAYER_TAG;
	}
	
	/**
	 * The handler always returns true, so the view consumes the gesture and keeps getting its MOVE
	 * and UP events even when nothing matched.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// The padding centres the logical layout, so the hit boxes below compare against offset
		// coordinates; if lp2px(800) gives 800 on a 960-pixel-wide screen, padding_x is 80 and a
		// touch at x=100 becomes 20.
		int padding_x = (Main.mDeviceW - Main.lp2px(800)) / 2;    	
		int padding_y = (Main.mDeviceH - Main.lp2px(480)) / 2;
		float touchx = event.getX() - padding_x;
		float touchy = event.getY() - padding_y;
		// The whole switch is skipped while Const.touched is true, yet the event is still
		// consumed.
		if(Const.touched == false){
			// The label lets the player check below leave the entire switch, not just its loop.
			touchSwitch:
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
			{
	        	if(Disp.pageState == Const.PG_PLAYER){
					// This is the go button's box, logical 670..790 by 310..400.
					int left = Main.lp2px(670);
					int top = Main.lp2px(310);
					int right = Main.lp2px(790);
					int bot = Main.lp2px(400);
					if(left <= touchx && touchx <= right && top <= touchy && touchy <=bot){
						// The loop stops at the first empty slot. At i==3 all four slots are
						// filled, and offline play then draws the computer lineup; the inner loop
						// reuses i and leaves it at 4, which also ends this loop.
						for(int i=0; i<4; i++){
							if(Disp.userPlayersID[i] == -1){
								// not all players chosen yet
								break touchSwitch;
							}
							else if(i == 3){
								if(Const.BLUETOOTHONOFF == false){
									for(i =0; i<4; i++){
										// rnd is 0..4, so the computer gets IDs 5..9 when
										// userTeamType is 1 and 0..4 otherwise.
										int rnd = (int) (Math.random() * 5);
										if(Disp.userTeamType == 1){
											Disp.comPlayersID[i] = rnd + 5;
										} else
											Disp.comPlayersID[i] = rnd;
									}
									Disp.bGoClicked = true;
									Disp.changePage(Const.PG_GAME);
								}
							}
						}
						// This is reached only when all four IDs are set, because an empty slot
						// breaks out of the switch; IDs 2,7,0,4 with SELPLAYER 0 send
						// "GS,1,2,7,0,4".
						if(Const.BLUETOOTHONOFF == true){
		        			String text = "";
		        			for(int i = 0; i < 4; i++){
		        				// The first pass matches because text still refers to the same
		        				// literal; after a concatenation text is a new object, so a comma
		        				// precedes every later ID.
		        				if(text == ""){
		        					text += Disp.userPlayersID[i];
		        				} else {
		        					text += "," + Disp.userPlayersID[i];
		        				}
		        			}
		        			if(Const.SELPLAYER == 0){
		        				BlueToothView.mService.write(("GS,1," + text).getBytes());
		        				Const.GoClick = true;
		        			}
		        			else if(Const.SELPLAYER == 1){
		        				BlueToothView.mService.write(("GS,2," + text).getBytes());
		        			}
		        			Disp.bGoClicked = true;
		        		}
					}
					else{
						// A touch outside the go button tries to pick up one of five 120x120 head
						// tiles placed at ptDragFrom.
						Disp.nDragID = -1;
						for(int i = 0; i < 5; i++){
							left = Const.ptDragFrom[i].x;
							top = Const.ptDragFrom[i].y;
							right = left + Main.lp2px(120);
							bot = top + Main.lp2px(120);
							if(left <= touchx && touchx <= right && top <= touchy && touchy <=bot){
								// Dragged IDs follow the user's team, 0..4 for team type 1 and
								// 5..9 otherwise, the opposite of the computer's range.
								if(Disp.userTeamType != 1){
									i += 5;
								}
								Disp.nDragID = i;
								Disp.ptDrag.x = (int)touchx;
								Disp.ptDrag.y = (int)touchy;
								Disp.imgPlayerDrag = null;
								Disp.imgPlayerDrag = Image.createImage(Const.resHeadImg[Disp.nDragID]);
								break;
							}							
						}
					}
				}
				else if(Disp.drawState == Const.DS_ANIMATION){ //play mode
				}				
				else if(Disp.drawState == Const.DS_MSG_HEY){ //hey period
					
					// heyPrev decides where a tapped hey message leads: back to idle, on to the
					// next round, or a fresh reset.
					if(Disp.heyPrev == Const.DS_IDLE){
						Disp.drawState = Const.DS_IDLE;
					}
					else if(Disp.heyPrev == Const.DS_ANIMATION || Disp.heyPrev == Const.DS_SHOOTING){
						// After a play or shot the round counter advances, and once it reaches
						// TOTALROUND the round message is shown in place of resetting the board.
						Disp.curRound++;						
						if(Disp.curRound >= Disp.TOTALROUND)
							Disp.drawState = Const.DS_MSG_ROUND;
						else
							Disp.initDisp();
					}
					else if(Disp.heyPrev == Const.DS_MSG_HEY){
						Disp.initDisp();
					}
				}

				else if(Disp.drawState == Const.DS_MSG_ROUND){

					// This branch runs when the user taps the round message offline; after the
					// last round it picks the result, otherwise it announces attack or defence.
					if(Const.BLUETOOTHONOFF == false){						
						if(Disp.curRound >= Disp.TOTALROUND){
							// Offline, winResult follows the team type, not the user: WIN_HUMAN when
							// the type-1 team leads, WIN_ANIMAL when the other team leads, WIN_DRAW on a
							// draw.
							if(Disp.userMark > Disp.comMark){
								if(Disp.userTeamType == 1)
									Disp.winResult = Const.WIN_HUMAN;
								else
									Disp.winResult = Const.WIN_ANIMAL;
							}
							else if(Disp.userMark < Disp.comMark){
								if(Disp.userTeamType != 1)
									Disp.winResult = Const.WIN_HUMAN;
								else
									Disp.winResult = Const.WIN_ANIMAL;
							}
							else
								Disp.winResult = Const.WIN_DRAW;
							// The result screen is entered through setStatus(ST_WIN) for every
							// outcome, including a draw.
							Main.instance.setStatus(Const.ST_WIN);	
						}
						else if(Const.bUserAttack){
							Disp.showHeyMsg(Const.HEY_ATTACKNOW, Const.DS_IDLE);							
						}
						else {
							Disp.showHeyMsg(Const.HEY_DEFENDNOW, Const.DS_IDLE);
						}
					}
					else{
						if(Disp.curRound >= Disp.TOTALROUND){
							// With Bluetooth, a user win gives WIN_HUMAN or WIN_ANIMAL and a user loss
							// gives LOSE_HUMAN or LOSE_ANIMAL, both keyed on userTeamType.
							if(Disp.userMark > Disp.comMark){
								if(Disp.userTeamType == 1)
									Disp.winResult  = Const.WIN_HUMAN;
								else
									Disp.winResult = Const.WIN_ANIMAL;
							}
							else if(Disp.userMark < Disp.comMark){
								if(Disp.userTeamType == 1)
									Disp.winResult  = Const.LOSE_HUMAN;
								else
									Disp.winResult = Const.LOSE_ANIMAL;
							}
							else
								Disp.winResult = Const.WIN_DRAW;
							Main.instance.setStatus(Const.ST_WIN);
						}
						else if(Const.bUserAttack){
							Disp.showHeyMsg(Const.HEY_ATTACKNOW, Const.DS_IDLE);							
						}
						else {
							Disp.showHeyMsg(Const.HEY_DEFENDNOW, Const.DS_IDLE);
						}
					}			
				}
				else if(Disp.drawState == Const.DS_MSG_SHOOT){
					// There are three 100x70 direction boxes; the chosen box is stored or sent as
					// 1..3.
					if(Const.bUserAttack){
						for(int i = 0; i < 3; i++){
							int left = Const.ptShootDir[i].x; 
							int right = Const.ptShootDir[i].x + Main.lp2px(100);
							int top = Const.ptShootDir[i].y;
							int bot = Const.ptShootDir[i].y + Main.lp2px(70);
							if(left <= touchx && touchx <= right && top <= touchy && touchy <= bot){
								if(Const.BLUETOOTHONOFF == false){
									Disp.shootSel = i + 1;
		     					}
								else{
									// Bluetooth sends "GST,a,b,sel", where a is 1 or 2 from
									// SHOOTSAVE and b is 1 for a shot and 2 for a save; touching
									// the middle box with SHOOTSAVE 0 sends "GST,1,1,2".
									int sel = i + 1;
		     						if(Const.SHOOTSAVE == 0 && Const.touched == false){
		     							BlueToothView.mService.write(("GST,1,1," + sel).getBytes());
		     						}
		     						if(Const.SHOOTSAVE == 1 && Const.touched == false){
		     							BlueToothView.mService.write(("GST,2,1," + sel).getBytes());
		     						}
								}
								
								break;
							}		
						}						
					}
					else{
						// The defending user picks a save direction from ptSaveDir boxes of the
						// same size.
						for(int i = 0; i < 3; i++){
							int left = Const.ptSaveDir[i].x; 
							int right = Const.ptSaveDir[i].x + Main.lp2px(100);
							int top = Const.ptSaveDir[i].y;
							int bot = Const.ptSaveDir[i].y + Main.lp2px(70);
							if(left <= touchx && touchx <= right && top <= touchy && touchy <= bot){
								if(Const.BLUETOOTHONOFF == false){
									Disp.saveSel = i + 1;
								}
								else{
									int sel = i + 1;
									if(Const.SHOOTSAVE == 0 && Const.touched == false){
		     							BlueToothView.mService.write(("GST,1,2," + sel).getBytes());
		     						}
		     						if(Const.SHOOTSAVE == 1 && Const.touched == false){
		     							BlueToothView.mService.write(("GST,2,2," + sel).getBytes());
		     						}
								}
								break;
							}			
						}
					}					
				}
				else
				{
					// Board play: touchedCircle is cleared before the hit test so a miss leaves it
					// at -1.
					touchedCircle = -1;
					if(checkTouch(touchx, touchy) == false){
						Disp.clearCursor();
					}
					else{
						// With no player selected, a tap on a teammate's circle selects that
						// teammate, and a tap elsewhere changes nothing.
						if(Disp.userPlayer==-1){
							
							for(int k=0; k<4; k++){
								if(Disp.userTeam[k].playerCircle==touchedCircle){
									Disp.setCursor(k);
									break;
								}
							}
						}
						else{
							boolean bFound = false;
							
							// The reachability table depends on the player's team: cirPaths for
							// team 0, cirPathsD otherwise; row c lists the circles reachable from
							// circle c.
							int temp [][];
							if(Disp.userTeam[Disp.userPlayer].playerTeam == 0)
								temp = Const.cirPaths;
							else
								temp = Const.cirPathsD;
							int curCir = Disp.userTeam[Disp.userPlayer].playerCircle;
							//check if the touched circle can be reached from the current one
							for(int i=0; i<temp[curCir].length; i++){
								if(temp[curCir][i]==touchedCircle){
									bFound = true;
									break;
								}
							}
							
							// The circle is reachable. A teammate on it receives the ball (DO_PASS)
							// if the current player has it, and is otherwise just selected.
							if(bFound){								
								// bFound is reused to look for a teammate on the target, and if
								// none is found j ends at 4.
								bFound = false;
								int j;
								for(j=0; j<4; j++){
									if(Disp.userTeam[j].playerCircle==touchedCircle){
										bFound = true;
										break;
									}
								}
								if(bFound){
									// A pass happens only when the selected player holds the ball;
									// otherwise tapping a reachable teammate just moves the cursor
									// to them.
									if(Disp.userTeam[Disp.userPlayer].hasBall){
										if(Const.BLUETOOTHONOFF == false){
											// Offline, the computer answers the target circle,
											// defending while the user attacks, before the user's
											// action starts animating.
											if(Const.bUserAttack)
												AI.makeDefend(touchedCircle);
											else
												AI.makeAttack(touchedCircle);
											Disp.userTeam[Disp.userPlayer].setAction(Const.DO_PASS, touchedCircle, j);
											Disp.drawState = Const.DS_ANIMATION;
										}
										else{
											if(Const.SELCIRCLE == 0 && Const.touched == false){
					     						// The message is
					     						// "GP,side,player,circle,j,action,hasBall"; player 1
					     						// passing to teammate 2 on circle 7 sends
					     						// "GP,1,1,7,2,<DO_PASS>,true". Only side 2 resets
					     						// SELCIRCLE to 0.
					     						BlueToothView.mService.write(("GP," + "1,"+ Disp.userPlayer + "," + touchedCircle + "," + j + "," + Const.DO_PASS + "," + Disp.userTeam[Disp.userPlayer].hasBall).getBytes());
				     						}
											if(Const.SELCIRCLE == 1 && Const.touched == false){
					     						BlueToothView.mService.write(("GP," + "2,"+ Disp.userPlayer + "," + touchedCircle + "," + j + "," + Const.DO_PASS + "," + Disp.userTeam[Disp.userPlayer].hasBall).getBytes());
					     						Const.SELCIRCLE = 0;
					     					}
										}										
									}
									else{
										Disp.setCursor(j);
									}
								}
								else{
									// Player 0 never moves to an empty circle, and the cursor is
									// cleared instead.
									if(Disp.userPlayer!=0){
										
										if(Const.BLUETOOTHONOFF == false){
											if(Const.bUserAttack)
												AI.makeDefend(touchedCircle);
											else
												AI.makeAttack(touchedCircle);
										}
										else{
											if(Const.SELCIRCLE == 0 && Const.touched == false){
					     						// Here j is 4 because no teammate stands on the
					     						// target circle.
					     						BlueToothView.mService.write(("GP," + "1,"+ Disp.userPlayer + "," + touchedCircle + "," + j + "," + Const.DO_MOVE + "," + Disp.userTeam[Disp.userPlayer].hasBall).getBytes());
				     						}
											if(Const.SELCIRCLE == 1 && Const.touched == false){
					     						BlueToothView.mService.write(("GP," + "2,"+ Disp.userPlayer + "," + touchedCircle + "," + j + "," + Const.DO_MOVE + "," + Disp.userTeam[Disp.userPlayer].hasBall).getBytes());
					     						Const.SELCIRCLE = 0;
					     					}
										}										
										if(Const.BLUETOOTHONOFF == false){
											// DO_MOVE takes the player to the empty circle.
											Disp.userTeam[Disp.userPlayer].setAction(Const.DO_MOVE, touchedCircle, j);
											Disp.drawState = Const.DS_ANIMATION;
										}
									}
									else{
										Disp.clearCursor();
									}
									
								}
							}
							else {
								// For an unreachable circle, a tap on a teammate switches the
								// cursor to them, and a tap anywhere else clears it.
								boolean bFound2 = false;
								int j;
								for(j=0; j<4; j++){
									if(Disp.userTeam[j].playerCircle==touchedCircle){
										bFound2 = true;
										break;
									}
								}
								if(bFound2)
								{
									Disp.setCursor(j);
								}
								else
									Disp.clearCursor();
								
							}
						}
					}					
				}
				break;
			}
			case MotionEvent.ACTION_MOVE :{
				if(Disp.pageState == Const.PG_PLAYER){
					// The drag image follows the finger only while a head is being dragged.
					if(Disp.nDragID != -1){
						Disp.ptDrag.x = (int)touchx;
						Disp.ptDrag.y = (int)touchy;
					}
				}
				break;
			}
			
			case MotionEvent.ACTION_UP :{
	        	if(Disp.pageState == Const.PG_PLAYER){
					// Dropping into one of four 100x130 slots at ptDragTo assigns that ID and its
					// image, and a drop elsewhere discards the drag; in both cases the drag state
					// is cleared afterwards.
					if(Disp.nDragID != -1){
						for(int i = 0; i < 4; i++){
							int left = Const.ptDragTo[i].x;
							int top = Const.ptDragTo[i].y;
							int right = left + Main.lp2px(100);
							int bot = top + Main.lp2px(130);
							if(left <= touchx && touchx <= right && top <= touchy && touchy <=bot){
								Disp.userPlayersID[i] = Disp.nDragID;			
								Disp.imgPlayersSel[i] = Image.createImage(Const.resHeadImg[Disp.nDragID]);
								break;
							}
						}
						Disp.nDragID = -1;	
						Disp.imgPlayerDrag = null;	
					}
				}
				break;
			}
			}
		}
		
		return true;
	}
	
	private boolean checkTouch(float xt, float yt)
	{
		boolean bTouched = false;
		
		// only circles 0..15 are touchable
		for(int i = 0; i < 23; i++){
			// Each hit box extends 45 left, 65 right, 40 up and 20 down from the circle point;
			// circle 0's right edge is only 20 out. The first match wins, so where boxes overlap
			// the lower index takes the touch.
			int left = Const.ptCircles[i].x - Main.lp2px(45);
			int top = Const.ptCircles[i].y - Main.lp2px(40);
			int right = Const.ptCircles[i].x + Main.lp2px(65);
			int bot = Const.ptCircles[i].y + Main.lp2px(20);
			if(i == 0){
				right = Const.ptCircles[i].x + Main.lp2px(20);
			}else if(i > 15){
				break;
			}				
			
			if(left <= xt && xt <= right && top <= yt && yt <= bot){
				touchedCircle = i;
				bTouched = true;	
				break;
			}			
		}
		return bTouched;		
	}	

	/**
	 * While the user attacks, a circle held by computer players 2 or 3 cannot be chosen.
	 */
	public static boolean checkTouchedCircle(int cir)
	{
		if(Const.bUserAttack)
			for(int i = 2; i <= 3; i++){
				// Only computer players 2 and 3 are compared, so circles held by players 0 and 1
				// stay selectable, and in defence the result is always true.
				if(cir == Disp.comTeam[i].playerCircle)
					return false;
			}
		return true;
	}
}
