/*
 * Covers each Bluetooth branch apart from a full match: no adapter, a refused enable request,
 * empty and repeated scans, an incoming connection, a failed dial, the back key on each screen and
 * a lost link. The helpers set up an enabled adapter with one bonded device, open ST_BLUETOOTH,
 * scan, connect and choose teams. connect() must come before chooseTeams(), and both check the
 * lines an OtherPhone receives. listening() reaches into BluetoothService by reflection for the
 * current server socket, so a test can make the peer dial in.
 */
package syvorix.kickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import host.Launcher;
import syvorix.bluetooth.BluetoothService;
import syvorix.views.BlueToothView;
import syvorix.views.TitleView;

/** The branches a Bluetooth match rests on, the test playing the other phone. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothRulesTest {

	private Main main;
	private BluetoothDevice paired;

	/** Bluetooth play from the title, with Bluetooth on and one paired phone. */
	private void openBluetoothScreen() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		main = Screens.openOnTitle();
		// The screen is entered by setStatus directly rather than through the title's button.
		main.setStatus(Const.ST_BLUETOOTH);
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_BLUETOOTH), 5000);
	}

	private void scan() {
		main.findViewById(R.id.Button01).performClick();
		// Ends discovery by broadcast; Button01 showing again marks the scan as over.
		main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Launcher.runUntil(() -> main.findViewById(R.id.Button01).getVisibility() == View.VISIBLE, 5000);
	}

	/** Connects to the paired phone, which takes both to team selection. */
	private OtherPhone connect() throws IOException {
		openBluetoothScreen();
		scan();
		((ListView) main.findViewById(R.id.devices)).performItemClick(null, 0, 0);
		// The test's end of the link the tap opened.
		OtherPhone phone = new OtherPhone(paired.createRfcommSocketToServiceRecord(Const.RFCOMM_UUID));
		assertEquals("TS", phone.receive());
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_SELTEAM), 5000);
		return phone;
	}

	/** From team selection to the match: this phone chooses first. */
	private void chooseTeams(OtherPhone phone) throws IOException {
		main.findViewById(R.id.Button05).performClick();
		assertEquals("SP,1,1", phone.receive());
		phone.send("SP,2,2");
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_PLAY), 5000);
	}

	/**
	 * Reads mService.mAcceptThread.mmServerSocket; needs a current AcceptThread, which a live
	 * connection has cancelled.
	 */
	private static BluetoothServerSocket listening() throws ReflectiveOperationException {
		Field accept = BluetoothService.class.getDeclaredField("mAcceptThread");
		accept.setAccessible(true);
		Object thread = accept.get(BlueToothView.mService);
		Field server = thread.getClass().getDeclaredField("mmServerSocket");
		server.setAccessible(true);
		return (BluetoothServerSocket) server.get(thread);
	}

	private static boolean onTitle() {
		// Both the status and the title layer must be up, because the status changes before the
		// layer is shown.
		return Launcher.screenUp(Const.ST_TITLE) && Screens.layer(TitleView.getLayerTag()) != null;
	}

	@Test
	public void withoutBluetoothAToastAndTheTitle() {
		// With Bluetooth unsupported, the app shows the toast and returns to the title instead of
		// staying on the screen.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		main = Screens.openOnTitle();
		main.setStatus(Const.ST_BLUETOOTH);
		Launcher.runUntil(BluetoothRulesTest::onTitle, 5000);
		assertEquals("This device does not support Bluetooth!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bluetoothOffAndTheEnableRequestRefusedGivesAToastAndTheTitle() {
		main = Screens.openOnTitle();
		main.setStatus(Const.ST_BLUETOOTH);
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_BLUETOOTH), 5000);
		// Without setEnabled(true) the adapter is off, so entering the screen asks to enable it;
		// the test answers the request with RESULT_CANCELED.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

		shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
		Launcher.runUntil(BluetoothRulesTest::onTitle, 5000);
		assertEquals("Bluetooth was not enabled.Leaving Bluetooth soccer.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aScanThatFindsNothingShowsNoDevices() {
		openBluetoothScreen();
		// Bonded devices are cleared after the screen opened, so the scan finds none and the list
		// shows a single text row.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
		scan();
		ListView devices = main.findViewById(R.id.devices);
		assertEquals(1, devices.getAdapter().getCount());
		assertEquals("No devices.", devices.getAdapter().getItem(0));
		assertEquals(View.GONE, main.findViewById(R.id.imgWait).getVisibility());

		// The row is no device: tapping it connects nowhere.
		devices.performItemClick(null, 0, 0);
		// Still STATE_LISTEN: tapping the text row made no connect() call.
		assertEquals(BluetoothService.STATE_LISTEN, BlueToothView.mService.getState());
	}

	@Test
	public void aScanAgainListsEachFoundPhoneOnce() {
		openBluetoothScreen();
		BluetoothDevice found = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
		// Two scans each report the same found device; two rows in all means the repeat was not
		// added again.
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.Button01).performClick();
			main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
			main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
			Launcher.runUntil(() -> main.findViewById(R.id.Button01).getVisibility() == View.VISIBLE, 5000);
		}
		assertEquals(2, ((ListView) main.findViewById(R.id.devices)).getAdapter().getCount());
	}

	@Test
	public void anIncomingConnectionIsAcceptedWhileListening() throws Exception {
		openBluetoothScreen();
		assertEquals(BluetoothService.STATE_LISTEN, BlueToothView.mService.getState());
		// The returned socket is used as the peer's end of the accepted link.
		BluetoothSocket socket = shadowOf(listening()).deviceConnected(paired);
		Launcher.runUntil(() -> BlueToothView.mService.getState() == BluetoothService.STATE_CONNECTED, 5000);

		// The accepting side sends no "TS", so the peer sends it here. SELTEAM 0 is what this side
		// gets when it did not dial.
		new OtherPhone(socket).send("TS");
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_SELTEAM), 5000);
		assertEquals(0, (int) Const.SELTEAM);
	}

	@Test
	public void aFailedConnectGivesAToastAndListensAgain() throws Exception {
		openBluetoothScreen();
		scan();
		BluetoothSocket socket = paired.createRfcommSocketToServiceRecord(Const.RFCOMM_UUID);
		shadowOf(socket).setConnectException(new IOException("no answer"));
		socket.close(); // the shadow's connect fails only on a closed socket
		((ListView) main.findViewById(R.id.devices)).performItemClick(null, 0, 0);

		// A failure shows the toast, connectionFailed restarts listening, and the screen stays
		// ST_BLUETOOTH.
		Launcher.runUntil(() -> ShadowToast.showedToast("Unable to connect device"), 5000);
		Launcher.runUntil(() -> BlueToothView.mService.getState() == BluetoothService.STATE_LISTEN, 5000);
		assertEquals(Const.ST_BLUETOOTH, Main.m_nStatus);
	}

	@Test
	public void backInTeamSelectionSendsBtsAndAReceivedBtsGoesToTheBluetoothScreen() throws Exception {
		OtherPhone phone = connect();
		// Back in team selection sends BTS and returns to the Bluetooth screen without dropping
		// the link.
		main.onBackPressed();
		assertEquals("BTS", phone.receive());
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_BLUETOOTH), 5000);

		// The connection stays up: the other phone takes both to team selection and back again.
		phone.send("TS");
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_SELTEAM), 5000);
		phone.send("BTS");
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_BLUETOOTH), 5000);
	}

	@Test
	public void backInAMatchSendsMtAndAReceivedMtGoesToTheTitle() throws Exception {
		OtherPhone phone = connect();
		chooseTeams(phone);
		// MT from the peer in a match goes to the title. The service is then stopped or gone, and
		// the assertion counts both as STATE_NONE (0).
		phone.send("MT");
		Launcher.runUntil(BluetoothRulesTest::onTitle, 5000);
		assertEquals(BluetoothService.STATE_NONE, BlueToothView.mService == null ? 0 : BlueToothView.mService.getState());

		main.setStatus(Const.ST_BLUETOOTH);
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_BLUETOOTH), 5000);
		// Reopening the screen makes a new listener that the peer dials into, so this time the
		// peer sends "TS".
		phone = new OtherPhone(shadowOf(listening()).deviceConnected(paired));
		phone.send("TS");
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_SELTEAM), 5000);
		chooseTeams(phone);
		main.onBackPressed();
		assertEquals("MT", phone.receive());
		Launcher.runUntil(BluetoothRulesTest::onTitle, 5000);
	}

	@Test
	public void aLostConnectionGoesToTheTitle() throws Exception {
		OtherPhone phone = connect();
		// Hanging up makes the app's read fail, and connectionLost posts the toast and the switch
		// to ST_TITLE.
		phone.hangUp();
		Launcher.runUntil(BluetoothRulesTest::onTitle, 5000);
		assertTrue(ShadowToast.showedToast("Device connection was lost"));
	}

	@Test
	public void backOnTheBluetoothScreenByKeyOrButtonGoesToTheTitle() {
		openBluetoothScreen();
		// Held here so the same service is checked after the screen is left.
		BluetoothService service = BlueToothView.mService;
		main.onBackPressed();
		Launcher.runUntil(BluetoothRulesTest::onTitle, 5000);
		assertEquals(BluetoothService.STATE_NONE, service.getState());

		main.setStatus(Const.ST_BLUETOOTH);
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_BLUETOOTH), 5000);
		// Button02 of this screen also leads to the title.
		main.findViewById(R.id.Button02).performClick();
		Launcher.runUntil(BluetoothRulesTest::onTitle, 5000);
		assertNotNull(Screens.layer(TitleView.getLayerTag()));
	}
}
