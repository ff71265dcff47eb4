/*
 * Runs a landscape, full-screen game activity whose screens are laid out on an 800 by 480 design
 * grid and scaled to the device by fScale. Start-up takes two steps: onCreate only sets window
 * flags and the content view, and the first window focus measures the display, picks the scale and
 * calls initialize, which opens the logo screen. Every screen change goes through setStatus, which
 * adds a fade EffectLayout. That layout calls effectOut back twice: first with bInsert true to
 * build the new screen under the fade, then with false to remove the fade and fire any timed
 * follow-up screen. Status, scale, instance and the Disp view are static fields shared across the
 * process.
 */
package syvorix.kickapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import syvorix.customui.CustomMessage;
import syvorix.customui.CustomMessageListener;
import syvorix.views.BaseLayout;
import syvorix.views.BlueToothView;
import syvorix.views.EffectLayout;
import syvorix.views.EffectListener;
import syvorix.views.PatternView;
import syvorix.views.SelTeamView;
import syvorix.views.TitleView;
import syvorix.views.TouchView;

public class Main extends Activity implements EffectListener
{
	static int DEBUG_MODE = 0;
	/**
	 * Read when measuring the display and when choosing the scale; only the phone and tablet
	 * constants are handled, and phone is assumed unless something changes it.
	 */
	public static int mDeviceType = Const.DEVICE_TYPE_PHONE; 
	/**
	 * Set in gotoMainGame before any screen is built; static helpers such as createResBitmap reach
	 * resources through it, so an activity must have been created first.
	 */
	public static Main instance=null;
	/**
	 * Current screen, -1 until initialize seeds it; setStatus moves the old value into m_nBackStat
	 * before storing a new one.
	 */
	public static int m_nStatus=-1;
	public static int m_nBackStat=-1;
	public static int m_nSubStat=0;
	/**
	 * Screen to show once the current fade ends, or -1 for none; effectOut consumes it together
	 * with m_request_time, a delay in milliseconds.
	 */
	public static int m_request_status=-1;
	public static int m_request_time=0;
	/**
	 * Guards one-time set-up: initialize sets it and onDestroy clears it, so focus changes after
	 * the first leave the layout alone.
	 */
	static boolean gameRunning = false;
	/**
	 * Static so one game view survives screen changes; the play screen reparents it rather than
	 * always making a new one.
	 */
	static Disp disp = null;
	/**
	 * Device pixels per design unit; stays 1.0 until initialize stores the chosen scale.
	 */
	public static float fScale=1.0f;
	
