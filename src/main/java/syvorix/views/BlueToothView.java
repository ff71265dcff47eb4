/*
 * Shows a screen for finding and connecting to another device over Bluetooth, and turns the
 * messages exchanged with it into game state. The constructor inflates the layout and creates a
 * BluetoothService that reports back through mHandler, starting it if Bluetooth is on. The scan
 * button lists paired devices, then adds unpaired ones found by discovery through mReceiver, and
 * tapping a row connects to that device. mHandler runs the text protocol, in which commands read
 * from the peer and commands written by this side both update static fields in Const and Disp and
 * switch the screen through Main.instance.setStatus. deviceAddress is kept in step with the list
 * rows, so row i connects to address i.
 */
package syvorix.views;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Set;

import syvorix.bluetooth.BluetoothService;
import syvorix.customui.CustomButton;
import syvorix.kickapp.Const;
import syvorix.kickapp.Disp;
import syvorix.kickapp.Main;
import syvorix.kickapp.R;

public class BlueToothView extends BaseLayout {

	/**
	 * Values of msg.what that mHandler handles.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_CHANGE_STATUS = 6;

	/**
	 * Bundle keys that mHandler reads from a message's data.
	 */
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	public static final String CHANGE_STATUS = "change_status";

	private static final String LAYER_TAG = BlueToothView.class.getSimpleName();
	BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Static and shared, so each new BlueToothView replaces the service any earlier one created.
	 */
	public static BluetoothService mService = null;
	private ListView deviceListView;
	CustomButton scanBtn;

	/**
	 * Stays null until the first scan, which is why onClick checks it before clearing.
	 */
	private ArrayAdapter<String> mDevicesArrayAdapter;
	/**
	 * Holds one address per device row, in the same order as the adapter's rows.
	 */
	private ArrayList<String> deviceAddress = new ArrayList<String>();
	private ImageView imgView = null;
	private Integer index = 0;
	private Integer imgArr[] = { R.drawable.clock0, R.drawable.clock1,
			R.drawable.clock2, R.drawable.clock3, R.drawable.clock4,
			R.drawable.clock5, R.drawable.clock6, R.drawable.clock7};

