/*
 * Activates the dialog's current license in the background and applies the result to the dialog on
 * the Swing event thread. doInBackground sends the license to an activation server. done takes the
 * returned License: on completed activation it stores it in the dialog, saves its license string
 * to the file loadLicense reads first, and refreshes the display; otherwise it shows the status in
 * an error box. The dialog disables its buttons before execute, and done re-enables them once the
 * result is handled.
 */
package com.lorvetro.license;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseValidator;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;

final class ActivationWorker extends SwingWorker {

    /**
     * The worker reads and writes the dialog's package-visible license, messageLabel and buttons
     * directly.
     */
    private LicenseDialog dialog;  
    
    ActivationWorker(LicenseDialog dialog) {
            this.dialog = dialog;
    }

        @Override
        protected final void done() {
            try {
                License aLicense;
                // get does not block here, because done runs only after doInBackground has
                // finished; a failure in the server call comes back as ExecutionException and is
                // caught below.
                if ((aLicense = (License) get()).getActivationStatus() == ActivationStatus.ACTIVATION_COMPLETED) {
                    this.dialog.license = aLicense;
                    try {
                        FileUtils.writeStringToFile(new File("license/aCtext.lic"), this.dialog.license.getLicenseString());
                    } catch (IOException ex) {
                        Logger.getLogger(LicenseDialog.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    this.dialog.refreshDisplay();
                } else {
                    JOptionPane.showMessageDialog(null, LicenseDialog.settings.getProperty("License.GUI.btnActivate.ErrorText") +aLicense.getActivationStatus(), LicenseDialog.settings.getProperty("License.GUI.btnActivate.ErrorTitle"), JOptionPane.ERROR_MESSAGE);
                }
            } catch (InterruptedException ex) {
                Logger.getLogger(LicenseDialog.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ExecutionException ex) {
                Logger.getLogger(LicenseDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
			
			// This is reached after success, after a failed status and after a caught exception,
			// so the buttons come back in each of these cases.
			this.dialog.messageLabel.setText("");
            this.dialog.activateButton.setEnabled(true);
            this.dialog.changeButton.setEnabled(true);
		}

    @Override
    protected final Object doInBackground() throws Exception {
        // This runs off the event thread, so the network call does not freeze the dialog; done
        // reads back the License it returns.
        return LicenseValidator.autoActivate(this.dialog.license, "http://license-server.example:8090/activation/autoactivate");
    }

    }
