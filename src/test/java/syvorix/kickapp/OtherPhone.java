package syvorix.kickapp;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import host.Launcher;

/** The other phone of a Bluetooth match, played through the two ends of the app's RFCOMM socket. */
final class OtherPhone {

	private final BluetoothSocket socket;

	OtherPhone(BluetoothSocket socket) {
		this.socket = socket;
	}

	private static int available(InputStream in) {
		try {
			return in.available();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Waits for what the app writes next and returns it. */
	String receive() {
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		Launcher.runUntil(() -> available(sink) > 0, 10000);
		byte[] message = new byte[available(sink)];
		try {
			sink.read(message);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new String(message);
	}

	void send(String message) throws IOException {
		shadowOf(socket).getInputStreamFeeder().write(message.getBytes());
	}

	/** The connection drops, as when the other phone goes out of range. */
	void hangUp() throws IOException {
		shadowOf(socket).getInputStreamFeeder().close();
	}
}
