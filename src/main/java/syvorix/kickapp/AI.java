package syvorix.kickapp;

import android.graphics.Point;

/**
 * Picks computer-team actions by setting Disp.comPlayer and calling setAction. DO_PASS carries
 * the receiving teammate's index; DO_MOVE passes -1.
 */
public class AI 
{
	/**
	 * Written by selectDefender and read right after by makeDefend.
	 */
	private static int selPlayer = -1;
	
	public static void makeDefend(int user_to)
	{
		int rnd, toCir;
		int selPos; //1->Defense 2->Block 3->Move
		int bonus;
		
		bonus = (int)(Math.random() * 100);
		
		// Player 1 goes to circle 13..15. In the next branch player 0 goes to 16..18, and saveSel
		// (1..3) records which one: 16 + rnd pairs with 1 + rnd.
		if(13 <= user_to && user_to <= 15)		//the goal defend
		{
			rnd = (int)(Math.random() * 3);
			Disp.comPlayer = 1;
			Disp.comTeam[Disp.comPlayer].setAction(Const.DO_MOVE, 13 + rnd, -1);
			return;
		}
		else if(19 <= user_to && user_to <= 21)	//the goal defend
		{
			rnd = (int)(Math.random() * 3);
			Disp.comPlayer = 0;
			Disp.saveSel = 1 + rnd;
			Disp.comTeam[Disp.comPlayer].setAction(Const.DO_MOVE, 16 + rnd, -1);
			return;
		}
		
		selPos = selectDefender(user_to);
		
		Disp.aiPlayer = selPlayer;
		// In the fallback case, players 0 and 1 return to their goal circles and others move
		// randomly.
		if(selPos == 3)
		{
			if(selPlayer == 0)
			{
				Disp.comPlayer = 0;
				toCir = 16 + (int)(Math.random() * 3);
				Disp.comTeam[Disp.comPlayer].setAction(Const.DO_MOVE, toCir, -1);
			}
			else if(selPlayer == 1)
			{
				Disp.comPlayer = 1;
				toCir = 13 + (int)(Math.random() * 3);
				Disp.comTeam[Disp.comPlayer].setAction(Const.DO_MOVE, toCir, -1);
			}
			else	
			{
				moveToRandom(selPlayer);
			}
		}
		else if(selPos == 1)	//Defend
		{
			// bonus is 0..99, so bonus > 50 forces a random move about 49% of the time.
			if(getLineNum(user_to) < 3 || bonus > 50)		//If the user_to is in front, then use random move
			{
				moveToRandom(selPlayer);
			}
			else
			{
				//Select the move
				if(Disp.comTeam[selPlayer].playerCircle == user_to)
				{
					// When already on the target circle, player 1 is moved instead of selPlayer.
					moveToRandom(1);
				}
				else
				{
					Disp.comPlayer = selPlayer;
					Disp.comTeam[Disp.comPlayer].setAction(Const.DO_MOVE, user_to, -1);
				}
			}
		}
		else if(selPos == 2)			//Block
		{
			int circle = getLineNum(Disp.userTeam[Disp.userPlayer].playerCircle);
			if(circle < 2 || bonus > 50)		//If the user player is in front, then use random move
			{
				moveToRandom(selPlayer);
			}
			else
			{
				//Select the move
				if(Disp.comTeam[selPlayer].playerCircle == Disp.userTeam[Disp.userPlayer].playerCircle)
				{
					moveToRandom(1);
				}
				else
				{
					Disp.comPlayer = selPlayer;
					Disp.comTeam[Disp.comPlayer].setAction(Const.DO_MOVE, Disp.userTeam[Disp.userPlayer].playerCircle, -1);
				}
			}
		}
	}
	
