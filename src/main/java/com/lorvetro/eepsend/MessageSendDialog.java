/*
 * Edits a static list of Message2 steps that SweepThread reads through getSteps. Every button
 * routes its action command through actionPerformed, which adds or removes steps, saves or loads
 * them through FileDialogs, or starts or stops a SweepThread. Each command then rebuilds the
 * visible list from steps. During a sweep, setSending and highlightStep queue their work on the
 * Swing event thread.
 */
package com.lorvetro.eepsend;

import com.lorvetro.export.ByteUtil;
import com.lorvetro.export.Config;
import com.lorvetro.export.FileDialogs;
import com.lorvetro.export.IconLoader;
import com.lorvetro.gui.AirSpy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HexFormat;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog composing a message sequence: telegram, pause and jump steps that SweepThread sends
 * through the stick. The steps are static, so they stay when the dialog is closed and opened
 * again. Constructing the dialog shows it.
 */
public final class MessageSendDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private static Properties bundle = Config.getLanguageProperties();

	/**
	 * This list is shared by every dialog instance. Load replaces the whole Vector, not its
	 * contents, so code that got the old Vector earlier from getSteps still holds the old steps.
	 */
	private static Vector<Message2> steps = new Vector<Message2>();

	private final DefaultListModel<String> listModel = new DefaultListModel<String>();

	private final JList<String> stepList = new JList<String>(listModel);

	private final JTextField nameField = new JTextField();

	private final JTextField dataField = new JTextField();

	private final JTextField delayField = new JTextField("1000");

	private final JTextField targetField = new JTextField();

	/** The buttons that change the steps, switched off while sending. */
	private final Vector<JButton> editButtons = new Vector<JButton>();

	/**
	 * The stop button is kept out of editButtons because setSending enables it exactly when those
	 * buttons are disabled.
	 */
	private JButton stopButton;

	/**
	 * Holds the most recently started sweep, which stop and closing the dialog cancel; it is null
	 * until start is pressed.
	 */
	private SweepThread sweep = null;

	public MessageSendDialog() {
		setTitle(bundle.getProperty("MessageSendDialog.Title"));
		setIconImage(IconLoader.getOemSoftwareIcon());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Only a user close reaches windowClosing. The cancel step sits in windowClosed so
				// that it also runs on dispose.
				AirSpy.closeSend();
			}

			// Also reached when AirSpy's send button disposes the dialog.
			@Override
			public void windowClosed(WindowEvent e) {
				if (sweep != null) {
					sweep.cancel();
				}
			}
		});
		getContentPane().setLayout(new BorderLayout());

		JScrollPane listPanel = new JScrollPane(stepList);
		listPanel.setBorder(new TitledBorder(null, bundle.getProperty("MessageSendDialog.Border"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		getContentPane().add(listPanel, BorderLayout.CENTER);

		JPanel inputPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		inputPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		inputPanel.add(new JLabel(bundle.getProperty("MessageSendDialog.lblName")));
		inputPanel.add(nameField);
		inputPanel.add(new JLabel(bundle.getProperty("MessageSendDialog.lblData")));
		inputPanel.add(dataField);
		inputPanel.add(new JLabel(bundle.getProperty("MessageSendDialog.lblDelay")));
		inputPanel.add(delayField);
		inputPanel.add(new JLabel(bundle.getProperty("MessageSendDialog.lblTarget")));
		inputPanel.add(targetField);
		// Every button except stop goes into editButtons, so during a sweep load, save and start
		// are disabled along with the step editors.
		editButtons.add(addButton(inputPanel, "btnTelegram", "telegram"));
		editButtons.add(addButton(inputPanel, "btnPause", "pause"));
		editButtons.add(addButton(inputPanel, "btnJump", "jump"));
		editButtons.add(addButton(inputPanel, "btnRemove", "remove"));
		// kept at the top, so the fields keep their own height
		JPanel eastPanel = new JPanel(new BorderLayout());
		eastPanel.add(inputPanel, BorderLayout.NORTH);
		getContentPane().add(eastPanel, BorderLayout.EAST);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		editButtons.add(addButton(buttonPanel, "btnLoad", "load"));
		editButtons.add(addButton(buttonPanel, "btnSave", "save"));
		editButtons.add(addButton(buttonPanel, "btnStart", "start"));
		stopButton = addButton(buttonPanel, "btnStop", "stop");
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Shows any steps kept from an earlier opening, then leaves only stop disabled.
		refreshList();
		setSending(false);
		setBounds(100, 100, 700, 420);
		setVisible(true);
	}

	/**
	 * Looks up MessageSendDialog.<key>.Title and .Tooltip. actionPerformed switches on the
	 * command, not on the label, so translated labels still work.
	 */
	private JButton addButton(JPanel panel, String key, String command) {
		JButton button = new JButton(bundle.getProperty("MessageSendDialog." + key + ".Title"));
		button.setToolTipText(bundle.getProperty("MessageSendDialog." + key + ".Tooltip"));
		button.setActionCommand(command);
		button.addActionListener(this);
		panel.add(button);
		return button;
	}

	/**
	 * The steps SweepThread runs.
	 */
	public static Vector<Message2> getSteps() {
		return steps;
	}

	/**
	 * Switches the controls between sending and composing; SweepThread calls it from its own
	 * thread.
	 */
	public void setSending(final boolean sending) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (JButton b : editButtons) {
					b.setEnabled(!sending);
				}
				stopButton.setEnabled(sending);
			}
		});
	}

	/**
	 * Selects the running step; SweepThread calls it from its own thread.
	 */
	public void highlightStep(final int index) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				stepList.setSelectedIndex(index);
				stepList.ensureIndexIsVisible(index);
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		switch (e.getActionCommand()) {
			case "telegram":
				try {
					// Spaces are stripped first, so "A5 01 02" and "A50102" give the same three
					// bytes. An odd digit count or a non-hex character throws, which flashes the
					// data field and adds no step.
					steps.add(new Message2(0, nameField.getText(), 0, null, HexFormat.of().parseHex(dataField.getText().replace(" ", ""))));
				} catch (IllegalArgumentException ex) {
					ByteUtil.flashBorder(dataField, Color.RED, 2);
				}
				break;
			case "pause":
				try {
					// The delay is trimmed and read as whole milliseconds. Text such as "1.5", or
					// empty text, flashes the delay field and adds no step.
					steps.add(new Message2(-1, nameField.getText(), Long.parseLong(delayField.getText().trim()), null, null));
				} catch (NumberFormatException ex) {
					ByteUtil.flashBorder(delayField, Color.RED, 2);
				}
				break;
			case "jump":
				steps.add(new Message2(-2, nameField.getText(), 0, targetField.getText(), null));
				break;
			case "remove":
				int[] rows = stepList.getSelectedIndices();
				// Removes from the highest selected index down, so each removal leaves the lower
				// positions still to remove unchanged; with rows 1 and 3 selected, it removes 3
				// and then 1.
				for (int i = rows.length - 1; i >= 0; i--) {
					steps.remove(rows[i]);
				}
				break;
			case "save":
				FileDialogs.saveMessages(steps);
				break;
			case "load":
				Vector<Message2> loaded = FileDialogs.loadMessages();
				if (loaded != null) {
					// A null result from loadMessages keeps the current steps.
					steps = loaded;
				}
				break;
			case "start":
				// The old reference is overwritten, so stop and closing cancel only the newest
				// sweep.
				sweep = new SweepThread(this);
				break;
			case "stop":
				if (sweep != null) {
					sweep.cancel();
				}
				break;
		}
		// Runs after every command, including failed parses, so the list matches steps.
		refreshList();
	}

	/**
	 * One line per step: its name, then the telegram bytes, the pause or the jump target.
	 */
	private void refreshList() {
		listModel.clear();
		for (Message2 m : steps) {
			// Any type other than -1 or -2 is shown as telegram bytes, so such a step must carry
			// data.
			if (m.type == -1) {
				listModel.addElement(m.name + ": " + bundle.getProperty("MessageSendDialog.btnPause.Title") + " " + m.delay + " ms");
			} else if (m.type == -2) {
				listModel.addElement(m.name + ": " + bundle.getProperty("MessageSendDialog.btnJump.Title") + " " + m.target);
			} else {
				listModel.addElement(m.name + ": " + ByteUtil.toHexString(m.data));
			}
		}
	}
}
