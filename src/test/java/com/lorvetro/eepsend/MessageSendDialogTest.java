package com.lorvetro.eepsend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvetro.gui.AirSpy;
import com.lorvetro.packet.DeviceConnection;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HexFormat;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A step sequence run by SweepThread through the stick stand-in, which prints what it receives.
 */
class MessageSendDialogTest {

	/** The next line the stick prints about a received telegram, null after the timeout. */
	private static String nextRadioLine(BlockingQueue<String> lines, long millis) throws InterruptedException {
		String line;
		do {
			line = lines.poll(millis, TimeUnit.MILLISECONDS);
		} while (line != null && !line.startsWith("RADIO_ERP1"));
		return line;
	}

	@Test
	void stepsWithPauseAndJumpSendTheirTelegramsInOrderThroughTheStick() throws Exception {
		Process stick = new ProcessBuilder("python3", "-u", "stubs/stick.py", "--chip-id", "0E0E0E0E").redirectErrorStream(true).start();
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(stick.getInputStream()))) {
				for (String line; (line = r.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		DeviceConnection connection = null;
		MessageSendDialog dialog = null;
		try {
			assertTrue(lines.poll(10, TimeUnit.SECONDS).startsWith("stick stand-in"));
			connection = new DeviceConnection();
			for (int i = 0; i < 100 && connection.getBaseId() == 0; i++) {
				Thread.sleep(100);
			}
			assertEquals(0x0E0E0E0EL, connection.getDeviceId());
			Field field = AirSpy.class.getDeclaredField("connection");
			field.setAccessible(true);
			field.set(null, connection);

			Vector<Message2> steps = MessageSendDialog.getSteps();
			steps.clear();
			steps.add(new Message2(0, "first", 0, null, HexFormat.of().parseHex("F630FEF0000130")));
			steps.add(new Message2(-1, "wait", 200, null, null));
			steps.add(new Message2(-2, "jump", 0, "last", null));
			steps.add(new Message2(0, "skipped", 0, null, HexFormat.of().parseHex("F610FEF0000130")));
			steps.add(new Message2(0, "last", 0, null, HexFormat.of().parseHex("F670FEF0000130")));
			dialog = new MessageSendDialog();
			dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "start"));

			assertTrue(nextRadioLine(lines, 5000).startsWith("RADIO_ERP1 RORG F6 data 30 sender FEF00001 status 30"));
			assertTrue(nextRadioLine(lines, 5000).startsWith("RADIO_ERP1 RORG F6 data 70 sender FEF00001 status 30"));
			// the sequence ends after its last step
			assertNull(nextRadioLine(lines, 1000));
		} finally {
			if (dialog != null) {
				dialog.dispose();
			}
			if (connection != null) {
				connection.close();
			}
			stick.destroy();
			stick.waitFor();
		}
	}
}
