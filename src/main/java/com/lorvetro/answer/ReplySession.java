package com.lorvetro.answer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Runs while the answer monitor is open: every second, an active device whose last answer is
 * older than MISS_TIME is marked missed, which gives its missing-signal row.
 */
public class ReplySession {

	private static final long MISS_TIME = 10000;
	private final Timer timer = new Timer(true);

	public ReplySession() {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(ReplySession::markMissed);
			}
		}, 1000, 1000);
	}

	public void stop() {
		timer.cancel();
	}

	private static void markMissed() {
		long now = System.currentTimeMillis();
		for (PendingAnswer item : new Vector<PendingAnswer>(RecordingScheduler.getPendingItems())) {
			if (item.isActive() && item.getAnswer() != null && now - item.getAnswer().getTimestamp() > MISS_TIME) {
				RecordingScheduler.cancelPendingItem(item.getId());
			}
		}
	}
}
