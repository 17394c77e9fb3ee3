package com.lorvetro.answer;

import com.lorvetro.packet.Answer;

import java.io.Serializable;
import java.util.Vector;

/**
 * One device in the answer monitor: its latest answer, its history (a null entry is a missed
 * answer) and the missing-signal telegram, the last answer before a miss.
 */
public final class PendingAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private boolean active = true;
	private Answer answer;
	private Answer missingSignal;
	private final Vector<Answer> answers = new Vector<Answer>();

	public PendingAnswer(Answer answer, long id) {
		this.id = id;
		setAnswer(answer);
	}

	public long getId() {
		return id;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Records an answer; null records a miss, which keeps the last answer as the missing-signal
	 * telegram.
	 */
	public void setAnswer(Answer answer) {
		if (answer == null && this.answer != null)
			missingSignal = this.answer;
		this.answer = answer;
		answers.add(answer);
	}

	/** The latest answer, null after a miss. */
	public Answer getAnswer() {
		return answer;
	}

	public Answer getMissingSignalPacket() {
		return missingSignal;
	}

	/** The latest answer, or after a miss the missing-signal telegram, as the answer table shows it. */
	public Answer getShownAnswer() {
		return answer != null ? answer : missingSignal;
	}

	/** The history, oldest first; a null entry is a miss. */
	public Vector<Answer> getAnswers() {
		return answers;
	}
}