	public static void makeAttack(int user_to)
	{
		int i, j;
		int ballCircle;
		
		// Stays 0 if no computer player has hasBall set.
		int ballPlayer = 0;
		for(i=0; i<4; i++)
		{
			if(Disp.comTeam[i].hasBall)
			{
				ballPlayer = i;
				break;
			}
		}
		
		ballCircle = Disp.comTeam[ballPlayer].playerCircle;
		
		int bonus = (int)(Math.random() * 100);
		
		if(ballPlayer == 0)		//Goal killer has ball
		{
			//Get pass moves
			//Get [move from goal killer]
			int[] towardCircles = new int[Const.cirPaths[0].length]; int cnt;
			int[] pl_nums = new int[Const.cirPaths[0].length];

			cnt = 0;
			for(i=0; i<Const.cirPaths[0].length; i++)
			{
				//Make sure there is no block in recieve circle
				boolean bDefend = false;
				for(j=2; j<=3; j++)
				{
					if(Disp.userTeam[j].playerCircle == Const.cirPaths[0][i])
					{
						bDefend = true;
						break;
					}
				}
				if(bDefend) continue;
				//Make sure there is a teammate in here
				for(j=1; j<=3; j++)
				{
					if(Disp.comTeam[j].playerCircle == Const.cirPaths[0][i])
					{
						towardCircles[cnt] = Const.cirPaths[0][i];
						pl_nums[cnt++] = j;
						break;
					}
				}
			}
			
			if(cnt == 0)		//There are no tactics, use random
			{
				// rnd is 1..3, so the goal killer with the ball is never the one moved.
				int rnd = (int)(Math.random() * 3) + 1;					
				moveToRandom(rnd);
			}
			else
			{
				//Select a random pass
				int rnd = (int)(Math.random() * cnt);
				Disp.comPlayer = 0;
				Disp.comTeam[Disp.comPlayer].setAction(Const.DO_PASS, towardCircles[rnd], pl_nums[rnd]);
			}
		}
		else if(ballCircle == 11)	//At circle 11, make a shoot
		{
			int rnd = (int)(Math.random() * 3);
			Disp.comPlayer = ballPlayer;
			Disp.comTeam[Disp.comPlayer].setAction(Const.DO_MOVE, 13 + rnd, -1);
			return;			
		}
		else if(16 <= user_to && user_to <= 18)		//the goal killer in goal
		{
			int rnd = (int)(Math.random() * 3);
			Disp.shootSel = rnd + 1;
			// saveSel (1..3) set in makeDefend maps to circle 16..18 for user player 0.
			Disp.userTeam[0].setAction(Const.DO_MOVE, Disp.saveSel + 15, -1);
		}
		else
		{
			if(user_to == ballCircle)
			{
				//Try to make a lob 80%
				if(bonus <= 80)
				{
					int rnd = (int)(Math.random() * Const.cirPaths[ballCircle].length);
					boolean bPassed = false;
					for(i=0; i<4; i++)
					{
						if(i == ballPlayer) continue;

						if(Disp.comTeam[i].playerCircle == Const.cirPaths[ballCircle][rnd])
						{
							Disp.comPlayer = ballPlayer;
							Disp.comTeam[Disp.comPlayer].setAction(Const.DO_PASS, Const.cirPaths[ballCircle][rnd], i);
							bPassed = true;
							break;
						}
					}
					if(!bPassed)
					{
						Disp.comPlayer = ballPlayer;
						Disp.comTeam[Disp.comPlayer].setAction(Const.DO_MOVE, Const.cirPaths[ballCircle][rnd], -1);
					}
				}
				else	//move randomly
				{
					int rnd = (int)(Math.random() * 3) + 1;
					// Rerolls until it differs from the ball carrier; with three choices this ends
					// quickly.
					while(rnd == ballPlayer)
					{
						rnd = (int)(Math.random() * 3) + 1;
					}
					moveToRandom(rnd);
				}
			}
			else
			{
				//Make a list circle can move to
				int[] towardCircles = new int[Const.cirPaths[ballCircle].length]; int cnt;
				int[] pl_nums = new int[Const.cirPaths[ballCircle].length];

				cnt = 0;
				for(i=0; i<Const.cirPaths[ballCircle].length; i++)
				{
					boolean bDefend = false;
					//Check defender
					for(j=1; j<=3; j++)
					{
						if(Disp.userTeam[j].playerCircle == Const.cirPaths[ballCircle][i])
						{
							bDefend = true;
							break;
						}
						// With bonus <= 80 (81% of calls), the user's destination is also treated
						// as blocked.
						if(bonus <= 80 && user_to == Const.cirPaths[ballCircle][i])
						{
							bDefend = true;
							break;
						}
					}

					if(bDefend) continue;

					// -1 marks an empty circle, which later becomes a plain move instead of a
					// pass.
					int playerOn = -1;
					for(j=0; j<4; j++)
					{
						if(Disp.comTeam[j].playerCircle == Const.cirPaths[ballCircle][i])
						{
							playerOn = j;
							break;
						}
					}

					towardCircles[cnt] = Const.cirPaths[ballCircle][i];
					pl_nums[cnt++] = playerOn;
				}

				//Get the circle near to front
				if(cnt == 0)		//There are no tactics, use random
				{
					int rnd = (int)(Math.random() * 3) + 1;
					while(rnd == ballPlayer)
					{
						rnd = (int)(Math.random() * 3) + 1;
					}
					moveToRandom(rnd);
				}
				else
				{
					int maxLine = 0;
					//Get maxLine number
					for(i=0; i<cnt; i++)
					{
						int lineNum = getLineNum(towardCircles[i]);
						if(lineNum > maxLine)
						{
							maxLine = lineNum;
						}
					}
					//Get max line arrays
					int[] towardCircles2 = new int[5]; int cnt2=0;
					int[] pl_nums2 = new int[5];
					for(i=0; i<cnt; i++)
					{
						int lineNum = getLineNum(towardCircles[i]);
						if(lineNum >= maxLine)		//Check line num
						{
							towardCircles2[cnt2] = towardCircles[i];
							pl_nums2[cnt2++] = pl_nums[i];
						}
					}

					if(cnt2 == 0)		//There are no tactics, use random
					{
						int rnd = (int)(Math.random() * 3) + 1;
						while(rnd == ballPlayer)
						{
							rnd = (int)(Math.random() * 3) + 1;
						}
						moveToRandom(rnd);
					}
					else		//There are tactics, use select one
					{
						//Choose move
						int rnd = (int)(Math.random() * cnt2);
						if(pl_nums2[rnd] == -1)		//No teammate on the circle, move there
						{
							Disp.comPlayer = ballPlayer;
							Disp.comTeam[Disp.comPlayer].setAction(Const.DO_MOVE, towardCircles2[rnd], -1);
						}
						else
						{
							Disp.comPlayer = ballPlayer;
							Disp.comTeam[Disp.comPlayer].setAction(Const.DO_PASS, towardCircles2[rnd], pl_nums2[rnd]);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns 1 to defend, 2 to block, 3 to move, and stores the chosen player in selPlayer. Only
	 * players 2 and 3 are tried, in priority order: on the destination, next to it, on the user
	 * player's circle, next to it. The fallback picks any of 0..3.
	 */
	public static int selectDefender(int user_to)
	{
		int outcome = 1;
		int comIdx;
		
		//check user_to circle if defender on it
		for(comIdx=2; comIdx<=3; comIdx++)
		{
			if(user_to == Disp.comTeam[comIdx].playerCircle)
			{
				selPlayer = comIdx;
				return outcome;
			}
		}
		
		//check near defender the destination, defence first
		for(comIdx=2; comIdx<=3; comIdx++)
		{
			for(int j = 0; j < Const.cirPathsD[Disp.comTeam[comIdx].playerCircle].length; j++)
			{
				if(user_to == Const.cirPathsD[Disp.comTeam[comIdx].playerCircle][j])
				{
					selPlayer = comIdx;
					return outcome;
				}
			}
		}
		
		//check blocker, if same circle then block
		for(comIdx=2; comIdx<=3; comIdx++)
		{
			if(Disp.userTeam[Disp.userPlayer].playerCircle == Disp.comTeam[comIdx].playerCircle)
			{
				selPlayer = comIdx;
				return 2;
			}
		}
		//check blocker, if near circle then block
		for(comIdx=2; comIdx<=3; comIdx++)
		{
			for(int j = 0; j < Const.cirPathsD[Disp.comTeam[comIdx].playerCircle].length; j++)
			{
				if(Disp.userTeam[Disp.userPlayer].playerCircle == Const.cirPathsD[Disp.comTeam[comIdx].playerCircle][j])
				{
					selPlayer = comIdx;
					return 2;
				}
			}
		}
		
		//else Move to your circle
		selPlayer = (int)(Math.random() * 4);
		return 3;
	}
	
	public static int getLineNum(int cir)
	{
		for(int i = 0; i <= 6; i++)
		{
			for(int j=0; j<Const.circleLines[i].length; j++)
			{
				if(Const.circleLines[i][j] == cir) return i;
			}
		}
		// A circle in none of lines 0..6 counts as line 0.
		return 0;
	}
	
	/**
	 * Moves the player to a random neighbour circle not held by another computer player. It loops
	 * until one is found, so at least one neighbour must be free.
	 */
	public static void moveToRandom(int player)
	{
		int[][] path;
		
		if(Const.bUserAttack)
			path = Const.cirPathsD;
		else
			path = Const.cirPaths;
		
		Disp.comPlayer = player;
		int playerCir = Disp.comTeam[Disp.comPlayer].playerCircle;
		int toCir=0;
		boolean bRightSel = false;		//Sellect the right circle, circle no player
		
		while(!bRightSel)
		{
			int rnd = (int)(Math.random() * path[playerCir].length);
			toCir = path[playerCir][rnd];
			bRightSel = true;
			for(int i=0; i<4; i++)
			{
				if(i==player) continue;
				if(Disp.comTeam[i].playerCircle ==  toCir)
				{
					bRightSel = false;
					break;
				}
			}
		}
		
		Disp.comTeam[Disp.comPlayer].setAction(Const.DO_MOVE, toCir, -1);
	}
	
	public static int getDistance(int cir1, int cir2)
	{
		Point pt1 = Const.ptCircles[cir1], pt2 = Const.ptCircles[cir2];
		int xdist, ydist;
		
		xdist = Math.abs(pt1.x - pt2.x); ydist = Math.abs(pt1.y - pt2.y);
		// Euclidean distance truncated to int, e.g. offsets 3 and 4 give 5.
		return (int)Math.sqrt(xdist * xdist + ydist * ydist);
	}
	
	/**
	 * Fills array with circles reachable from cirAttack that are also in cirPathsD[cirDefend] and
	 * returns their count. array must be large enough for every match.
	 */
	public static int  getCommonArray(int[] array, int cirDefend, int cirAttack)
	{
		int count = 0;
		
		for(int i = 0; i<Const.cirPaths[cirAttack].length; i++)
		{
			for(int j = 0; j< Const.cirPathsD[cirDefend].length; j++)
			{
				if(Const.cirPaths[cirAttack][i] == Const.cirPathsD[cirDefend][j])
				{
					array[count] = Const.cirPaths[cirAttack][i];
					count++;
				}
			}
		}
		return count;
	}
}
