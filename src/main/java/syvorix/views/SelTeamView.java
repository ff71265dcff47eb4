/*
 * Team selection screen where Button05 picks team 1 and Button06 picks team 2, both stored in
 * Disp.userTeamType. Without Bluetooth a tap goes straight to play. With Bluetooth, the SELTEAM 0
 * side sends "SP,1,n" and shows p1, while the other side shows p2. After 1000 ms mHandler either
 * shows the waiting image (SELTEAM 0) or hides it and sends "SP,2,n". imgView is static so the
 * static handler can reach it, which means it always refers to the most recently constructed
 * screen.
 */
package syvorix.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import syvorix.customui.CustomButton;
import syvorix.kickapp.Const;
import syvorix.kickapp.Disp;
import syvorix.kickapp.Main;
import syvorix.kickapp.R;

public class SelTeamView extends BaseLayout{
	
	private static final String LAYER_TAG =  SelTeamView.class.getSimpleName();
	private static ImageView imgView;
	public SelTeamView(Context context) {
		super(context);
		
		setTag(LAYER_TAG);
		
		View vwXml = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.selteam, null);
		addView(vwXml);
		
		// Arrays pair by index: each button gets its off and on images from the same row.
		int[] btnIds = {R.id.Button05, R.id.Button06};
		int[][] btnImages = {
				{R.drawable.human_off, R.drawable.human_on},
				{R.drawable.animal_off, R.drawable.animal_on}
			};
		
		for(int i = 0 ; i < btnIds.length; i++) {
			CustomButton btn = (CustomButton) vwXml.findViewById(btnIds[i]);
			btn.setBitmapId(btnImages[i][0], btnImages[i][1]);
			btn.setOnClickListener(this);
		}
		
		imgView = (ImageView)vwXml.findViewById(R.id.Waiting);
		imgView.setBackgroundResource(R.drawable.p1);
	}

	public static String getLayerTag(){
		return LAYER_TAG;
	}
	
	@Override
	public void onClick(View v) {
		// Taps during a screen transition are ignored.
		if(Main.instance.m_bAnimating){
			return;
		}
	
		switch (v.getId()) {
		case R.id.Button05:
		{
			Disp.userTeamType = 1;
			if(Const.BLUETOOTHONOFF == false) {
				Main.instance.setStatus(Const.ST_PLAY);
			} else {
				if(Const.SELTEAM == 0) {
					BlueToothView.mService.write("SP,1,1".getBytes());
					imgView.setBackgroundResource(R.drawable.p1);
				} else {
					imgView.setBackgroundResource(R.drawable.p2);
				}
				imgView.setVisibility(View.VISIBLE);
				// The delayed message is handled by mHandler below, which reads userTeamType set
				// just above.
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
		break;
		case R.id.Button06:
		{
			Disp.userTeamType = 2;
			if(Const.BLUETOOTHONOFF == false) {
				Main.instance.setStatus(Const.ST_PLAY);
			} else {
				if(Const.SELTEAM == 0) {
					BlueToothView.mService.write("SP,1,2".getBytes());
					imgView.setBackgroundResource(R.drawable.p1);
				} else {
					imgView.setBackgroundResource(R.drawable.p2);
				}
				imgView.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
		break;
   		default:
   			break;
   		}
	}
	
	
	// 블루투스 대전: 잠시 후 대기 표시를 하거나, 상대에게 팀 선택을 전송한다.
	public static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Team 1 and team 2 differ only in the final number of the message sent.
			if(Disp.userTeamType == 1) {
				if(Const.SELTEAM == 0) {
					imgView.setBackgroundResource(R.drawable.waiting);
				} else {
					imgView.setVisibility(View.GONE);
					BlueToothView.mService.write("SP,2,1".getBytes());
				}
			} else {
				if(Const.SELTEAM == 0) {
					imgView.setBackgroundResource(R.drawable.waiting);
				} else {
					imgView.setVisibility(View.GONE);
					BlueToothView.mService.write("SP,2,2".getBytes());
				}
			}
		}
	};
	
	
}
