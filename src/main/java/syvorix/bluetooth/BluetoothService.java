/*
 * Runs the RFCOMM link for two-phone play with three worker threads. AcceptThread waits on a
 * server socket, ConnectThread dials a chosen device, and ConnectedThread reads and writes once
 * either side holds a socket. Each worker reports back through synchronized methods of the
 * service. Those methods compare the reporting thread with the current field, so a late result
 * from a cancelled or replaced thread is closed or dropped. mState and the three thread fields are
 * the shared state, guarded by the service's monitor. write() throws until start() or connect()
 * has led to STATE_CONNECTED.
 */
package syvorix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import syvorix.kickapp.Const;
import syvorix.views.BlueToothView;

/**
 * The RFCOMM link of Bluetooth play: one thread listens for the other phone, one connects to it and
 * one carries the connection. Every change of state, read and write is reported to the handler of
 * the Bluetooth screen with the BlueToothView message codes.
 */
public class BluetoothService {

	/**
	 * The values in order of progress; setState passes the value as arg1 of MESSAGE_STATE_CHANGE.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	/**
	 * Taken once; AcceptThread listens on it and ConnectThread cancels discovery on it before
	 * dialing.
	 */
	private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	private final Handler mHandler;
	/**
	 * These fields are read and replaced only under the service's monitor. A worker compares
	 * itself with its field to learn whether it is still current.
	 */
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	/**
	 * Read under the monitor by write() and AcceptThread; written by setState and stop().
	 */
	private int mState = STATE_NONE;

