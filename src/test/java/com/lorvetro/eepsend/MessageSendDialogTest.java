/*
 * Starts the process from ProgramRun.stick, which the DeviceConnection finds and reads its chip ID
 * from. The dialog's step sequence is then started, and the telegrams the process reports in
 * ProgramRun.sent are checked in order.
 */
package com.lorvetro.eepsend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvetro.gui.AirSpy;
import com.lorvetro.gui.ProgramRun;
import com.lorvetro.packet.DeviceConnection;

import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.HexFormat;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A step sequence run by SweepThread through the stick stand-in, which prints what it receives.
 */
class MessageSendDialogTest {

	@Test
	void stepsWithPauseAndJumpSendTheirTelegramsInOrderThroughTheStick() throws Exception {
		Process stick = ProgramRun.stick("--chip-id 0E0E0E0E");
		DeviceConnection connection = null;
		MessageSendDialog dialog = null;
		try {
			connection = new DeviceConnection();
			// Waits up to 100 × 100 ms for the base ID, which the connection's thread reads only
			// after a device answered the port search.
			for (int i = 0; i < 100 && connection.getBaseId() == 0; i++) {
				Thread.sleep(100);
			}
			assertEquals(0x0E0E0E0EL, connection.getDeviceId());
			// AirSpy's private static connection field is set by reflection to this connection.
			Field field = AirSpy.class.getDeclaredField("connection");
			field.setAccessible(true);
			field.set(null, connection);

			Vector<Message2> steps = MessageSendDialog.getSteps();
			steps.clear();
			steps.add(new Message2(0, "first", 0, null, HexFormat.of().parseHex("F630FEF0000130")));
			steps.add(new Message2(-1, "wait", 200, null, null));
			// The jump goes to the step named last, so the step named skipped must never be sent,
			// as the two polls below show.
			steps.add(new Message2(-2, "jump", 0, "last", null));
			steps.add(new Message2(0, "skipped", 0, null, HexFormat.of().parseHex("F610FEF0000130")));
			steps.add(new Message2(0, "last", 0, null, HexFormat.of().parseHex("F670FEF0000130")));
			dialog = new MessageSendDialog();
			dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "start"));

			assertTrue(ProgramRun.sent.poll(5, TimeUnit.SECONDS).startsWith("RADIO_ERP1 RORG F6 data 30 sender FEF00001 status 30"));
			assertTrue(ProgramRun.sent.poll(5, TimeUnit.SECONDS).startsWith("RADIO_ERP1 RORG F6 data 70 sender FEF00001 status 30"));
			// the sequence ends after its last step
			assertNull(ProgramRun.sent.poll(1, TimeUnit.SECONDS));
		} finally {
			// Cleanup disposes of the dialog, ends the connection's thread and port, then destroys
			// the process and waits for it to exit.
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