	public static int mDeviceW=0;
	public static int mDeviceH=0;
	/**
	 * Centered 800 by 480 design frame built in initialize; every full screen, alert and fade
	 * layer reuses this one object.
	 */
	LayoutParams params;
	private FrameLayout lnLayout=null;
	public SharedPreferences.Editor editor=null;
	public android.content.SharedPreferences mySharedPreferences=null;
	/**
	 * True while a fade or an alert is showing; showAleart and backProc read it to ignore input
	 * during either.
	 */
	public boolean m_bAnimating=false;
	public boolean m_bSuspend=false;
	/**
	 * Null on devices without Bluetooth, which the ST_BLUETOOTH case checks before any other use.
	 */
	BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        gotoMainGame();
    }
    
    private void gotoMainGame()
    {
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
   
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before setContentView, which Android otherwise rejects with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    
        
        // Keeps the screen on and lets the game show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON 
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED 
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);		
        
        mySharedPreferences = getSharedPreferences("O", 0);
        editor = mySharedPreferences.edit();
        
        instance = this;
        setContentView(R.layout.main);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
	    super.onWindowFocusChanged(hasFocus);
	    
	    // Set-up runs only on the first focus gain; a device that fails the check gets the exit
	    // dialog instead.
	    if(!gameRunning)
	    {
	    	//Table 와 다른 디바이스에 정확하게 대응하기 위해 장착시에 장치 크기와 디스플레이 크기 자동 재설정
	    	if(!isAvaliableDevice())
	    		AppExit();
	    	else
	    	{
	    		// Ratios of the device to the 800 by 480 design; for example 854 by 480 gives
	    		// 1.0675 and 1.0.
	    		float fScaleW=(float)mDeviceW/800.0f;
	    		float fScaleH=(float)mDeviceH/480.0f;
				float dispScale=1.0f;
				
				if(mDeviceType==Const.DEVICE_TYPE_TAB)
				{
					if(mDeviceH>=480)
						dispScale=1.0f;
					else
						dispScale=Math.min(fScaleW, fScaleH);
				}
				else
				{
					// Phones tall enough for the fixed SMALE_RES_SCALE use it; others take the
					// smaller ratio so the whole frame fits, for example 1.0 for 854 by 480 when
					// it lands here.
					if(mDeviceH>=Const.SMALE_RES_SCALE*480.0f)//480*800 같은 경우
						dispScale=Const.SMALE_RES_SCALE;
					else//480*854 같은 경우
						dispScale=Math.min(fScaleW, fScaleH);
				}
				
				// Passing true makes initialize add the game view before the background.
				initialize(dispScale,true);
	    	}
	    }
    }
    
    @Override
	public void onDestroy() 
	{
        super.onDestroy();
        Disp.stop();
        // The stopped Disp has no draw thread: the next start makes a new one.
        disp = null;
        gameRunning = false;
        
        // Null when the activity goes before its window first gains focus.
        if(lnLayout != null)
        	lnLayout.removeAllViews();
    }

    public void initialize(float scale,boolean bFirstRun)
    {     
    	fScale=scale;
    	// params is built only after fScale is stored, since lp2px reads it; at scale 1.5 the
    	// frame becomes 1200 by 720.
    	lnLayout = (FrameLayout)findViewById(R.id.mainlayout);
        params=new LayoutParams(lp2px(800),lp2px(480),Gravity.CENTER);
        
        // preload puts the game view at index 0, beneath the PatternView added next, until the
        // first screen's clearSubViews removes it.
        if(bFirstRun)
        	preload();
     
        //배경 추가
        lnLayout.addView(new PatternView(getBaseContext()));
        
        if(!gameRunning)
        {
        	// Constants are set up before the first setStatus, because the logo transition and
        	// every later screen read them.
        	Const.init();
        	init();
        	gameRunning = true;
        	// Seeding both to ST_NONE means setStatus(ST_LOGO) records ST_NONE as the back status and
        	// starts the logo transition.
        	m_nStatus=Const.ST_NONE;
        	m_nBackStat=Const.ST_NONE;
            setStatus(Const.ST_LOGO);
        }
    }
    
    /**
     * Re-enters the play screen through an ordinary fade transition.
     */
    void restoreStatus()
    {
    	// setStatus copies this ST_PLAY into m_nBackStat, so the back status also reads ST_PLAY.
    	Main.m_nStatus=Const.ST_PLAY;
    	// Resets the draw state as preload does, so the game view starts from DS_NONE.
    	Disp.drawState=Const.DS_NONE;
    	instance.setStatus(Const.ST_PLAY);
    }
    
    /**
	 * 안드로이드 버전과 장치 API정보를 얻고 이 정보가 실행 가능한 버전인지를 
	 * 판단한다.
	 * @return 장치 버전이 실행 가능하면 true
	 */
	 public boolean isAvaliableDevice()
	 {
	 	int sdk = Build.VERSION.SDK_INT;

	 	// Phones from Android 2.0 on and tablets from 3.0 on, whatever the release's digits. If
	 	// neither branch matches, mDeviceW and mDeviceH keep their previous values, which are 0 on a
	 	// first run.
	 	if(sdk >= Build.VERSION_CODES.ECLAIR && mDeviceType == Const.DEVICE_TYPE_PHONE)
	 	{//Phone 에서 Device 의 높이와 폭을 구해오자.
	 		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
	 		Display display = wm.getDefaultDisplay();
	 		DisplayMetrics dm = new DisplayMetrics(); 
	 		display.getMetrics(dm); 
	 		mDeviceW = dm.widthPixels;
	 		mDeviceH  = dm.heightPixels;
	 	}
	 	else if(sdk >= Build.VERSION_CODES.HONEYCOMB && mDeviceType == Const.DEVICE_TYPE_TAB)
	 	{//Tablet 경우는 아래로직으로 타이틀바 영역을 제외하자.
 			// Tablets use the visible display frame, which leaves out system bars; its right and
 			// bottom edges serve as width and height.
 			Rect rectgle= new Rect();
 		    Window window= getWindow();
 		    window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
 		    mDeviceW = rectgle.right;
 		    mDeviceH = rectgle.bottom;
	 	}
	 	
	 	// Only tablets can be refused, and only for a visible height under 480; phones always
	 	// pass.
	 	if(mDeviceType == Const.DEVICE_TYPE_TAB)
	 	{	 		
	 		if( mDeviceH < 480 )
	 			return false;
	 	}
	 	
	 	return true;
	}
    
    public void init()
    {    	
    }
    
    public void displayPresent(FrameLayout lnSuper,int resId)
    {
    	ImageView logo=new ImageView(getBaseContext());
        logo.setScaleType(ScaleType.CENTER);
        // createResBitmap scales the picture to the current fScale before it becomes the
        // background.
        logo.setBackgroundDrawable(new BitmapDrawable(createResBitmap(resId)));
        logo.setLayoutParams(params);
        
        // Inserting at count minus one places the picture just below the last child, which during
        // a transition is the fade layer from effectStart.
        lnSuper.addView(logo,getSubCount()-1);
    }
    
    /**
     * Spins on the clock, keeping the calling thread busy for at least n milliseconds; on the UI
     * thread nothing redraws or takes input meanwhile.
     */
    public static void waiting(int n)
	{
    	long t0, t1;
   		t0 =  System.currentTimeMillis();
   		do{
   			t1 = System.currentTimeMillis();
   		}
   		while (t1 - t0 < n);
	}
    
    private int getSubCount()
    {
    	return lnLayout.getChildCount();
    }
    
    public void preload()
    {
    	if( disp == null )
		{
			disp = new Disp(getBaseContext());
		}
	    
        Disp.drawState = Const.DS_NONE;
        lnLayout.addView(disp);
    }
    
    public void clearSubViews()
    {
    	int count=getSubCount();
    	// Walks backward so each removal leaves the indices still to visit unchanged; fade layers
    	// and the background stay.
    	for(int i=count-1;i>=0;i--)
    	{
    		View v=lnLayout.getChildAt(i);
    		if(!(v instanceof EffectLayout) && !(v instanceof PatternView))
    			lnLayout.removeView(v);
    	}
    }
    
    public static Bitmap createResBitmap(int resID)
    {
    	Bitmap bitmap;
    	
    	BitmapDrawable drawable=(BitmapDrawable)instance.getResources().getDrawable(resID);
        bitmap=drawable.getBitmap();
    	
    	// At scale 1 the drawable's own bitmap is returned; otherwise a scaled copy, for example
    	// 200 by 100 at scale 1.5 becomes 300 by 150.
    	if(fScale!=1.0f)
    		bitmap=Bitmap.createScaledBitmap(bitmap, lp2px(bitmap.getWidth()), lp2px(bitmap.getHeight()), true);
		
    	return bitmap;
    }
    
    public static float flp2px(float fLp)
    {
    	return fScale*fLp;
    }
    
    /**
     * Truncates toward zero: at scale 1.5, lp2px(801) gives 1201 and px2lp(1201) gives 800, so a
     * round trip can lose a unit.
     */
    public static int lp2px(float fLp)
    {
    	return (int)(fScale*fLp);
    }
    
    public static int px2lp(float fpx)
    {
    	return (int)(fpx/fScale);
    }
    
    /**
     * Converts a view tree's design-unit sizes and margins to device pixels in place, recursing
     * into child groups. Run it once per freshly built tree, since a second pass would scale
     * everything again.
     */
    public static void setupLayout(ViewGroup vwSuper)
    {
    	for(int i=0;i<vwSuper.getChildCount();i++)
    	{
    		View viwGrp=vwSuper.getChildAt(i);
    		
    		// The three param classes are separate subclasses of MarginLayoutParams, so at most
    		// one branch runs; views with other params keep their values, but their children are
    		// still visited.
    		if(viwGrp.getLayoutParams() instanceof FrameLayout.LayoutParams){
    			FrameLayout.LayoutParams param=(FrameLayout.LayoutParams)viwGrp.getLayoutParams();
    			int nWidth=param.width,nHeight=param.height;
    			// Only positive sizes scale; MATCH_PARENT and WRAP_CONTENT are negative and pass
    			// through unchanged.
    			if(nWidth>0)
    				nWidth=lp2px(param.width);
    			if(nHeight>0)
    				nHeight=lp2px(param.height);
    			int nLeft=lp2px(param.leftMargin);
    			int nRight=lp2px(param.rightMargin);
    			int nTop=lp2px(param.topMargin);
    			int nBottom=lp2px(param.bottomMargin);
    			// The params are rebuilt and then reassigned, and the reassignment makes the view
    			// lay itself out again.
    			FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams((MarginLayoutParams)param);
    			layoutParams.gravity=param.gravity;
    			layoutParams.width=nWidth;layoutParams.height=nHeight;
    			layoutParams.setMargins(nLeft, nTop, nRight, nBottom);
    			viwGrp.setLayoutParams(layoutParams);
    		}
    		else if(viwGrp.getLayoutParams() instanceof LinearLayout.LayoutParams){
    			LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)viwGrp.getLayoutParams();
    			int nWidth=param.width,nHeight=param.height;
    			if(nWidth>0)
    				nWidth=lp2px(param.width);
    			if(nHeight>0)
    				nHeight=lp2px(param.height);
    			int nLeft=lp2px(param.leftMargin);
    			int nRight=lp2px(param.rightMargin);
    			int nTop=lp2px(param.topMargin);
    			int nBottom=lp2px(param.bottomMargin);
    			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams((MarginLayoutParams)param);
    			layoutParams.gravity=param.gravity;
    			layoutParams.width=nWidth;layoutParams.height=nHeight;
    			layoutParams.setMargins(nLeft, nTop, nRight, nBottom);
    			viwGrp.setLayoutParams(layoutParams);
    		}
    		else if(viwGrp.getLayoutParams() instanceof RelativeLayout.LayoutParams){
    			RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams)viwGrp.getLayoutParams();
    			int nWidth=param.width,nHeight=param.height;
    			if(nWidth>0)
    				nWidth=lp2px(param.width);
    			if(nHeight>0)
    				nHeight=lp2px(param.height);
    			int nLeft=lp2px(param.leftMargin);
    			int nRight=lp2px(param.rightMargin);
    			int nTop=lp2px(param.topMargin);
    			int nBottom=lp2px(param.bottomMargin);
    			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams((MarginLayoutParams)param);
    			layoutParams.alignWithParent=param.alignWithParent;
    			
    			// Rules are indexed by verb, so copying each index j with addRule keeps every
    			// anchor and alignment.
    			int[] rules=param.getRules();
    			for(int j=0;j<rules.length;j++)
    				layoutParams.addRule(j,rules[j]);
    			layoutParams.width=nWidth;layoutParams.height=nHeight;
    			layoutParams.setMargins(nLeft, nTop, nRight, nBottom);
    			viwGrp.setLayoutParams(layoutParams);
    		}
    		if(viwGrp instanceof ViewGroup)
    			setupLayout((ViewGroup)viwGrp);
    	}
    }
    
    @Override
    public void updateDisplay(int status)
    {
    	// Runs from effectOut while the fade covers the screen; each case clears the previous
    	// screen and builds the new one beneath the fade.
    	switch (status) 
    	{
    		case Const.ST_LOGO:
    			clearSubViews();
	    		// The logo stays for 4000 ms after its fade ends, then effectOut moves on to the
	    		// title.
	    		m_request_status = Const.ST_TITLE;
				m_request_time = 4000;
				displayPresent(lnLayout,R.drawable.mark);
	    		break;
	     	case Const.ST_TITLE:
	     		{
	     			clearSubViews();
					TitleView tv=new TitleView(getBaseContext());
					tv.setLayoutParams(params);
					lnLayout.addView(tv,getSubCount()-1);
					
					// Returning to the title resets the shared match selections and shuts down any
					// Bluetooth session, so the next game starts from defaults.
					Const.BLUETOOTHONOFF = false;
					Const.SELCIRCLE = 0;
					Const.SELPLAYER = 0;
					Const.SELTEAM = 0;
					Const.bUserAttack = false;
					Const.ActId = -1;
					Const.ActPlayerId = -1;
					Const.ActPos = -1;
					Const.hasBall = false;
					Const.selSave = 0;
					Const.selShoot = 0;
					Const.TouchPos = -1;
					
					if(BlueToothView.mService != null)	{
						BlueToothView.mService.stop();
						BlueToothView.mService = null;
					}
					
					setupLayout(tv);
	     		}     		
			break;
			
	    	case Const.ST_ABOUT:
	    		clearSubViews();
	    		m_request_status = Const.ST_TITLE;
				m_request_time = 8000;
				displayPresent(lnLayout,R.drawable.about_bg);
	    		break;
	    	
	    	case Const.ST_WIN:
				{
					clearSubViews();
					m_request_status = Const.ST_TITLE;
					m_request_time = 4000;
					int winID = R.drawable.win_draw;
					
					// WIN_ANIMAL and WIN_HUMAN choose a win picture. LOSE_ANIMAL and LOSE_HUMAN
					// choose a lose picture only in Bluetooth play. Any other value keeps the draw
					// picture.
					if(Disp.winResult == Const.WIN_ANIMAL) {
						if(Const.BLUETOOTHONOFF) 
							winID = R.drawable.win2;
						else 
							winID = R.drawable.win_animal;
					} else if(Disp.winResult == Const.WIN_HUMAN) {
						if(Const.BLUETOOTHONOFF) 
							winID = R.drawable.win1;
						else
							winID = R.drawable.win_human;
					}else if(Disp.winResult == Const.LOSE_ANIMAL) {
						if(Const.BLUETOOTHONOFF) 
							winID = R.drawable.lose2;
					}else if(Disp.winResult == Const.LOSE_HUMAN) {
						if(Const.BLUETOOTHONOFF) 
							winID = R.drawable.lose1;
					}
					displayPresent(lnLayout,winID);
					
					// Bluetooth mode is switched off only after the picture is chosen, since the
					// choice above reads it.
					Const.BLUETOOTHONOFF = false;
					if(BlueToothView.mService != null)	BlueToothView.mService.stop();
				}				
		     	break;   	
	     	
	     	case Const.ST_SELTEAM:
 			{
 				clearSubViews();
 				SelTeamView stv=new SelTeamView(getBaseContext());
				stv.setLayoutParams(params);
				lnLayout.addView(stv,getSubCount()-1);
				
				setupLayout(stv);
 			}
	     		break;
	     		
    		case Const.ST_PLAY:
				{
					clearSubViews();
					
					BaseLayout bb = new BaseLayout(getBaseContext());
					TouchView touchV=new TouchView(getBaseContext());
					
					// A view can have only one parent, so a reused Disp is detached from the
					// previous match's BaseLayout before it joins the new one.
					if( disp == null )
					{
						disp = new Disp(this);
					}
					else
					{
						BaseLayout b = (BaseLayout)disp.getParent();
						if( b != null )
							b.removeAllViews();
					}
					disp.getHolder().setFormat(PixelFormat.TRANSPARENT);
					bb.addView(disp);					
									
					bb.setLayoutParams(params);
					lnLayout.addView(bb, getSubCount()-1, params);
					// Added after bb at count minus one, so the touch layer ends up above the game
					// view and still below the fade layer.
					lnLayout.addView(touchV,getSubCount()-1);
				}
				break;
    		case Const.ST_BLUETOOTH:
				{
					// This break leaves the switch, so no Bluetooth screen is built; setStatus has
					// already begun the title transition.
					if (mBluetoothAdapter == null) { 
			            Toast.makeText(getBaseContext(), "This device does not support Bluetooth!", Toast.LENGTH_LONG).show();
			            setStatus(Const.ST_TITLE);
			            break;
					}
					
					// The enable request returns through onActivityResult later, so the check
					// below sees the earlier state and asks for discoverability only when
					// Bluetooth was already on.
					if (!mBluetoothAdapter.isEnabled()) {
				        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				        startActivityForResult(enableBtIntent, Const.REQUEST_ENABLE_BT);
					}
					
					if( mBluetoothAdapter.isEnabled() ) {
						ensureDiscoverable();
					}
						
					clearSubViews();
					BlueToothView btv=new BlueToothView(getBaseContext());
					btv.setLayoutParams(params);
					lnLayout.addView(btv,getSubCount()-1);
					
					setupLayout(btv);
				}
				break;
		}
    	// Requests a collection after each screen swap, once the old views and bitmaps have been
    	// dropped.
    	Runtime.getRuntime().gc();
    }
    
    public void ensureDiscoverable() {
   
        if (mBluetoothAdapter.getScanMode() !=
            BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            // Asks the user to make the device discoverable for 300 seconds, only when it is not
            // already connectable and discoverable.
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(discoverableIntent);
        }
    }
    
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		
 	    // Any other request code, or a refused enable, takes the else branch and leaves through
 	    // backProc, which from ST_BLUETOOTH stops the service and returns to the title.
 	    if (requestCode == Const.REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK ) {
 	        mBluetoothAdapter.enable();
 	    	    		
 	    }else {
 	        Toast.makeText(getBaseContext(), "Bluetooth was not enabled.Leaving Bluetooth soccer.", Toast.LENGTH_LONG).show();
            backProc();
 	    }
 	}
 	
    public void AppExit()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(instance);
		
		// The dialog cannot be cancelled, so OK is the only way out and it ends the process; only
		// tablets get the runErrorTab message.
		builder.setCancelable(false)
			   .setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{				
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
				System.exit(0);
			}
		});
		
		if(mDeviceType==Const.DEVICE_TYPE_TAB)
			builder.setMessage(R.string.runErrorTab);
		
		builder.show();
    }
    
    public void showGameMenu()
    {
    	
    }
    
    public void hideGameMenu()
    {
   
    }
    
    public void showAleart(int type,CustomMessageListener listener)
    {
    	// Ignored while a fade or another alert is showing, since both hold m_bAnimating.
    	if(!m_bAnimating)
    	{
    		m_bAnimating=true;
    		CustomMessage msg=new CustomMessage(getBaseContext());
        	msg.setMessageType(type);
        	msg.setOnDismissListener(listener);
        	msg.setLayoutParams(params);
        	// Added last, so the alert draws above every screen view; backProc later finds it by
        	// its layer tag.
        	lnLayout.addView(msg);
        	
        	setupLayout(msg);
    	}
    }
    
    public void hideAleart(CustomMessage msg)
    {
    	m_bAnimating=false;
    	lnLayout.removeView(msg);
    }
    
    /**
     * Records the previous screen and starts the fade; the new screen is built only later, when
     * the fade calls effectOut with bInsert true.
     */
    public void setStatus(int status)
    {
    	m_nBackStat=m_nStatus;
    	m_nStatus=status;
    	
    	effectStart();
    }
    
    @Override
	public void onResume()
    {
		super.onResume();
		
		// m_bSuspend tracks whether the activity is paused: false here, true in onPause.
		m_bSuspend = false;
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();

		m_bSuspend = true;		
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch(keyCode){    	
			case KeyEvent.KEYCODE_MENU:  
				try{
					// During play the menu key sends a synthetic event with action code 261 at the
					// origin to the touch layer, found by its tag.
					if(m_nStatus == Const.ST_PLAY) 
					{
						TouchView touchV=(TouchView) lnLayout.findViewWithTag(TouchView.getLayerTag());
			
						if( touchV != null )	
						{
							MotionEvent eventTwoTouch = MotionEvent.obtain(0, 0, 261, 0, 0, 0);
							touchV.onTouchEvent(eventTwoTouch);
						}
					}
					// The menu key is consumed in every status; only an exception falls through to
					// the default handling.
					return true;
				}
				catch(Exception e) {;}
		}
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
	public void onBackPressed()
	{
		backProc();
	}
    
    public void backProc() 
    {
    	// While m_bAnimating is set, back only closes an open alert; during a fade no alert is
    	// found and the press is ignored.
    	if(m_bAnimating)
    	{
    		CustomMessage msg=(CustomMessage)lnLayout.findViewWithTag(CustomMessage.getLayerTag());
    		if(msg!=null)
    			hideAleart(msg);
    	}
    	else
    	{
    		// Statuses with no case here, such as the logo, about and win screens, ignore back.
    		switch(m_nStatus)
    		{
    			case Const.ST_TITLE:
    				showAleart(Const.MSG_EXIT,new msgListener());
    				break;
    			case Const.ST_MENU:
    				hideGameMenu();
    				break;
    			case Const.ST_SELTEAM:
    				// In Bluetooth mode the peer is sent BTS, selections reset, and play returns
    				// to the Bluetooth screen; a failed write does the same resets and the same
    				// move.
    				if(Const.BLUETOOTHONOFF) {
    					try {
    			            BlueToothView.mService.write("BTS".getBytes());
    			        	
    						Const.SELCIRCLE = 0;
    						Const.SELPLAYER = 0;
    						Const.SELTEAM = 0;
    						Const.bUserAttack = false;
    						Const.ActId = -1;
    						Const.ActPlayerId = -1;
    						Const.ActPos = -1;
    						Const.hasBall = false;
    						Const.selSave = 0;
    						Const.selShoot = 0;
    						Const.TouchPos = -1;
    						setStatus(Const.ST_BLUETOOTH);
    					} catch (Exception e) {
    						Const.SELCIRCLE = 0;
    						Const.SELPLAYER = 0;
    						Const.SELTEAM = 0;
    						Const.bUserAttack = false;
    						Const.ActId = -1;
    						Const.ActPlayerId = -1;
    						Const.ActPos = -1;
    						Const.hasBall = false;
    						Const.selSave = 0;
    						Const.selShoot = 0;
    						Const.TouchPos = -1;
    						setStatus(Const.ST_BLUETOOTH);
    					}
    				} else {
    					setStatus(Const.ST_TITLE);
    				}
    				break;
    			case Const.ST_PLAY:
    					// In Bluetooth play, back only sends MT to the peer and stays on the play
    					// screen; only a failed write stops the session and returns to the title.
    					if(Const.BLUETOOTHONOFF) {
    						try {
    				            BlueToothView.mService.write("MT".getBytes());
    						} catch(Exception e) {
    							BlueToothView.mService.stop();
    							Const.BLUETOOTHONOFF = false;
    							setStatus(Const.ST_TITLE);
    						}
    					} else {
    						setStatus(Const.ST_TITLE);
    					}    					
    			break;
    			case Const.ST_BLUETOOTH:
    				BlueToothView.mService.stop();
    				setStatus(Const.ST_TITLE);
    			break;
    		}
    	}
    }
    
    @Override
    public void effectOut(EffectLayout me,boolean bInsert)
    {
    	// Each transition calls this twice: with bInsert true to build m_nStatus's screen under
    	// the fade, and with false once the fade is done.
    	if(bInsert)
    		updateDisplay(m_nStatus);
    	else
    	{
    		lnLayout.removeView(me);
    		m_bAnimating=false;
    		
    		if(m_request_status != -1)	{
    			// Starts the next transition after the requested delay, leaving the UI thread free
    			// meanwhile. The request is cleared so it fires only once.
    			final int nextStatus = m_request_status;
    			lnLayout.postDelayed(new Runnable() {
    				public void run() {
    					setStatus(nextStatus);
    				}
    			}, m_request_time);
    			m_request_status = -1;
    			m_request_time = 0;
    		}
    		
    		// The game resumes only after the fade layer is gone.
    		if( m_nStatus==Const.ST_PLAY)
    			Disp.resume();
    	}
    }
    
    @Override
    public void effectPause()
    {
    }
    
    public void effectStart()
    {
    	m_bAnimating=true;
    
    	EffectLayout el=new EffectLayout(getBaseContext());
    	el.startEffect(Const.ME_ANIMATION_FADE, this);
    	el.setLayoutParams(params);
    	// Added last so the fade covers every screen view; updateDisplay inserts new views below
    	// it.
    	lnLayout.addView(el);
    	
    	setupLayout(el);
    }
    
    /**
     * Handles the exit prompt that back opens from the title screen.
     */
    class msgListener implements CustomMessageListener
	{
		public void onMeesageClick(CustomMessage msg, int selIndex)
		{
			m_bAnimating=false;
			hideAleart(msg);

			// Yes ends the process; any other choice just closes the alert.
			if(selIndex==Const.MSG_YES)
				System.exit(0);
		}
	}
    
}