	/**
	 * view is the Bluetooth screen that owns the service; handler is its message handler.
	 */
	public BluetoothService(BlueToothView view, Handler handler) {
		// Only the handler is stored; every report of the service goes to it, from whichever
		// thread makes the report.
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Posts arg1 = new state and arg2 = -1. It is synchronized because worker threads reach it
	 * through connected() and connectionLost.
	 */
	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(BlueToothView.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/**
	 * Drops any connection and listens for one incoming connection.
	 */
	public synchronized void start() {
		// Connect and connected threads are cancelled, but a current AcceptThread is kept. Calling
		// start() while already listening therefore leaves the server socket open.
		cancelThreads(false);
		setState(STATE_LISTEN);
		// A new listener is made only when none is current, e.g. after stop() or after connected()
		// cancelled it.
		if (mAcceptThread == null) {
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}
	}

	public synchronized void connect(BluetoothDevice device) {
		// As in start(), a listening AcceptThread keeps running during the dial. Whichever socket
		// reaches connected() first wins, and the other thread's identity or state check closes
		// its socket.
		cancelThreads(false);
		setState(STATE_CONNECTING);
		// A fresh thread for each call; the one cancelled above is no longer current, so its late
		// result is ignored.
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
	}

	/**
	 * The phone that called connect writes "TS", which takes both phones to team selection.
	 */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device, boolean initiator) {
		// true: the listener is stopped and its server socket closed, so no second peer can
		// connect while this link is up.
		cancelThreads(true);
		// From here ConnectedThread owns the socket and closes it on cancel.
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		// The device name, then STATE_CONNECTED, go to the same handler from one thread, so they
		// arrive in that order.
		Message msg = mHandler.obtainMessage(BlueToothView.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(BlueToothView.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(STATE_CONNECTED);

		// Only the dialing side sends "TS", so the phones never both send it. write() passes its
		// state check because setState(STATE_CONNECTED) ran just above.
		if (initiator)
			write("TS".getBytes());
	}

	/**
	 * Ends listening, connecting and the connection; nothing is posted after this.
	 */
	public synchronized void stop() {
		// The state is set directly, with no MESSAGE_STATE_CHANGE posted. The cancelled threads
		// find their fields null and drop their results.
		cancelThreads(true);
		mState = STATE_NONE;
	}

	/**
	 * Sends the bytes to the other phone and posts them as MESSAGE_WRITE.
	 *
	 * @throws IllegalStateException when there is no connection or the bytes cannot be sent
	 */
	public void write(byte[] out) {
		// The thread is fetched under the monitor but written to outside it. A slow write
		// therefore does not hold up the workers' synchronized callbacks.
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED)
				throw new IllegalStateException("Not connected");
			r = mConnectedThread;
		}
		r.write(out);
	}

	/**
	 * Every caller holds the monitor. Each cancelled field is nulled so that the worker's own
	 * identity check fails afterwards.
	 */
	private void cancelThreads(boolean withAccept) {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		if (withAccept && mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
	}

	private void toast(String text) {
		Message msg = mHandler.obtainMessage(BlueToothView.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(BlueToothView.TOAST, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private synchronized void connectionFailed(ConnectThread thread) {
		// A ConnectThread cancelled by start(), connect() or stop() also ends here when its closed
		// socket makes connect() fail. Being no longer current, it gets no toast and no restart.
		if (mConnectThread != thread)
			return;
		mConnectThread = null;
		toast("Unable to connect device");
		// Falls back to listening so the other phone can still dial in.
		start();
	}

	/**
	 * A connection lost while connected sends the player back to the title.
	 */
	private synchronized void connectionLost(ConnectedThread thread) {
		// Same guard as connectionFailed. A thread cancelled by stop() or by a new connection also
		// ends here once its socket closes, and must not send the player to the title.
		if (mConnectedThread != thread)
			return;
		mConnectedThread = null;
		// STATE_NONE, the toast, then the switch to ST_TITLE, in that order on the handler. Unlike
		// connectionFailed, no new listener is started.
		setState(STATE_NONE);
		toast("Device connection was lost");

		Message msg = mHandler.obtainMessage(BlueToothView.MESSAGE_CHANGE_STATUS);
		Bundle bundle = new Bundle();
		bundle.putInt(BlueToothView.CHANGE_STATUS, Const.ST_TITLE);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Accepts null, e.g. a socket that was never created. A close error is ignored because the
	 * socket is being dropped.
	 */
	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Waits for one incoming connection, then ends; start() makes a new one when needed.
	 */
	private class AcceptThread extends Thread {
		private BluetoothServerSocket mmServerSocket;

		AcceptThread() {
			try {
				// ConnectThread dials the same Const.RFCOMM_UUID, so both phones meet on this
				// record.
				mmServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(Const.RFCOMM_STRING, Const.RFCOMM_UUID);
			} catch (IOException e) {
				// With no server socket, run() returns at once and this phone can only dial out.
				mmServerSocket = null;
			}
		}

		@Override
		public void run() {
			BluetoothSocket socket;
			try {
				if (mmServerSocket == null)
					return;
				// Blocks until a peer connects or cancel() closes the server socket, which makes
				// accept() throw and ends the thread.
				socket = mmServerSocket.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (BluetoothService.this) {
				// The socket is closed if this listener was replaced or cancelled meanwhile, or if
				// a dial-out already connected.
				if (mAcceptThread != this || mState == STATE_CONNECTED) {
					close(socket);
					return;
				}
				// false: the accepting phone sends nothing and waits for the dialer's "TS".
				connected(socket, socket.getRemoteDevice(), false);
			}
		}

		void cancel() {
			interrupt();
			close(mmServerSocket);
		}
	}

	/**
	 * Dials one device once; a failure reports through connectionFailed, a success through
	 * connected().
	 */
	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device) {
			mmDevice = device;
		}

		@Override
		public void run() {
			// Discovery in progress would compete with the connection attempt, so it is stopped
			// first.
			mAdapter.cancelDiscovery();
			try {
				// Kept in a field so that cancel() on another thread can close it and end a
				// blocked connect().
				mmSocket = mmDevice.createRfcommSocketToServiceRecord(Const.RFCOMM_UUID);
				mmSocket.connect();
			} catch (IOException e) {
				// mmSocket is still null if creating it failed; close() accepts that.
				close(mmSocket);
				connectionFailed(this);
				return;
			}
			synchronized (BluetoothService.this) {
				if (mConnectThread != this) {
					close(mmSocket);
					return;
				}
				// Cleared before connected(). Otherwise its cancelThreads would cancel this thread
				// and close the very socket being handed over.
				mConnectThread = null;
				connected(mmSocket, mmDevice, true);
			}
		}

		void cancel() {
			close(mmSocket);
		}
	}

	/**
	 * Owns the socket of the live link. run() reads on this thread, while write() runs on
	 * whichever thread calls BluetoothService.write.
	 */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private InputStream mmInStream;
		private OutputStream mmOutStream;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			try {
				mmInStream = socket.getInputStream();
				mmOutStream = socket.getOutputStream();
			} catch (IOException e) {
			}
		}

		@Override
		public void run() {
			// A stream read may hold part of one peer write or several, so a message is posted per
			// read, not per peer line.
			byte[] buffer = new byte[1024];
			while (true) {
				try {
					int bytes = mmInStream.read(buffer);
					// -1 is end of stream; it takes the same lost-connection path as an
					// IOException.
					if (bytes < 0)
						throw new IOException("Connection closed");
					synchronized (BluetoothService.this) {
						// A replaced or cancelled thread stops without posting what it read.
						if (mConnectedThread != this)
							return;
						// A copy is posted because the next read reuses buffer; arg1 is the byte
						// count.
						mHandler.obtainMessage(BlueToothView.MESSAGE_READ, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
					}
				} catch (IOException e) {
					connectionLost(this);
					return;
				}
			}
		}

		/**
		 * Runs on the caller's thread, and an IOException is rethrown as IllegalStateException
		 * with it as the cause. MESSAGE_WRITE, carrying the caller's own array, is posted only
		 * after a successful flush.
		 */
		void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
				mmOutStream.flush();
			} catch (IOException e) {
				throw new IllegalStateException("Write failed", e);
			}
			mHandler.obtainMessage(BlueToothView.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
		}

		/**
		 * Closing the socket ends a blocked read with an exception. run() then calls
		 * connectionLost, which finds the field changed and returns.
		 */
		void cancel() {
			interrupt();
			close(mmSocket);
		}
	}
}
