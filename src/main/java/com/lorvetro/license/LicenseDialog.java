/*
 * Shows a license's status, expiry date and owner in a modal Swing dialog, and lets the user enter
 * a new license key or activate the current one. All texts, and the validation inputs such as the
 * public key, product id, edition and version, come from the shared settings Properties.
 * loadLicense reads the saved activated license text, falls back to the saved key, and then calls
 * refreshDisplay to fill the fields. The change action validates a typed key and saves it. The
 * activate action hands off to ActivationWorker, which writes back into license and the
 * package-visible widgets. Closing with a license that fails validation ends the process.
 */
package com.lorvetro.license;

import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;
import com.lorvetro.export.Config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.apache.commons.io.FileUtils;

public class LicenseDialog extends JDialog {

    private static final long serialVersionUID = 1L;
	/**
	 * The public key is passed to every validate call, for both the key and the activated text.
	 */
	private final String pubKey; 
	/**
	 * This is passed only in the key validations (the change action and the key fallback), not
	 * when the activated text is validated.
	 */
	private final String internalString;
    private final String licenseText = null;
    private final String activationKey = null;
    /**
     * Product id, edition and version are checked only when the activated license text is
     * validated.
     */
    private final String productId;
    private final String edition;
    private final String productVersion;
    private final Date startDate = null;
	private final Date endDate = null;
    /**
     * Holds the current license, or null when none is loaded; it is set by loadLicense, the change
     * action and ActivationWorker, and read by refreshDisplay and dispose.
     */
    License license;
    /**
     * Package-visible so that ActivationWorker can re-enable it. It stays hidden until
     * refreshDisplay finds a valid license that is not yet activated.
     */
    JButton activateButton;
    JButton changeButton;
    private JButton closeButton;
    private JTextField companyField;
    private JTextField emailField;
    private JLabel statusLabel;
    private JLabel expiryLabel;
    private JLabel nameLabel;
    private JLabel emailLabel;
    private JLabel companyLabel;
    private JPanel statusPanel;
    private JPanel userPanel;
    private JTextField expiryField;
    private JTextField statusField;
    private JTextField nameField;
    /**
     * Shows the activating text while the worker runs; ActivationWorker clears it afterwards.
     */
    JLabel messageLabel;
    /**
     * Loaded once, when the class is initialised, and shared by every dialog and by
     * ActivationWorker for all displayed texts and the license parameters.
     */
    static Properties settings = Config.getLanguageProperties();
    
    /**
     * Creates new form LicenseDialog
     */
    public LicenseDialog(Frame parent, boolean modal) {
        super(parent, true);
        // For a missing property, getProperty returns null, and that null is passed as it is to
        // the validator calls.
        this.pubKey = settings.getProperty("License.pubKey");
        this.internalString = settings.getProperty("License.internalString");
        this.productId = settings.getProperty("License.productID");
        this.edition = settings.getProperty("License.edition");
        this.productVersion = settings.getProperty("License.version");
        // This only builds the widgets and loads no license, so the fields stay empty until
        // loadLicense or another caller runs refreshDisplay.
        initializeDialog(parent);
    }

