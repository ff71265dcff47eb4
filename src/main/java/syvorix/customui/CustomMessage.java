/*
 * Inflates the alert layout into a two-button yes/no message and reports clicks to one listener.
 * Clicks arrive as 0 for the first button and 1 otherwise. Each instance carries a fixed tag that
 * getLayerTag returns.
 */
package syvorix.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import syvorix.kickapp.R;
import syvorix.views.BaseLayout;

public final class CustomMessage extends BaseLayout implements View.OnClickListener
{
	/**
	 * Set as each instance's tag, so callers can find the message by this class name.
	 */
	private static final String LAYER_TAG = CustomMessage.class.getSimpleName();

	private CustomMessageListener _listener;
	private ImageView mMsgBg;
	
	public CustomMessage(Context context) 
	{
		super(context);
		setTag( LAYER_TAG );
		final LayoutInflater cInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View vwXml = cInflater.inflate(R.layout.alert, null);
		addView(vwXml);
		
		mMsgBg = (ImageView) vwXml.findViewById(R.id.ImageView01);

		CustomButton btn = (CustomButton) vwXml.findViewById(R.id.Button01);
		btn.setOnClickListener(this);
		btn.setBitmapId(R.drawable.yes_off, R.drawable.yes_on);

		btn = (CustomButton) vwXml.findViewById(R.id.Button02);
		btn.setOnClickListener(this);
		btn.setBitmapId(R.drawable.no_off, R.drawable.no_on);
	}

	public static String getLayerTag()
	{
		return LAYER_TAG;
	}
	
	public void setMessageType(int type)
	{
		// The type indexes this one-entry table, so 0 is the only accepted value; any other throws
		// ArrayIndexOutOfBoundsException.
		int bg[] = {R.drawable.msgexit};
		
		if(mMsgBg != null)
			mMsgBg.setImageResource(bg[type]);
	}

	public void setOnDismissListener(CustomMessageListener listener)
	{
		_listener = listener;
	}
	
	@Override
	public void onClick(View v)
	{
		// Without a listener, clicks are ignored.
		if (_listener != null) 
		{
            // Button01 (yes) gives 0; any other id, including Button02, gives 1.
            int button = ( v.getId() == R.id.Button01 ? 0 : 1 );
            _listener.onMeesageClick(this, button);
        }
	}
}
