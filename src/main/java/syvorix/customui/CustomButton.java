/*
 * Button whose background swaps between a normal and a pressed bitmap while touched. setBitmapId
 * must run first to store both resource ids; setHighlited swaps them on demand, and
 * setButtonEnable dims the background.
 */
package syvorix.customui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import syvorix.kickapp.Main;

public class CustomButton extends Button
{
	/**
	 * Both ids stay 0 until setBitmapId runs.
	 */
	int normalBitmapId;
	int clickedBitmapId;
	
	public CustomButton(Context context) 
	{
		super(context);
	}
    public CustomButton(Context context, AttributeSet attrs) 
	{
    	super(context, attrs);
	}
	
	public void setBitmapId(int normalId, int clickedId)
	{
		normalBitmapId = normalId;
		clickedBitmapId = clickedId;
		// A zero normal id clears the background instead of loading a bitmap.
		if(normalId != 0)
		{
			setBackgroundDrawable(new BitmapDrawable(Main.createResBitmap(normalBitmapId)));
		}
		else
		{
			setBackgroundDrawable(null);			
		}
	}
	
	public void setButtonEnable(boolean bEnable)
	{
		setEnabled(bEnable);
		Drawable d = this.getBackground();
		
		if(bEnable)
		{
			if(null != d)
				d.setAlpha(255);
		}
		else
		{
			if(null != d)
				d.setAlpha(76);			
		}
	}
	
	public void setHighlited(boolean flag)
	{
		if(flag)
		{
			setBackgroundDrawable(new BitmapDrawable(Main.createResBitmap(clickedBitmapId)));
		}
		else
		{
			setBackgroundDrawable(new BitmapDrawable(Main.createResBitmap(normalBitmapId)));
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(isEnabled())
		{
			// super runs first so the usual click handling, such as OnClickListener on release,
			// still fires.
			super.onTouchEvent(event);
			
			int action = event.getAction();
			switch(action) 
			{
				case MotionEvent.ACTION_DOWN:
					setBackgroundDrawable(new BitmapDrawable(Main.createResBitmap(clickedBitmapId)));
					break;
				case MotionEvent.ACTION_UP:
				// Any move after the press restores the normal image.
				case MotionEvent.ACTION_MOVE:
					setBackgroundDrawable(new BitmapDrawable(Main.createResBitmap(normalBitmapId)));
					break;
			}
			invalidate();
		}
		// Returns true even when disabled, so touches never reach parent views.
		return true;
	}
}