    private void initializeDialog(Frame parent) {
        this.statusPanel = new JPanel();
        this.statusLabel = new JLabel();
        this.expiryLabel = new JLabel();
        this.expiryField = new JTextField();
        this.statusField = new JTextField();
        this.closeButton = new JButton();
        this.userPanel = new JPanel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.emailLabel = new JLabel();
        this.emailField = new JTextField();
        this.companyField = new JTextField();
        this.companyLabel = new JLabel();
        this.changeButton = new JButton();
        this.activateButton = new JButton();
        this.messageLabel = new JLabel();
        // Closing the window goes through dispose, so the overridden dispose also applies when the
        // user closes the dialog from its title bar.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setTitle(settings.getProperty("License.GUI.Title"));

        this.statusPanel.setBorder(BorderFactory.createTitledBorder(settings.getProperty("License.GUI.Border1")));

        this.statusLabel.setText(settings.getProperty("License.GUI.lblStatus"));

        this.expiryLabel.setText(settings.getProperty("License.GUI.lblExpDate"));

        // The display fields are read-only; only refreshDisplay changes their text.
        this.expiryField.setEditable(false);

        this.statusField.setEditable(false);

        // Labels are right-aligned in one column and the fields fill the next column, with status
        // above expiry.
        GroupLayout statusPanelLayout = new GroupLayout(this.statusPanel);
        this.statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(statusPanelLayout.createSequentialGroup()
                    .addGap(20, 20, 20)
                    .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(this.expiryLabel)
                        .addComponent(this.statusLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(this.expiryField)
                        .addComponent(this.statusField))
                    .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(statusPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(this.statusLabel)
                        .addComponent(this.statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(this.expiryLabel)
                        .addComponent(this.expiryField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );

        this.closeButton.setText(settings.getProperty("License.GUI.btnClose"));
        this.closeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                // This calls the overridden dispose, so the close button can end the program when
                // the license is not valid.
                dispose();
            }
        });

        this.userPanel.setBorder(BorderFactory.createTitledBorder(settings.getProperty("License.GUI.Border2")));

        this.nameLabel.setText(settings.getProperty("License.GUI.lblName"));

        this.nameField.setEditable(false);

        this.emailLabel.setText(settings.getProperty("License.GUI.lblEmail"));

        this.emailField.setEditable(false);

        this.companyField.setEditable(false);

        this.companyLabel.setText(settings.getProperty("License.GUI.lblCompany"));

        // After an 87-pixel gap the labels are right-aligned, with the fields in the next column
        // in name, email, company order.
        GroupLayout userPanelLayout = new GroupLayout(this.userPanel);
        this.userPanel.setLayout(userPanelLayout);
        userPanelLayout.setHorizontalGroup(userPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, userPanelLayout.createSequentialGroup()
                    .addGap(87, 87, 87)
                    .addGroup(userPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(this.nameLabel, GroupLayout.Alignment.TRAILING)
                        .addComponent(this.emailLabel, GroupLayout.Alignment.TRAILING)
                        .addComponent(this.companyLabel, GroupLayout.Alignment.TRAILING))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(userPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(this.nameField, GroupLayout.Alignment.TRAILING)
                        .addComponent(this.emailField, GroupLayout.Alignment.TRAILING)
                        .addComponent(this.companyField, GroupLayout.Alignment.TRAILING))
                    .addContainerGap())
        );
        userPanelLayout.setVerticalGroup(userPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(userPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(userPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(this.nameLabel)
                        .addComponent(this.nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(userPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(this.emailLabel)
                        .addComponent(this.emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(userPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(this.companyLabel)
                        .addComponent(this.companyField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );

        this.changeButton.setText(settings.getProperty("License.GUI.btnChange"));
        this.changeButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                String str;
                // A null result means the input box was cancelled, and nothing changes.
                if ((str = JOptionPane.showInputDialog(null, settings.getProperty("License.GUI.btnChange.Text"), settings.getProperty("License.GUI.btnChange.Title"), JOptionPane.QUESTION_MESSAGE)) != null) {
                    License aLicense;
                    // The trimmed key is validated with the public key and internalString, with
                    // null and zero for the other arguments; this trimmed text is also what gets
                    // saved.
                    if ((aLicense = LicenseValidator.validate(str = str.trim(), pubKey, internalString, null, null, 0)).getValidationStatus() == ValidationStatus.LICENSE_VALID) {
                        // Only a valid key replaces the current license; an invalid one leaves
                        // license unchanged, and the error box shows its status.
                        license = aLicense;
						try {
                        	// Saving the key and deleting the activated text file makes the next
                        	// loadLicense fall back to this key. If the write throws, the old text
                        	// file is not deleted.
                        	FileUtils.writeStringToFile(new File("license/aCkey.lic"), str);
							FileUtils.deleteQuietly(new File("license/aCtext.lic"));
                        } catch (IOException ex) {
                            Logger.getLogger(LicenseDialog.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        // This runs even when saving failed, so the dialog then shows a license
                        // that is held only in memory.
                        refreshDisplay();
                    } else {
						// The error text is the localised prefix followed by the name of the
						// validation status.
						JOptionPane.showMessageDialog(null, settings.getProperty("License.GUI.btnChange.ErrorText") + aLicense.getValidationStatus(), settings.getProperty("License.GUI.btnChange.ErrorTitle"), JOptionPane.ERROR_MESSAGE);
                    }

                }
            }
        });
        this.activateButton.setText(settings.getProperty("License.GUI.btnActivate"));
        this.activateButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                // A new worker is created for each click, because a SwingWorker runs only once.
                // The buttons are disabled so that no second activation or key change can start
                // before done re-enables them.
                ActivationWorker aw = new ActivationWorker(LicenseDialog.this);
				aw.execute();
				// execute only schedules the worker, so this text appears while the activation is
				// still running.
				messageLabel.setText(settings.getProperty("License.GUI.lblActivating"));
				activateButton.setEnabled(false);
		        changeButton.setEnabled(false);
            }
        });

        this.messageLabel.setForeground(Color.red);
        // A single space keeps the label's height in the layout while no message is shown.
        this.messageLabel.setText(" ");

        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // The status panel sits on top and the user panel below it takes the extra height. Last
        // comes a row with the message label, which takes the extra width, and the three buttons
        // on the right.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(this.statusPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(this.messageLabel, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(this.activateButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(this.changeButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(this.closeButton))
                        .addComponent(this.userPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(this.statusPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(18, 18, 18)
                    .addComponent(this.userPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(this.closeButton)
                        .addComponent(this.changeButton)
                        .addComponent(this.activateButton)
                        .addComponent(this.messageLabel))
                    .addContainerGap())
        );

        // Gives the three buttons the same height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{this.activateButton, this.changeButton, this.closeButton});

        // pack sets the dialog's size first, because setLocationRelativeTo needs the final size to
        // centre the dialog on its parent.
        this.pack();

        this.setLocationRelativeTo(parent);
        // Hidden by default; refreshDisplay shows it only for a valid license that is not
        // activated, and hides it again once activation is completed.
        this.activateButton.setVisible(false);
	}	

    // Closing the dialog with a license that is not valid ends the program
    @Override
    public void dispose() {
        // A null license closes normally, and so does a valid license that is not yet activated;
        // any other status ends the JVM with exit code -1 before the dialog is disposed.
        if (license != null && license.getValidationStatus() != ValidationStatus.LICENSE_VALID) {
            System.exit(-1);
        }
        super.dispose();
    }

    // Tries the activated license text first, then falls back to the license key
    public final License loadLicense() {

            try {
				// The activated text is checked against product id, edition and version. Any
				// exception, including a missing file, drops to the key file. The result is
				// returned whatever its validation status, so callers must check it.
				license = LicenseValidator.validate(FileUtils.readFileToString(new File("license/aCtext.lic")), this.pubKey, this.productId, this.edition, this.productVersion, null, null);
                
                refreshDisplay();
                return license;
            } catch (Exception e) {
				System.out.println("License Text not found");
                try {
                    
					// The key is validated the same way as in the change action.
					license = LicenseValidator.validate(FileUtils.readFileToString(new File("license/aCkey.lic")), this.pubKey, this.internalString, null, null, 0);
                    
                    refreshDisplay();
                    return license;
                } catch (Exception ex) {
				System.out.println("License Key not found");
                }
            }
            
        // Returned when both attempts throw.
        return null;
    }

    final void refreshDisplay() {
        Date expiryDate;
        if (this.license != null) {
            // The cached map turns the status's ordinal into a small case number so the switch can
            // use int cases. Only 1, LICENSE_VALID, is handled specially; LICENSE_EXPIRED, for
            // example, maps to 3 and falls to the default branch, which shows the status name in
            // red.
            switch (buildValidationStatusMap()[this.license.getValidationStatus().ordinal()]) {
                case 1:
                    // A valid license turns green only once activation is completed; until then
                    // the status is red and the activate button is visible.
                    if (this.license.isActivationCompleted()) {
                        this.statusField.setText(settings.getProperty("License.VALID.activated"));
                        this.statusField.setForeground(Color.GREEN);
                        this.activateButton.setVisible(false);
                    } else {
                        this.statusField.setText(settings.getProperty("License.VALID.nactivated"));
                        // This days-remaining text is overwritten below when the license text
                        // carries an expiry date.
                        this.expiryField.setText(settings.getProperty("License.VALID.leftForActivation") + this.license.getLicenseActivationDaysRemaining(null));
                        this.statusField.setForeground(Color.red);
                        this.expiryField.setForeground(Color.red);
                        this.activateButton.setVisible(true);
                    }
                    break;
                default:
                    this.statusField.setText(this.license.getValidationStatus().toString());
                    this.statusField.setForeground(Color.red);
            }

            // User details and expiry come from the license text; without it the user fields are
            // cleared, but the expiry field keeps its previous text.
            if (this.license.getLicenseText() != null) {
                if (this.license.getLicenseText().getLicenseExpireDate() != null) {
                    expiryDate = this.license.getLicenseText().getLicenseExpireDate();
                    // Formatted as year-month-day with 24-hour time to the second.
                    this.expiryField.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(this.license.getLicenseText().getLicenseExpireDate()));
                    // Red for an expiry that has already passed at the moment of the refresh,
                    // green otherwise.
                    if (expiryDate.before(new Date())) {
                        this.expiryField.setForeground(Color.red);
                    } else {
                        this.expiryField.setForeground(Color.GREEN);
                    }
                }

                // A null owner value is shown as empty text.
                this.nameField.setText(this.license.getLicenseText().getUserFullName() != null ? this.license.getLicenseText().getUserFullName() : "");
                this.emailField.setText(this.license.getLicenseText().getUserEMail() != null ? this.license.getLicenseText().getUserEMail() : "");
                this.companyField.setText(this.license.getLicenseText().getUserCompany() != null ? this.license.getLicenseText().getUserCompany() : "");
            } else {
                this.nameField.setText("");
                this.emailField.setText("");
                this.companyField.setText("");
            }
        } else {
            // With no license, the expiry field is left as it was.
            this.statusField.setText(settings.getProperty("License.NA"));
            this.statusField.setForeground(Color.red);
            this.nameField.setText("");
            this.emailField.setText("");
            this.companyField.setText("");
        }

    }

    /**
     * Caches the case numbers, indexed by ValidationStatus ordinal; buildValidationStatusMap
     * builds it on first use.
     */
    private static int[] validationStatusMap = null;

    /**
     * Each entry is set in its own try, so a constant missing from the runtime ValidationStatus
     * class raises NoSuchFieldError for that entry only. Its slot stays 0, which refreshDisplay
     * treats like every status other than valid. The array length follows the runtime enum, so
     * constants not listed here also get 0.
     */
    private static int[] buildValidationStatusMap() {
		if (validationStatusMap != null)
            {
                return validationStatusMap;
            } else
            {
                int[] aiValidationStatus = new int[ValidationStatus.values().length];
                try {
                	aiValidationStatus[ValidationStatus.FLOATING_LICENSE_ALLOWED_USE_COUNT_REACHED.ordinal()] = 13;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.FLOATING_LICENSE_ALLOWED_USE_TIME_REACHED.ordinal()] = 14;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.FLOATING_LICENSE_CLIENT_REJECTED.ordinal()] = 10;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.FLOATING_LICENSE_NOT_AVAILABLE_ALL_IN_USE.ordinal()] = 12;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.FLOATING_LICENSE_NOT_FOUND.ordinal()] = 11;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.FLOATING_LICENSE_OVERUSED.ordinal()] = 15;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.FLOATING_LICENSE_SERVER_NOT_AVAILABLE.ordinal()] = 9;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.INCORRECT_SYSTEM_TIME.ordinal()] = 16;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.LICENSE_EXPIRED.ordinal()] = 3;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.LICENSE_INVALID.ordinal()] = 2;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.LICENSE_MAINTENANCE_EXPIRED.ordinal()] = 4;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	// Case 1 is the only number refreshDisplay tells apart; all the other numbers
                	// reach its default branch.
                	aiValidationStatus[ValidationStatus.LICENSE_VALID.ordinal()] = 1;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.MISMATCH_HARDWARE_ID.ordinal()] = 8;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.MISMATCH_PRODUCT_EDITION.ordinal()] = 6;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.MISMATCH_PRODUCT_ID.ordinal()] = 5;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.MISMATCH_PRODUCT_VERSION.ordinal()] = 7;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.VALIDATION_REJECTED_FEATURE_DISABLED.ordinal()] = 18;
                } catch (NoSuchFieldError ignored) {
                }
                try {
                	aiValidationStatus[ValidationStatus.VALIDATION_REJECTED_IP_BLOCK_RESTRICTION.ordinal()] = 17;
                } catch (NoSuchFieldError ignored) {
                }

                // Stored before returning, so later calls reuse the same array.
                validationStatusMap = aiValidationStatus;
                return aiValidationStatus;
            }
        
    }
}
