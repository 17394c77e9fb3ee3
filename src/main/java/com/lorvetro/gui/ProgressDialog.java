package com.lorvetro.gui;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * Shows the progress of a SwingWorker: its "progressInfo" text, an indeterminate bar once it
 * reports "indeterminate", and closes when it reports the "state" DONE. Constructing it shows it.
 */
public final class ProgressDialog<T, V> extends JDialog implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	private final JLabel infoLabel = new JLabel(" ");

	private final JProgressBar progressBar = new JProgressBar();

	public ProgressDialog(Window owner, String title, SwingWorker<?, ?> worker, boolean modal) {
		super(owner, title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		infoLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(infoLabel, BorderLayout.NORTH);
		getContentPane().add(progressBar, BorderLayout.CENTER);
		worker.addPropertyChangeListener(this);
		setSize(350, 110);
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	public void setImage(Image image) {
		setIconImage(image);
	}

	/**
	 * The worker delivers its property changes on the event thread.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		switch (event.getPropertyName()) {
			case "progressInfo":
				infoLabel.setText((String) event.getNewValue());
				break;
			case "indeterminate":
				progressBar.setIndeterminate((Boolean) event.getNewValue());
				break;
			case "state":
				if (event.getNewValue() == SwingWorker.StateValue.DONE) {
					dispose();
				}
				break;
		}
	}
}
