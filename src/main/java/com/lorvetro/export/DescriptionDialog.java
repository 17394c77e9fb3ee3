/*
 * Shows a modal Swing dialog in which the user edits a Sensor's short and long description, with
 * its profile shown read-only. The constructor first copies the three strings from the Sensor and
 * then builds a header, a center panel of three titled boxes and a button bar. Each part comes
 * from a lazy getter that creates its component once. Both buttons report to actionPerformed on
 * this same object: save writes the edited text back to the Sensor, and both paths then hide and
 * dispose the dialog. If the argument is not a Sensor, the dialog opens with nothing filled in and
 * save writes nothing.
 */
package com.lorvetro.export;

import com.lorvetro.answer.Sensor;
import com.lorvetro.gui.AirSpy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings("deprecation")
public final class DescriptionDialog extends JDialog implements
		ActionListener {
	private static final long serialVersionUID = 3124515714752308336L;

	/**
	 * Loaded once when the class is initialised and shared by every instance. Titles, labels and
	 * icon file names are all looked up here by key, and a key missing from the file yields null.
	 */
	private static Properties messages = Config.getLanguageProperties();

	private JPanel mainPanel;

	private WizardHeader headerPanel;

	private JPanel centerPanel;

	private JPanel buttonPanel;

	private JButton saveButton;

	private JButton closeButton;

	private JPanel deviceTypePanel = null;

	private JPanel shortDescPanel = null;

	private JPanel descriptionPanel = null;

	private JTextField deviceTypeField = null;

	private JTextField shortDescField = null;

	private JTextArea descriptionArea = null;

	/**
	 * Stays null when the constructor gets anything other than a Sensor; actionPerformed checks
	 * for that before writing.
	 */
	private Sensor describedItem = null;

	/**
	 * This field and the next two are a snapshot taken in the constructor and used only as the
	 * widgets' starting text; save reads the widgets, not these fields.
	 */
	private String type = null;

	private String shortDescription = null;

	private String longDescription = null;

	public DescriptionDialog(Object describedObject) {
		this.setTitle(messages
				.getProperty("EnterDescriptionDialog.Title"));
		this.setIconImage(IconLoader.getOemSoftwareIcon());

		// This must run before the panels are built below, because the device type, short
		// description and long description getters read these fields when they first create their
		// widgets. Done later, the widgets would start empty.
		if (describedObject instanceof Sensor) {
			describedItem = (Sensor) describedObject;
			type = describedItem.getProfile();
			shortDescription = describedItem.getShortDescription();
			longDescription = describedItem.getLongDesc();
		}

		// Lays out one column of three rows: header at row 0, center at row 1, buttons at row 2.
		// Header and buttons stretch only horizontally, while the center uses BOTH.
		if (mainPanel == null) {
			GridBagConstraints headerLayout = new GridBagConstraints();
			headerLayout.gridx = 0;
			headerLayout.fill = GridBagConstraints.HORIZONTAL;
			headerLayout.gridy = 0;

			GridBagConstraints centerLayout = new GridBagConstraints();
			centerLayout.gridx = 0;
			centerLayout.fill = GridBagConstraints.BOTH;
			centerLayout.gridy = 1;

			GridBagConstraints buttonLayout = new GridBagConstraints();
			buttonLayout.gridx = 0;
			buttonLayout.fill = GridBagConstraints.HORIZONTAL;
			buttonLayout.gridy = 2;

			mainPanel = new JPanel();
			mainPanel.setLayout(new GridBagLayout());
			mainPanel.add(getHeaderPanel(), headerLayout);
			mainPanel.add(getCenterPanel(), centerLayout);
			mainPanel.add(getButtonPanel(), buttonLayout);
		}

		this.setContentPane(mainPanel);

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// pack sizes the window to its content's preferred sizes, and using that size as the
		// minimum keeps the user from shrinking it below what the layout needs.
		this.pack();
		this.setMinimumSize(this.getSize());

		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {
			}
		});

		this.setLocationRelativeTo(AirSpy.getMainPanel());
		// Because the dialog is modal, a caller's setVisible(true) blocks until save or close
		// hides the dialog.
		this.setModal(true);
	}

	/**
	 * All the getters follow this pattern: build on the first call, return the same instance
	 * afterwards. The constructor reaches each one exactly once through the panel getters.
	 */
	private WizardHeader getHeaderPanel() {
		if (headerPanel == null) {
			headerPanel = new WizardHeader();
			headerPanel.setImage(IconLoader.getEnOceanIcon());
			headerPanel.setHeader(messages
					.getProperty("EnterDescriptionDialog.Header1"));
			headerPanel.setText(messages
					.getProperty("EnterDescriptionDialog.Header2"));
		}
		return headerPanel;
	}

	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			// All three rows use weightx 1.0 with horizontal fill, so each titled box spans the
			// full width of the center panel.
			GridBagConstraints deviceTypeLayout = new GridBagConstraints();
			deviceTypeLayout.gridx = 0;
			deviceTypeLayout.fill = GridBagConstraints.HORIZONTAL;
			deviceTypeLayout.weightx = 1.0;
			deviceTypeLayout.gridy = 0;

			GridBagConstraints shortDescLayout = new GridBagConstraints();
			shortDescLayout.gridx = 0;
			shortDescLayout.fill = GridBagConstraints.HORIZONTAL;
			shortDescLayout.weightx = 1.0;
			shortDescLayout.gridy = 1;

			GridBagConstraints descLayout = new GridBagConstraints();
			descLayout.gridx = 0;
			descLayout.fill = GridBagConstraints.HORIZONTAL;
			descLayout.weightx = 1.0;
			descLayout.gridy = 2;

			centerPanel = new JPanel();
			centerPanel.setLayout(new GridBagLayout());
			centerPanel.setBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED));
			centerPanel.add(getDeviceTypePanel(), deviceTypeLayout);
			centerPanel.add(getShortDescPanel(), shortDescLayout);
			centerPanel.add(getDescriptionPanel(), descLayout);
		}
		return centerPanel;
	}

	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			// With weightx 1 and EAST anchor, all spare width goes to the save cell and the button
			// sits at that cell's right edge, so both buttons end up grouped at the right. Close
			// has a left inset of 0 because save's right inset already gives the 5-pixel gap.
			GridBagConstraints saveLayout = new GridBagConstraints();
			saveLayout.insets = new Insets(5, 5, 5, 5);
			saveLayout.weightx = 1;
			saveLayout.weighty = 0;
			saveLayout.anchor = GridBagConstraints.EAST;
			GridBagConstraints closeLayout = new GridBagConstraints();
			closeLayout.insets = new Insets(5, 0, 5, 5);

			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			buttonPanel.setBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.LOWERED));
			buttonPanel.add(getSaveButton(), saveLayout);
			buttonPanel.add(getCloseButton(), closeLayout);
		}
		return buttonPanel;
	}

	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton();
			saveButton.setText(messages.getProperty("EnterDescriptionDialog.Save"));
			saveButton.setIcon(new ImageIcon(IconLoader.getImage(messages.getProperty("Filenames.Icons.btn_report"))));
			saveButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(messages.getProperty("Filenames.Icons.btn_report_r"))));
			saveButton.setPreferredSize(new Dimension(100, 25));
			saveButton.setMaximumSize(new Dimension(100, 24));
			saveButton.setMinimumSize(new Dimension(100, 24));

			// These action command strings must match the case labels in actionPerformed; any
			// other string would make the button do nothing.
			saveButton.setActionCommand("save");
			saveButton.addActionListener(this);
		}
		return saveButton;
	}

	private JButton getCloseButton() {
		if (closeButton == null) {
			closeButton = new JButton();
			closeButton.setText(messages
					.getProperty("EnterDescriptionDialog.Close"));
			closeButton.setIcon(new ImageIcon(IconLoader.getImage(messages.getProperty("Filenames.Icons.btn_off"))));
			closeButton.setSelectedIcon(new ImageIcon(IconLoader.getImage(messages.getProperty("Filenames.Icons.btn_off_r"))));
			closeButton.setPreferredSize(new Dimension(100, 25));
			closeButton.setMaximumSize(new Dimension(100, 24));
			closeButton.setMinimumSize(new Dimension(100, 24));

			closeButton.setActionCommand("close");
			closeButton.addActionListener(this);
		}
		return closeButton;
	}

	private JPanel getDeviceTypePanel() {
		if (deviceTypePanel == null) {
			GridBagConstraints deviceTypeFieldLayout = new GridBagConstraints();
			deviceTypeFieldLayout.gridx = 0;
			deviceTypeFieldLayout.fill = GridBagConstraints.HORIZONTAL;
			deviceTypeFieldLayout.weightx = 1.0;
			deviceTypeFieldLayout.gridy = 0;

			deviceTypePanel = new JPanel();
			deviceTypePanel.setLayout(new GridBagLayout());
			// The three titled boxes share the same border, font and color settings, so changing
			// one look means changing all three getters.
			deviceTypePanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
					messages
							.getProperty("EnterDescriptionDialog.DeviceType"),
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.TOP, new Font("Tahoma",
							Font.PLAIN, 11), new Color(59, 59, 59)));

			deviceTypePanel.add(getDeviceTypeField(), deviceTypeFieldLayout);
		}
		return deviceTypePanel;
	}

	private JPanel getShortDescPanel() {
		if (shortDescPanel == null) {
			GridBagConstraints shortDescFieldLayout = new GridBagConstraints();
			shortDescFieldLayout.gridx = 0;
			shortDescFieldLayout.fill = GridBagConstraints.HORIZONTAL;
			shortDescFieldLayout.weightx = 1.0;
			shortDescFieldLayout.gridy = 0;

			shortDescPanel = new JPanel();
			shortDescPanel.setLayout(new GridBagLayout());
			shortDescPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
					messages
							.getProperty("EnterDescriptionDialog.ShortDesc"),
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.TOP, new Font("Tahoma",
							Font.PLAIN, 11), new Color(59, 59, 59)));

			shortDescPanel
					.add(getShortDescField(), shortDescFieldLayout);
		}
		return shortDescPanel;
	}

	private JPanel getDescriptionPanel() {
		if (descriptionPanel == null) {
			GridBagConstraints descPanelLayout = new GridBagConstraints();
			descPanelLayout.gridx = 0;
			descPanelLayout.fill = GridBagConstraints.HORIZONTAL;
			descPanelLayout.weightx = 1.0;
			descPanelLayout.gridy = 0;

			descriptionPanel = new JPanel();
			descriptionPanel.setLayout(new GridBagLayout());
			descriptionPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
					messages
							.getProperty("EnterDescriptionDialog.Description"),
					TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.TOP, new Font("Tahoma",
							Font.PLAIN, 11), new Color(59, 59, 59)));

			descriptionPanel.add(getDescriptionArea(),
					descPanelLayout);
		}
		return descriptionPanel;
	}

	private JTextField getDeviceTypeField() {
		if (deviceTypeField == null) {
			deviceTypeField = new JTextField();
			// Neither editable nor focusable, because it only displays the profile; save never
			// reads this field.
			deviceTypeField.setEditable(false);
			deviceTypeField.setText(type);
			deviceTypeField.setFocusable(false);
		}
		return deviceTypeField;
	}

	private JTextField getShortDescField() {
		if (shortDescField == null) {
			// Starts from the snapshot, or empty when there was no Sensor; save reads whatever
			// text it holds at click time.
			shortDescField = new JTextField(shortDescription);
		}
		return shortDescField;
	}

	private JTextArea getDescriptionArea() {
		if (descriptionArea == null) {
			descriptionArea = new JTextArea(longDescription);
		}
		return descriptionArea;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only "save" and "close" are handled; any other command matches no case and does nothing.
		String buttonPressed = e.getActionCommand();
		switch (buttonPressed) {
			case "save" :
				// The widgets are safe to read here because the constructor built them before any
				// button could fire.
				String shortDesc = shortDescField.getText();
				String longDesc = descriptionArea.getText();
				// An empty short description skips the write, so the Sensor keeps its old text,
				// and the long description cannot be saved on its own. A short text of a single
				// space counts as non-empty and is written.
				if (describedItem != null && !shortDesc.equals(""))
					describedItem.setDescription(shortDesc, longDesc);
			// The save case has no break, so it falls through to here and both buttons end in hide
			// and dispose. Example: the user clears the short text and clicks save; nothing is
			// written, and the dialog still closes.
			case "close" :
				this.setVisible(false);
				this.dispose();
				break;
		}
	}
}