	public BlueToothView(Context context) {
		super(context);

		setTag(LAYER_TAG);
		
		LayoutInflater inf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vwXml = inf.inflate(R.layout.bluetooth, null);
		addView(vwXml);
		deviceListView = (ListView) findViewById(R.id.devices);
	
		imgView = (ImageView) vwXml.findViewById(R.id.imgWait);
	
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// Without a Bluetooth adapter, the status is set to the title and no listeners or service
		// are set up.
		if( mBluetoothAdapter == null ){
			Main.instance.setStatus(Const.ST_TITLE);
			return;
		}			

		// Set once an adapter exists; the Back button and an "MT" message clear it again.
		Const.BLUETOOTHONOFF = true;
		mService = new BluetoothService(this, mHandler);
		// If Bluetooth is off, the service is created but not started here.
		if( mBluetoothAdapter.isEnabled() )
			mService.start();

		ListView dlv = (ListView) findViewById(R.id.devices);
		dlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The "No devices." row has no address.
				if( position >= deviceAddress.size() )
					return;
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice( deviceAddress.get(position) );
				// Connects only in STATE_NONE or STATE_LISTEN, the same states the handler reports as
				// "Listen Or None".
				if( mService.getState() == BluetoothService.STATE_NONE || mService.getState() == BluetoothService.STATE_LISTEN )
					mService.connect(device);
			
			}
		});
		
		// Each button gets an off and an on image, and its clicks go to onClick.
		final int[] btnIds = { R.id.Button01, R.id.Button02};
		final int[][] btnImages = { { R.drawable.scan_off, R.drawable.scan_on },
				{ R.drawable.back_off, R.drawable.back_on } };
		scanBtn = (CustomButton) vwXml.findViewById(R.id.Button01);
		for (int i = 0; i < btnIds.length; i++) {
			CustomButton btn = (CustomButton) vwXml.findViewById(btnIds[i]);
			btn.setBitmapId(btnImages[i][0], btnImages[i][1]);
			btn.setOnClickListener(this);
		}
	
	}
	

	public static String getLayerTag() {
		return LAYER_TAG;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored while Main is running a transition animation.
		if( Main.instance.m_bAnimating )
			return;
		
		switch (v.getId()) {
		case R.id.Button01:
			if(mDevicesArrayAdapter != null)
				mDevicesArrayAdapter.clear();
			doDiscovery();
			// The scan button stays hidden until mReceiver gets ACTION_DISCOVERY_FINISHED.
			v.setVisibility(View.GONE);
			break;
		// Back stops the service, clears the Bluetooth flag and returns to the title screen.
		case R.id.Button02:
			
			mService.stop();
			Const.BLUETOOTHONOFF = false;
			Main.instance.setStatus(Const.ST_TITLE);
			
			break;
		}
	}
	
	public void doDiscovery() {
	
		imgView.setVisibility(View.VISIBLE);
		imgView.setBackgroundResource(R.drawable.animation);						
		AnimationDrawable animationDrawable = (AnimationDrawable) imgView.getBackground();
		animationDrawable.start();
					
		// Stops any discovery already running before starting a new one.
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}

		// A new adapter is made for each scan, and the list view receives it only inside
		// mReceiver, so the paired rows appear once the first broadcast arrives.
		mDevicesArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.devicename);
		deviceAddress.clear();

		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

		// Paired devices are listed first, with their addresses added in the same order.
		if( pairedDevices.size() > 0 ){
			
			for( BluetoothDevice device : pairedDevices) {
				mDevicesArrayAdapter.add(device.getName() + "     paired device");
				deviceAddress.add(device.getAddress());
			}
		}
		
		// One receiver handles both actions. It is registered for each scan and unregistered when
		// the scan finishes.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		getContext().registerReceiver(mReceiver, filter);
			
		// Discovery starts between the two registrations; the second registration adds
		// ACTION_DISCOVERY_FINISHED for the same receiver.
		mBluetoothAdapter.startDiscovery();

		IntentFilter filter1 = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		getContext().registerReceiver(mReceiver, filter1);
		
		
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are skipped because the paired list already shows them.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					mDevicesArrayAdapter.add(device.getName() + "     no paired device");
					deviceAddress.add(device.getAddress());
					deviceListView.setAdapter(mDevicesArrayAdapter);
					mDevicesArrayAdapter.notifyDataSetChanged();
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// The "No devices." row is added without an address, which is why the click
				// listener checks the position against deviceAddress.size().
				if (mDevicesArrayAdapter.getCount() == 0) {
					mDevicesArrayAdapter.add("No devices.");
				}
				// Only a finished scan stops the clock and brings the scan button back.
				getContext().unregisterReceiver(mReceiver);
				mBluetoothAdapter.cancelDiscovery();
				imgView.setVisibility(View.GONE);
				scanBtn.setVisibility(View.VISIBLE);
			}
			// Runs for both actions, so each found device and the final result show up at once.
			deviceListView.setAdapter(mDevicesArrayAdapter);
		}
	};

	/**
	 * Created without a Looper argument, so it runs on the thread that built the view and can
	 * touch views and Main directly.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_CHANGE_STATUS:
				Main.instance.setStatus(msg.getData().getInt(CHANGE_STATUS));
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getContext(), msg.getData().getString(TOAST),
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_STATE_CHANGE:
				// Only STATE_NONE and STATE_LISTEN show a toast; other states are ignored.
				switch (msg.arg1) {
				
				case BluetoothService.STATE_NONE:
				case BluetoothService.STATE_LISTEN:
					Toast.makeText(getContext(), "Listen Or None",
							Toast.LENGTH_SHORT).show();
					break;
				}

				break;

			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				// arg1 is the number of bytes read, so only that many bytes form the text.
				String readMessage = new String(readBuf, 0, msg.arg1);

				// "TS", "BTS" and "MT" are whole-message commands; they contain no comma, so the
				// split below gives one field and the comma branch is skipped.
				if( readMessage.equals("TS") ){
					Const.SELTEAM = 0;
					Main.instance.setStatus(Const.ST_SELTEAM);
				}
				if( readMessage.equals("BTS") )	{
					Main.instance.setStatus(Const.ST_BLUETOOTH);
				}
				if( readMessage.equals("MT") ){
					Const.BLUETOOTHONOFF = false;
					mService.stop();
					Main.instance.setStatus(Const.ST_TITLE);
				}
				// Comma commands put their name in field 0 and a step, "1" or "2", in field 1.
				String []msgArr1 = readMessage.split(",");

				// Bad numbers in any comma command are caught here and logged, and the rest of
				// that message is dropped.
				if( msgArr1.length > 1) try {
					if( msgArr1[0].equals("SP") ){						
						if( msgArr1[1].equals("1") ){
							Const.SELTEAM = 1;
							Const.bUserAttack = false;
						}
						else if( msgArr1[1].equals("2") ){
	 						Const.SELTEAM = 1;
							Main.instance.setStatus(Const.ST_PLAY);
						}
						// A third field of "1" sets otherTeamType to 1; any other value, or no
						// third field, sets it to 2.
						if( msgArr1.length > 2 && msgArr1[2].equals("1") )
							Disp.otherTeamType = 1;
						else Disp.otherTeamType = 2;

					}
				
					// Fields 2 to 5 are four player IDs copied into comPlayersID[0..3]; step 2
					// also opens the game page in the idle state.
					if( msgArr1[0].equals("GS") && msgArr1.length > 5 ){
						if( msgArr1[1].equals("1") ){
							Const.SELPLAYER = 1;
							for(int i = 2; i < 6; i++)
								Disp.comPlayersID[i - 2] = Integer.parseInt(msgArr1[i]);
						
						}
						else if( msgArr1[1].equals("2") ) {
							Const.SELPLAYER = 2;
							for(int i = 2; i < 6; i++)
								Disp.comPlayersID[i - 2] = Integer.parseInt(msgArr1[i]);
							Const.GoClick = false;
							Disp.drawState = Const.DS_IDLE;
							Disp.changePage(Const.PG_GAME);
						}					
					}
					// For "GP,1,3,7,2,4,true" step 1 stores ActPlayerId 3, TouchPos 7, ActPos 2,
					// ActId 4 and hasBall true, and awaits step 2.
					if( msgArr1[0].equals("GP") && msgArr1.length > 6 ){
						if( msgArr1[1].equals("1") ){
							Const.SELCIRCLE = 1;
							Const.ActId = Integer.parseInt(msgArr1[5]);
				 			Const.ActPlayerId = Integer.parseInt(msgArr1[2]);
							Const.ActPos = Integer.parseInt(msgArr1[4]);
							Const.TouchPos = Integer.parseInt(msgArr1[3]);
							Const.hasBall = Boolean.parseBoolean(msgArr1[6]);
						 	Const.touched = false;
						}
						// Step 2 applies the peer's move to comTeam, replays the move stored in
						// step 1 on userTeam, then starts the animation; both indexes are
						// range-checked first.
						if( msgArr1[1].equals("2") ){
							
							int comPlayer = Integer.parseInt(msgArr1[2]);
							if( comPlayer >= 0 && comPlayer < Disp.comTeam.length ){
								Disp.comTeam[comPlayer].hasBall = Boolean.parseBoolean(msgArr1[6]);
								Disp.comTeam[comPlayer].setAction(Integer.parseInt(msgArr1[5]), Integer.parseInt(msgArr1[3]), Integer.parseInt(msgArr1[4]));
							}
							if( Const.ActPlayerId >= 0 && Const.ActPlayerId < Disp.userTeam.length ){
								Disp.userTeam[ Const.ActPlayerId].hasBall = Const.hasBall;
								Disp.userTeam[ Const.ActPlayerId].setAction(Const.ActId, Const.TouchPos, Const.ActPos);
							}
							Disp.drawState = Const.DS_ANIMATION;
							Const.touched = false;
							Const.SELCIRCLE = 0;
						}
					}
					// In GST, a field 2 of "2" sets selSave and any other value sets selShoot;
					// step 1 sets SHOOTSAVE to 1 and step 2 shows the shoot message and resets it
					// to 0.
					if( msgArr1[0].equals("GST") ){							
						if( msgArr1[1].equals("1") && msgArr1.length > 3 ){
							if( msgArr1[2].equals("2") )
								Const.selSave = Integer.parseInt(msgArr1[3]);
							else Const.selShoot = Integer.parseInt(msgArr1[3]);
							Const.SHOOTSAVE = 1;
							Const.touched = false;
						}
						if( msgArr1[1].equals("2") && msgArr1.length > 3 ){
							if( msgArr1[2].equals("2") )
								Const.selSave = Integer.parseInt(msgArr1[3]);
							else Const.selShoot = Integer.parseInt(msgArr1[3]);							
							Disp.drawState = Const.DS_MSG_SHOOT;
							Const.SHOOTSAVE = 0;
						}
					}		
				} catch (NumberFormatException e) {
					Disp.dbg("Malformed message = " + readMessage);
				}
				break;

			// Mirrors the read path for commands this side has sent, so both devices move through
			// the same states.
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// Builds the text from the whole buffer, with no byte count as on the read path.
				String writeMessage = new String(writeBuf);
				
				// "TS" and "MT" take effect on send as well; "BTS" does not.
				if( writeMessage.equals("TS") ){
					Const.SELTEAM = 0;
					Main.instance.setStatus(Const.ST_SELTEAM);
				}
				
				if( writeMessage.equals("MT") ){
					mService.stop();
					Const.BLUETOOTHONOFF = false;
					Main.instance.setStatus(Const.ST_TITLE);
				}
				
				String []msgArr = writeMessage.split(",");

				if( msgArr.length > 1){
					if( msgArr[0].equals("SP") ){
						if( msgArr[1].equals("1") ){
							Const.bUserAttack = true;
						} 
						if( msgArr[1].equals("2") ){
							Const.SELTEAM = 2;					
							Main.instance.setStatus(Const.ST_PLAY);
						}
					}
								
					if( msgArr[0].equals("GS") ){
						if( msgArr[1].equals("1") ){
							Disp.drawState = Const.DS_WAIT;
							Disp.changePage(Const.PG_GAME);
						}
						if( msgArr[1].equals("2") ) {
							Const.SELPLAYER = 2;
							Disp.changePage(Const.PG_GAME);
						}					
					}
					// Sending step 1 stores this side's move, sets touched and waits; sending step
					// 2 applies the sent move to userTeam and the stored one to comTeam.
					if( msgArr[0].equals("GP") ){
						
						if( msgArr[1].equals("1") ){
							Const.ActId = Integer.parseInt(msgArr[5]);
				 			Const.ActPlayerId = Integer.parseInt(msgArr[2]);
							Const.ActPos = Integer.parseInt(msgArr[4]);
							Const.TouchPos = Integer.parseInt(msgArr[3]);
							Const.hasBall = Boolean.parseBoolean(msgArr[6]);
						 	Const.touched = true;
							Disp.drawState = Const.DS_WAIT;
						}
						if( msgArr[1].equals("2") ){
							Disp.userTeam[Integer.parseInt(msgArr[2])].hasBall = Boolean.parseBoolean(msgArr[6]);
							Disp.userTeam[Integer.parseInt(msgArr[2])].setAction(Integer.parseInt(msgArr[5]), Integer.parseInt(msgArr[3]), Integer.parseInt(msgArr[4]));
							if( Const.ActPlayerId >= 0 && Const.ActPlayerId < Disp.comTeam.length ){
								Disp.comTeam[Const.ActPlayerId].hasBall = Const.hasBall;
								Disp.comTeam[Const.ActPlayerId].setAction(Const.ActId, Const.TouchPos, Const.ActPos);
							}
							Disp.drawState = Const.DS_ANIMATION;
							Const.touched = false;
							Const.SELCIRCLE = 0;
						}
					}
					
					// Same field layout as the received GST; step 1 only sets the value and waits
					// for the peer.
					if( msgArr[0].equals("GST") ){
						if( msgArr[1].equals("1") ){
							if( msgArr[2].equals("2") )
								Const.selSave = Integer.parseInt(msgArr[3]);
							else Const.selShoot = Integer.parseInt(msgArr[3]);
							Disp.drawState = Const.DS_WAIT;
						}
						if( msgArr[1].equals("2") ){
							if( msgArr[2].equals("2") )
								Const.selSave = Integer.parseInt(msgArr[3]);
							else Const.selShoot = Integer.parseInt(msgArr[3]);
							Disp.drawState = Const.DS_MSG_SHOOT;
							Const.SHOOTSAVE = 0;
						}
					}					
				}
				break;
			// The device name message is received and ignored.
			case MESSAGE_DEVICE_NAME:
				break;
			}
		}
	};
}
