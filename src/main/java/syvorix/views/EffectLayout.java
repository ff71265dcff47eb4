/*
 * Draws a full-screen overlay that fades in, notifies the listener, then fades back out and
 * notifies it again. startEffect picks the mode. Fade and cross both add a MATCH_PARENT ImageView
 * and run a 0-to-1 alpha animation on it, with this layout as the animation listener.
 * onAnimationEnd uses m_bEnd to tell the first end from the second. Nothing in this class resets
 * m_bEnd, so each instance handles one effect run. The none mode starts no animation, so its
 * listener is never called from here.
 */
package syvorix.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import syvorix.kickapp.Const;
import syvorix.kickapp.Main;
import syvorix.kickapp.R;
import syvorix.lib.Image;

public class EffectLayout extends BaseLayout implements Animation.AnimationListener{ 	// 이펙트 관련 레이어 - 트렌지션시 하얀 페이드
	
	private static final String TAG = EffectLayout.class.getSimpleName();

	/**
	 * Duration in milliseconds read by fadeAnimation; startEffect and the mode methods overwrite
	 * it before the first fade, and the reverse fade reuses whatever value was left.
	 */
	private int ANIMATION_TIME = 1000;
	EffectListener mListener;
	
 	/**
 	 * The overlay both fades run on; fadeAnimation needs it already created and added.
 	 */
 	ImageView m_ivLeft;
 	boolean	m_bEnd;
 	
 	
 	public static String getMyTag(){
 		return TAG;
 	}
 
 	// effect 타입 (1: fade, 2: cross, 그 외: 없음)
 	int		m_animation_type;

	public EffectLayout(Context context) {
		super(context);
		setTag(TAG);
		
		// Fixed 800x480 logical size converted to pixels, matching the game's design resolution
		// used elsewhere.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Main.lp2px(800), Main.lp2px(480));
		setLayoutParams(lp);
	}
	
	/**
	 * The listener must be non-null for fade and cross types, because onAnimationEnd calls it
	 * without a check.
	 */
	public void startEffect(int type, EffectListener lis){
		mListener = lis;
		ANIMATION_TIME = 300;
		m_animation_type = type;		
		if(m_animation_type == Const.ME_ANIMATION_FADE){
			fadeView();
		}else if(m_animation_type == Const.ME_ANIMATION_CROSS){
			crossAnimation();
		}else{
			noneAnimation();
		}
	}
	
	void crossAnimation(){
		m_ivLeft = new ImageView(getContext());
		
		// Both branches give 300 ms; only the title screen also paints the overlay white.
		switch (Main.m_nStatus) {
		case Const.ST_TITLE:
			ANIMATION_TIME = 300;
			m_ivLeft.setBackgroundColor(Color.WHITE);
			break;
		default:
			ANIMATION_TIME = 300;
			break;
		}	
		
		m_ivLeft.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(m_ivLeft);
        

		fadeAnimation(0.0f, 1.0f, this);        
	}
	
	void noneAnimation(){
	
	}
	
	private void fadeView() {
		// The logo screen gets a slow 1000 ms fade; every other status gets 300 ms.
		switch (Main.m_nStatus) {
		case Const.ST_LOGO:
			ANIMATION_TIME = 1000;
			break;
		default:
			ANIMATION_TIME = 300;
			break;
		}

		m_ivLeft = new ImageView(getContext());
		// 대기 화면으로 전환할 때는 로딩 이미지를 보여준다.
		if (Main.m_nStatus == Const.ST_PLAY) {
			Image img = Image.createImage(R.drawable.loading);

			m_ivLeft.setImageBitmap(img.bitmap);
		} else {
			m_ivLeft.setBackgroundColor(Color.WHITE);
		}

		m_ivLeft.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		addView(m_ivLeft);

		fadeAnimation(0.0f, 1.0f, this);
	}
	
	void fadeAnimation(float beginAlp, float endAlp, Animation.AnimationListener o){
		
		AlphaAnimation fadeOut = new AlphaAnimation(beginAlp, endAlp);
        fadeOut.setDuration(ANIMATION_TIME);		
        // Keeps the final alpha after the animation ends, so the overlay stays opaque until the
        // reverse fade replaces it.
        fadeOut.setFillAfter(true);
		if(o != null){
			fadeOut.setAnimationListener(o);
		}
        m_ivLeft.startAnimation(fadeOut);        
	}
	 
	
	public void openDoor(){
	}
   	
    
    @Override
    public void onAnimationEnd(Animation animation) {
    
    	// First end (alpha reached 1): flag it, tell the listener with true so it can switch the
    	// screen underneath, then fade from 1 back to 0; that second end reaches the else branch
    	// and reports false.
    	if(!m_bEnd){
    		m_bEnd = true;
    		mListener.effectOut(this, true);
    		
    		if(m_animation_type == Const.ME_ANIMATION_FADE){
    			fadeAnimation(1.0f, 0.0f, this);
    		}else if(m_animation_type == Const.ME_ANIMATION_CROSS){
    			fadeAnimation(1.0f, 0.0f, this);
    		}
    		
    	}else{
    		mListener.effectOut(this, false);
    	}
    	
        
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }




}
