/*
 * Title screen with three buttons leading to team select, Bluetooth play and about. On every
 * construction it resets shared match state in Const to defaults, so each return to the title
 * starts a new game.
 */
package syvorix.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import syvorix.customui.CustomButton;
import syvorix.kickapp.Const;
import syvorix.kickapp.Main;
import syvorix.kickapp.R;

public class TitleView extends BaseLayout{
	
	private static final String LAYER_TAG =  TitleView.class.getSimpleName();
	
	public TitleView(Context context) {
		super(context);
	
		setTag(LAYER_TAG);
		
		View vwXml = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.title, null);
		addView(vwXml);
		
		// Arrays pair by index: each button gets its off and on images from the same row.
		int[] btnIds = {R.id.Button01, R.id.Button02, R.id.Button03};
		int[][] btnImages = {
				{R.drawable.play_off, R.drawable.play_on},
				{R.drawable.dplay_off, R.drawable.dplay_on},
				{R.drawable.about_off, R.drawable.about_on},
			};
		
		for(int i = 0 ; i < btnIds.length; i++) {
			CustomButton btn = (CustomButton) vwXml.findViewById(btnIds[i]);
			btn.setBitmapId(btnImages[i][0], btnImages[i][1]);
			btn.setOnClickListener(this);
		}
		
		init();
	}
	
	public static String getLayerTag(){
		return LAYER_TAG;
	}

	private void init() {
		// With the flag false, SelTeamView goes straight to play unless something sets it again
		// later.
		Const.BLUETOOTHONOFF = false;
		
		Const.SELCIRCLE = 0;
		Const.SELPLAYER = 0;
		// SELTEAM 0 picks the SelTeamView branch that sends the first "SP,1" message and later
		// shows the waiting image.
		Const.SELTEAM = 0;
		Const.bUserAttack = false;
		// -1 marks no current selection for these ids and positions.
		Const.ActId = -1;
		Const.ActPlayerId = -1;
		Const.ActPos = -1;
		Const.hasBall = false;
		Const.selSave = 0;
		Const.selShoot = 0;
		Const.touched = false;
		Const.TouchPos = -1;
	}
	
	@Override
	public void onClick(View v) {
		// Taps during a screen transition are ignored, so a second press cannot start another
		// status change.
		if(Main.instance.m_bAnimating){
			return;
		}
		
		switch (v.getId()) {
		case R.id.Button01:
		{
			Main.instance.setStatus(Const.ST_SELTEAM);
		}
		break;
		case R.id.Button02:
		{
			Main.instance.setStatus(Const.ST_BLUETOOTH);
		}
		break;
		case R.id.Button03:
		{
			Main.instance.setStatus(Const.ST_ABOUT);							
		}
		break;
   		default:
   			break;
   		}
	}
	
}
