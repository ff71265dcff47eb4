/*
 * Drives one Bluetooth match from the title through scan, connect, team and player choice and ten
 * rounds, to the result picture and back to the title. An OtherPhone on the paired device's socket
 * answers every protocol line. The app's outgoing lines are asserted as they arrive. The peer's
 * lines are built by peerAttack and peerDefence from the current Disp positions, so each answer is
 * one the rules allow. The main loop reads Disp.drawState, acts for that state, then waits for it
 * to change.
 */
package syvorix.kickapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import host.Launcher;
import syvorix.views.TouchView;

@RunWith(RobolectricTestRunner.class)
public class BluetoothMatchTest {

	/** The other phone's attack, as its touch layer writes it: the carrier goes forward or passes. */
	private static String peerAttack() {
		// to stays -1 and mate 4 unless a circle on the carrier's path qualifies.
		int carrier = Touches.ballCarrier(Disp.comTeam), to = -1, mate = 4;
		for (int c : Const.cirPaths[Disp.comTeam[carrier].playerCircle]) {
			int on = -1;
			for (int i = 0; i < 4; i++)
				if (Disp.comTeam[i].playerCircle == c)
					on = i;
			// A carrier other than 0 may take any circle on its path; carrier 0 only takes a
			// circle where another player stands. The last qualifying circle wins. mate 4 marks an
			// empty circle and gives DO_MOVE; otherwise the line is a DO_PASS to that player.
			if (carrier != 0 || on > 0) {
				to = c;
				mate = on < 0 ? 4 : on;
			}
		}
		return "GP,1," + carrier + "," + to + "," + mate + "," + (mate == 4 ? Const.DO_MOVE : Const.DO_PASS) + ",true";
	}

	/** The other phone's answer in defence: its player 1 steps aside of the circle the app goes to. */
	private static String peerDefence(String appMove) {
		// Field 3 of the app's GP line is its target circle, the same place peerAttack puts its
		// own target.
		int appTo = Integer.parseInt(appMove.split(",")[3]);
		// The first circle on player 1's defence paths that differs from the app's target is used.
		// If there is none, the test fails.
		for (int c : Const.cirPathsD[Disp.comTeam[1].playerCircle])
			if (c != appTo)
				return "GP,2,1," + c + ",4," + Const.DO_MOVE + ",false";
		throw new AssertionError();
	}

	@Test
	public void matchOverBluetoothFromTheTitleToTheResultAndBack() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// One bonded device, which the scan lists as paired.
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(paired).setName("Phone B");
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		// Never bonded; it reaches the list only through the ACTION_FOUND broadcast.
		BluetoothDevice found = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
		shadowOf(found).setName("Phone C");

		Main main = Launcher.launch().get();
		main.findViewById(R.id.Button02).performClick();
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_BLUETOOTH), 5000);

		// Scan: the clock runs until discovery finishes, the paired phone and the one found are listed.
		main.findViewById(R.id.Button01).performClick();
		main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		ListView devices = main.findViewById(R.id.devices);
		// Both rows appear while discovery still runs; imgWait stays visible until
		// ACTION_DISCOVERY_FINISHED.
		Launcher.runUntil(() -> devices.getCount() == 2, 5000);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgWait).getVisibility());
		assertTrue(adapter.isDiscovering());
		main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		Launcher.runUntil(() -> main.findViewById(R.id.imgWait).getVisibility() == View.GONE, 5000);
		assertEquals(2, devices.getAdapter().getCount());
		assertEquals("Phone B     paired device", devices.getAdapter().getItem(0));
		assertEquals("Phone C     no paired device", devices.getAdapter().getItem(1));

		// Tapping the paired phone connects; this phone sends "TS" and both choose teams.
		devices.performItemClick(null, 0, 0);
		// The peer's end of the link the tap opened; its first line is the "TS" the dialing side
		// sends.
		OtherPhone phone = new OtherPhone(paired.createRfcommSocketToServiceRecord(Const.RFCOMM_UUID));
		assertEquals("TS", phone.receive());
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_SELTEAM), 5000);
		main.findViewById(R.id.Button05).performClick();
		// This phone chooses first; its SP line arrives before the peer answers with its own.
		assertEquals("SP,1,1", phone.receive());
		phone.send("SP,2,2");
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_PLAY), 5000);

		View layer = Screens.layer(TouchView.getLayerTag());
		// Slots 0..3 take players 0..3. GO then sends the four choices as GS, and the peer's GS
		// lets the first round start.
		for (int i = 0; i < 4; i++)
			Touches.drag(layer, i, i);
		Touches.tapGo(layer);
		assertEquals("GS,1,0,1,2,3", phone.receive());
		phone.send("GS,2,5,6,7,8");
		Launcher.runUntil(() -> Disp.drawState == Const.DS_MSG_ROUND, 5000);

		// Ten rounds: every move, shot and save goes across.
		while (Main.m_nStatus == Const.ST_PLAY) {
			int state = Disp.drawState;
			// Message screens are dismissed by a tap at 400,240.
			if (state == Const.DS_MSG_HEY || state == Const.DS_MSG_ROUND) {
				Touches.touch(layer, MotionEvent.ACTION_DOWN, 400, 240);
			} else if (state == Const.DS_IDLE && Const.bUserAttack) {
				Touches.move(layer);
				String move = phone.receive();
				assertTrue(move, move.startsWith("GP,1,"));
				phone.send(peerDefence(move));
			} else if (state == Const.DS_IDLE) {
				phone.send(peerAttack());
				// The app's defending move waits until the peer's attack has been taken in and
				// SELCIRCLE reads 1.
				Launcher.runUntil(() -> Const.SELCIRCLE == 1, 5000);
				Touches.move(layer);
				assertTrue(phone.receive().startsWith("GP,2,"));
			} else if (state == Const.DS_MSG_SHOOT && Const.selShoot * Const.selSave == 0) {
				if (Const.bUserAttack) {
					Touches.tap(layer, Const.ptShootDir[0]);
					assertEquals("GST,1,1,1", phone.receive());
					phone.send("GST,2,2,2");
				} else {
					// In defence the peer shoots first, and the app saves only once SHOOTSAVE
					// turns 1.
					phone.send("GST,1,1,3");
					Launcher.runUntil(() -> Const.SHOOTSAVE == 1, 5000);
					Touches.tap(layer, Const.ptSaveDir[1]);
					assertEquals("GST,2,2,2", phone.receive());
				}
			}
			// Waiting for any change of state or status also covers the animations and the match
			// end that no branch above handles.
			Launcher.runUntil(() -> Disp.drawState != state || Main.m_nStatus != Const.ST_PLAY, 20000);
		}
		assertEquals(Disp.TOTALROUND, Disp.curRound);

		// Equal scores give win_draw, a higher user score win1, a lower one lose1.
		int picture = Disp.userMark == Disp.comMark ? R.drawable.win_draw
				: Disp.userMark > Disp.comMark ? R.drawable.win1 : R.drawable.lose1;
		Launcher.runUntil(() -> Screens.showsPicture(picture), 5000);
		Launcher.runUntil(() -> Launcher.screenUp(Const.ST_TITLE), 15000);
	}
}
