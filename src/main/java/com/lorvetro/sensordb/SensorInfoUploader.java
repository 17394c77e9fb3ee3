/*
 * Uploads sensor infos whose updated flag is clear to the cloud database on a SwingWorker while a
 * progress dialog is shown. Constructing the object starts the thread. run builds the worker,
 * attaches a ProgressDialog to the first open window, and executes the worker. For each pending
 * entry, the worker inserts the sensor and saves any non-empty description, marking the entry
 * updated on success. If anything changed, it then writes the whole list through FileDialogs.
 */
package com.lorvetro.sensordb;

import com.lorvetro.export.FileDialogs;
import com.lorvetro.export.IconLoader;
import com.lorvetro.gui.AirSpy;
import com.lorvetro.gui.ProgressDialog;

import java.awt.Window;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingWorker;

/**
 * 
 * Thread that tries to sync the given user-named sensor descriptions to the
 * cloud db.
 * 
 * 
 */
public final class SensorInfoUploader extends Thread {

	private Vector<SensorInfo> sensorInfos = null;

	private static Properties properties = AirSpy.getProperties();

	/**
	 * 
	 * Constructor. Thread starts automatically
	 * 
	 * @param sensorInfos
	 *            Vector of sensor infos to get synced
	 */
	public SensorInfoUploader(final Vector<SensorInfo> sensorInfos) {
		this.sensorInfos = sensorInfos;
		// The thread starts inside the constructor, so a caller's own start call would throw
		// IllegalThreadStateException.
		this.start();
	}

	@Override
	public final void run() {

		SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {

				firePropertyChange("progressInfo", null, properties.getProperty("SensorInfo.Uploader.Text"));
				firePropertyChange("indeterminate", null, true);

				boolean somethingUpdated = false;

				for (int i = 0; i < sensorInfos.size(); i++) {

					if (!sensorInfos.get(i).isUpdated()) {

						boolean stateOK = SensorInfoDao.insertSensor(sensorInfos.get(i).getEnoceanId(), sensorInfos
								.get(i).getProfile());

						String shortDesc = sensorInfos.get(i).getShortDescription();
						String longDesc = sensorInfos.get(i).getLongDesc();

						if (shortDesc == null) {
							shortDesc = "";
						}

						if (longDesc == null) {
							longDesc = "";
						}

						if (!shortDesc.equals("") || !longDesc.equals("")) {

							// stateOK is overwritten here, so for an entry with a description,
							// success depends only on this save and not on the insert above.
							stateOK = SensorInfoDao.saveSensorDescription(sensorInfos.get(i).getEnoceanId(), sensorInfos
									.get(i).getProfile(), sensorInfos.get(i).getShortDescription(),
									sensorInfos.get(i).getLongDesc());

						}

						// Entries that fail keep their flag clear and are picked up again on a
						// later run. The half-second pause follows successful entries only.
						if (stateOK) {
							sensorInfos.get(i).setUpdated();
							somethingUpdated = true;
							try {
								sleep(500);
							}
							catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					}

				}

				if (somethingUpdated) {
					FileDialogs.saveSensorInfo(sensorInfos);
				}

				return null;
			}

		};

		// Window.getWindows()[0] needs at least one window to exist. With none, an
		// ArrayIndexOutOfBoundsException ends run before the worker executes.
		ProgressDialog dlg = new ProgressDialog(Window.getWindows()[0],
				properties.getProperty("SensorInfo.Uploader.Title"), sw, false);
		dlg.setImage(IconLoader.getOemSoftwareIcon());

		// Start the SwingWorker off on the thread.
		sw.execute();

	}

}
