/*
 * Asks for the hex ID of a sensor with a fixed profile and adds a Sensor built from the two
 * through RecordingScheduler.addRecordingIfAbsent. The constructor builds a single row of label,
 * field and add button.
 */
package com.lorvetro.export;

import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.answer.Sensor;
import com.lorvetro.gui.AirSpy;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog asking the hex ID of a new sensor of the given profile, which is added to the
 * recordings.
 */
public final class NewSensorDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private static Properties messages = Config.getLanguageProperties();

	private final JTextField idField = new JTextField(10);

	private final String profile;

	public NewSensorDialog(String profile) {
		this.profile = profile;
		setTitle(messages.getProperty("NewSensorDialog.Title") + " " + profile);
		setIconImage(IconLoader.getOemSoftwareIcon());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(new JLabel(messages.getProperty("NewSensorDialog.lblId")));
		panel.add(idField);
		JButton addButton = new JButton(messages.getProperty("NewSensorDialog.btnAdd"));
		addButton.addActionListener(this);
		panel.add(addButton);
		setContentPane(panel);
		pack();
		setLocationRelativeTo(AirSpy.getMainPanel());
		// Because the dialog is modal, the caller's setVisible(true) blocks until it is closed.
		setModal(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		long id;
		try {
			// Parsed in base 16 after trimming, so "0181A2B3" gives 0x181A2B3. Text with "0x" or
			// an inner space fails, flashes the field and keeps the dialog open.
			id = Long.parseLong(idField.getText().trim(), 16);
		} catch (NumberFormatException ex) {
			ByteUtil.flashBorder(idField, Color.RED, 2);
			return;
		}
		RecordingScheduler.addRecordingIfAbsent(new Sensor(id, profile));
		// The dialog is disposed only after a successful parse, so a bad ID can be corrected in
		// place.
		dispose();
	}
}
