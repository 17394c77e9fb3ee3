/*
 * Shows the sensors in a list and lets the user act on them through a right-click menu, keys and
 * drag. Producers call enqueue from any thread, and the worker started in the static block appends
 * each queued sensor to the model, pausing refreshDelay milliseconds between additions. Selection
 * changes forward the chosen sensor to the detail view. Menu items and keys all feed string
 * commands into actionPerformed, which passes deletes, renames, loads, saves and prints on to
 * RecordingScheduler, FileDialogs and the printer. The constructor must run before getScrollPane
 * or setAutoScroll, since it creates the scroll pane and attaches the renderer and listeners.
 */
package com.lorvetro.gui;

import com.lorvetro.answer.EepProfile;
import com.lorvetro.answer.RecordingScheduler;
import com.lorvetro.answer.Sensor;
import com.lorvetro.export.Config;
import com.lorvetro.export.DescriptionDialog;
import com.lorvetro.export.FileDialogs;
import com.lorvetro.export.LocalObjectTransferable;
import com.lorvetro.export.NewSensorDialog;
import com.lorvetro.export.ObjectPrinter;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Sensor list shared by every instance: all state is static, and sensors queued from any thread
 * are appended to the model on the event thread by one background thread, one at a time.
 */
public final class SensorListPanel implements ActionListener, ListSelectionListener 
{		
	/**
	 * Rows are appended only by the worker thread through invokeAndWait, and removed by the delete
	 * paths and the static helpers below.
	 */
	private static DefaultListModel<Sensor> sensorModel = new DefaultListModel<Sensor>();
	private static Properties strings = Config.getLanguageProperties();
	private static JList<Sensor> sensorList = new JList<Sensor>(sensorModel);
	private static SensorCellRenderer cellRenderer = new SensorCellRenderer();

	/**
	 * Handoff between producers and the worker. It also serves as the monitor for wait and
	 * notifyAll, so enqueue and the worker both lock on it.
	 */
	private static volatile Queue<Sensor> queue = new ConcurrentLinkedQueue<Sensor>();
	private static JScrollPane scrollPane;
	private static Thread thread;  
	/**
	 * Updated from every key event in the application by the dispatcher below, so the mouse
	 * handlers can tell whether Shift or Ctrl is held during a click.
	 */
	private static boolean shiftDown;
	private static boolean ctrlDown;
	/**
	 * Milliseconds the worker sleeps after each addition; it stays 0 until a constructor sets it.
	 */
	private static int refreshDelay;
	
	static{
		// Add key listener
       KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(
			     new KeyEventDispatcher() {
			       @Override
				public final boolean dispatchKeyEvent(KeyEvent e) {
			    	// Recorded for every key event before normal dispatch; returning false lets
			    	// the event continue to its target unchanged.
			    	shiftDown = e.isShiftDown();
			    	ctrlDown = e.isControlDown();
			        return false;
			       }
			     });

       thread = new Thread(new Runnable()
		{
			@Override
			public final void run() 
			{
				while (true) 
				{
					try
					{
						// The emptiness check and the wait happen under the same lock that enqueue
						// holds while adding and notifying, so a sensor added between the check
						// and the wait cannot be missed.
						synchronized (queue) 
						{
							if (queue.isEmpty())
							{	
								try{queue.wait();} catch(Exception e){e.printStackTrace();}
							}
						}
						
						Sensor sensor; 
						try
						{
							synchronized (queue) 
							{
								sensor = queue.poll();
							}
						}
						catch (Exception e2){Thread.sleep(10); continue;}
	
						// A wakeup with nothing to take, for example after an interrupted wait,
						// yields null; the short sleep then returns to the wait check.
						if(sensor == null){Thread.sleep(10); continue;}
						
						// invokeAndWait blocks until the event thread has added the row, so rows
						// appear in queue order and the following sleep paces them. For example,
						// 50 queued sensors with a 20 ms delay take about a second to show.
						SwingUtilities.invokeAndWait(() -> sensorModel.addElement(sensor));
						Thread.sleep(refreshDelay);
					}
					catch(Exception e1){e1.printStackTrace();}
				}
			}
		});
		// The name identifies this worker in thread dumps and in the stack traces it prints.
		thread.setName("SensorScrollPane");
		thread.start();
	}
	
	/**
	 * Constructor. 
	 */
	public SensorListPanel(int refreshDelay)
	{
		// Overwrites the shared delay read by the worker; each construction also builds a new
		// scroll pane around the same static list.
		SensorListPanel.refreshDelay = refreshDelay;
		scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setViewportView(sensorList);
		sensorList.setCellRenderer(cellRenderer);
		sensorList.addListSelectionListener(this);
		
		sensorList.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseReleased(MouseEvent evt) 
			{
				// A popup opens on release of a platform popup trigger or of any button above the
				// middle one, but not while Shift or Ctrl is down, so range and toggle selection
				// still work.
				if(!shiftDown && !ctrlDown && (evt.isPopupTrigger() || evt.getButton() > MouseEvent.BUTTON2))
				{
					showPopupMenu(evt);
				}
			}

			@Override
			public final void mousePressed(MouseEvent e) 
			{
				// Select the item under the cursor unless several items are selected
				if(!shiftDown && !ctrlDown && sensorList.getSelectedIndices().length < 2)
				{
					// locationToIndex gives the nearest row, or -1 on an empty list, so the click
					// selects that row before the release handler reads the selection for the
					// popup.
					sensorList.setSelectedIndex(sensorList.locationToIndex(e.getPoint()));
				}
			}
		});
		
		// Add KeyListener
		sensorList.addKeyListener(new KeyListener() {

			@Override
			public final void keyTyped(KeyEvent ke) {
			    switch (ke.getKeyChar()) 
			    {
				// Zero or one selected row maps to "delete", which returns early when nothing is
				// selected; two or more map to "deleteALL".
				case KeyEvent.VK_DELETE:
					// If multiple sensors are selected, delete all
					if(sensorList.getSelectedIndices().length < 2)
					{
						actionPerformed(new ActionEvent(this, 0, "delete"));
					}
					else
					{
						actionPerformed(new ActionEvent(this, 0, "deleteALL"));
					}
					break;
					
				default:
					break;
				}
			}

			@Override
			public final void keyPressed(KeyEvent ke) {

				switch (ke.getKeyCode()) 
				{
					case KeyEvent.VK_F2:
						// F2 renames only when fewer than two rows are selected; with none
						// selected, "rename" returns without opening a dialog.
						if(sensorList.getSelectedIndices().length < 2)
						{
							actionPerformed(new ActionEvent(this, 0, "rename"));
						}
						break;

					default:
						break;
				}
			}

			@Override
			public final void keyReleased(KeyEvent ke){}
		});
		
		final TransferHandler handler = new TransferHandler(null) {
			private static final long serialVersionUID = 1L;

			@Override
            protected final Transferable createTransferable(JComponent component) {
				
                // The drag carries the selected sensors together as one array of objects.
                return new LocalObjectTransferable(((JList<?>)component).getSelectedValues());
            }

            @Override
            public final int getSourceActions(JComponent component) {
            	
                // Only copying is offered, so dropping elsewhere never removes sensors from this
                // list.
                return COPY;
            }
        };

		sensorList.setTransferHandler(handler);
		sensorList.setDragEnabled(true);
	}

	@Override
	public final void valueChanged(ListSelectionEvent event) 
	{
		// Skips the intermediate events fired while a selection is still being dragged out, so
		// details are shown once for the final selection.
		if(event.getValueIsAdjusting())
		{
			return;
		}
		
		try
		{
			Sensor sensor;
			// When the selection is cleared the index is -1 and get throws; the empty catch turns
			// that into no action.
			if ((sensor = sensorModel.get(sensorList.getSelectedIndex())) == null)
			{
				return;
			}
			AirSpy.showSensorDetails(sensor, true);
		}
		catch(Exception e){}
	}
	
	/**
	 * Enqueue.
	 *
	 * @param sensor the sensor
	 */
	public static void enqueue(Sensor sensor) 
	{
		synchronized (queue) 
		{
			// notifyAll wakes the worker if it is waiting on the empty queue, and the lock must be
			// held to call it.
			queue.add(sensor);
			queue.notifyAll();
		}
	}

	/**
	 * Removes the sensor.
	 *
	 * @param sensor the sensor
	 */
	public static void removeSensor(Sensor sensor) 
	{
		// Removes the first row equal to the given sensor; nothing changes if none matches.
		sensorModel.removeElement(sensor);
	}

	/**
	 * Gets the scroll pane.
	 *
	 * @return the scroll pane
	 */
	public static JScrollPane getScrollPane(){return scrollPane;}

	/**
	 * Repaint list.
	 */
	public static void repaintList(){sensorList.repaint();}
	
	/**
	 * Builds a fresh menu each time it opens, so the items always reflect the current selection
	 * and profile list.
	 */
	public final void showPopupMenu(MouseEvent e)
	{
		final JPopupMenu itemsPopup = new JPopupMenu();
		
		JMenu changeMenu;
		final JMenuItem deleteItem = new JMenuItem(strings.getProperty("SensorScrollPane.Menu.Delete"));
		final JMenuItem renameItem;
		final JMenuItem loadItemSingle;
		final JMenuItem saveItemSingle;
		final JMenuItem printItemSingle;
		final JMenuItem loadItemList;
		final JMenuItem saveItemList;
		final JMenuItem printItemList;

		deleteItem.addActionListener(this);

		// With several rows selected, the menu offers only bulk delete.
		if(sensorList.getSelectedIndices().length > 1)
		{
			deleteItem.setActionCommand("deleteALL");
			itemsPopup.add(deleteItem);	
		}
		else
		{
			if(sensorList.getSelectedIndex() >= 0)	
			{
				// Change type menu, grouped by profile name
				changeMenu = new JMenu(strings.getProperty("SensorScrollPane.Menu.ChangeType"));
		 		itemsPopup.add(changeMenu);
		 		// One submenu per profile name. k runs across all groups, so every profile item
		 		// gets its own slot in the flat emitterItems array.
		 		final JMenu[] groups = new JMenu[RecordingScheduler.getProfileNames().size()];
		 		final JMenuItem[] emitterItems = new JMenuItem[RecordingScheduler.getProfiles().size()];
		 		Vector<EepProfile> profiles;
		 		int k = 0;
		 		for(int i = 0; i < RecordingScheduler.getProfileNames().size(); i++)
		 		{
		 			String profileName = RecordingScheduler.getProfileNames().get(i);
		 			groups[i] = new JMenu(profileName);
		 			changeMenu.add(groups[i]);
		 			// Profiles whose name starts with the group name fill that group. Each item's
		 			// command is "change" followed by the profile code, which actionPerformed
		 			// strips off.
		 			profiles = RecordingScheduler.findProfilesByPrefix(profileName);
		 			
		 			// Add the profiles of this group
		 			for(int j = 0; j < profiles.size(); j++)
		 			{
		 				emitterItems[k] = new JMenuItem(profiles.get(j).getProfile() + " " + profiles.get(j).getDescription());
		 				emitterItems[k].setActionCommand("change" + profiles.get(j).getProfile());
		 				emitterItems[k].addActionListener(this);
		 				groups[i].add(emitterItems[k]);
		 				k++;
		 			}
		 		}
			}
			
			// The remaining items appear even when nothing is selected; the single-sensor commands
			// check the selection themselves.
			itemsPopup.addSeparator();
			deleteItem.setActionCommand("delete");
			itemsPopup.add(deleteItem);	
			itemsPopup.addSeparator();
			renameItem = new JMenuItem(strings.getProperty("SensorScrollPane.Menu.Rename"));
			renameItem.setActionCommand("rename");
			renameItem.addActionListener(this);
			itemsPopup.add(renameItem);
			itemsPopup.addSeparator();
			loadItemSingle = new JMenuItem(strings.getProperty("SensorScrollPane.Menu.LoadSingle"));
			loadItemSingle.setActionCommand("loads");
			loadItemSingle.addActionListener(this);
			loadItemList = new JMenuItem(strings.getProperty("SensorScrollPane.Menu.LoadList"));
			loadItemList.setActionCommand("loadl");
			loadItemList.addActionListener(this);
			itemsPopup.add(loadItemSingle);
			itemsPopup.add(loadItemList);
			itemsPopup.addSeparator();
			saveItemSingle = new JMenuItem(strings.getProperty("SensorScrollPane.Menu.SaveSingle"));
			saveItemSingle.setActionCommand("saves");
			saveItemSingle.addActionListener(this);
			saveItemList = new JMenuItem(strings.getProperty("SensorScrollPane.Menu.SaveList"));
			saveItemList.setActionCommand("savel");
			saveItemList.addActionListener(this);
			printItemSingle = new JMenuItem(strings.getProperty("SensorScrollPane.Menu.PrintSingle"));
			printItemSingle.setActionCommand("prints");
			printItemSingle.addActionListener(this);
			printItemList = new JMenuItem(strings.getProperty("SensorScrollPane.Menu.PrintList"));
			printItemList.setActionCommand("printl");
			printItemList.addActionListener(this);
			itemsPopup.add(saveItemSingle);
			itemsPopup.add(saveItemList);
			itemsPopup.addSeparator();
			itemsPopup.add(printItemSingle);
			itemsPopup.add(printItemList);
		}
		// Shown at the click point, in the list's own coordinates.
		itemsPopup.show(sensorList, e.getX(), e.getY());
	}

	
	@Override
	public final void actionPerformed(ActionEvent event) 
	{
		switch(event.getActionCommand())
		{
			// Commands not matched here fall through to the "new" and "change" prefix checks
			// below.
			case "printl":
					new ObjectPrinter(RecordingScheduler.getRecordings());
					return;
			case "prints":
					if (sensorList.getSelectedIndex() < 0) return;
					new ObjectPrinter(sensorModel.get(sensorList.getSelectedIndex()));
					return;
			case "delete":
					int i = sensorList.getSelectedIndex();
					if (i < 0) return;
					// Selection moves to the previous row before removal; at row 0 this becomes
					// -1, which clears the selection.
					sensorList.setSelectedIndex(i - 1);
					RecordingScheduler.removeRecording(sensorModel.get(i));
					return;
					
			case "deleteALL":
					// getSelectedIndices is ascending, and subtracting j assumes each earlier
					// removeRecording call has already taken its row out of sensorModel. Selected
					// rows 2, 5 and 7 are therefore fetched at 2, 4 and 5.
					int[] indices = sensorList.getSelectedIndices();
					for(int j = 0; j < indices.length; j++)
					{
						i = indices[j]-j;
						RecordingScheduler.removeRecording(sensorModel.get(i));
					}
					return;
					
			case "rename":
					if (sensorList.getSelectedIndex() < 0) return;
					Sensor sensor = sensorModel.get(sensorList.getSelectedIndex());
					DescriptionDialog	dialog = new DescriptionDialog(sensor);
					dialog.setVisible(true);

					// Pushes the sensor's values to the scheduler once setVisible returns, then
					// repaints so the new name shows.
					RecordingScheduler.renameProfile(sensor.getID(), sensor.getProfile(), sensor.getShortDescription(), sensor.getLongDesc());
					sensorList.repaint();
					return;
					
			case "loads":
					if(!FileDialogs.importSensors(false))
					{
						// A false return from the import brings up a fixed English error message.
						JOptionPane.showMessageDialog(scrollPane, "Error loading sensor(s)", "Error", JOptionPane.ERROR_MESSAGE);
					}
					return;
					
			case "loadl":
					if(!FileDialogs.importSensors(true))
					{
						JOptionPane.showMessageDialog(scrollPane, "Error loading sensor(s)", "Error", JOptionPane.ERROR_MESSAGE);
					}
					return;
					
			case"saves":
				if (sensorList.getSelectedIndex() < 0) return;
				FileDialogs.exportSensor(sensorModel.get(sensorList.getSelectedIndex()));
				return;
				
			// The list export passes null where the single save passes the selected sensor.
			case"savel":
				FileDialogs.exportSensor(null);
				return;
		}
		
		if(event.getActionCommand().startsWith("new"))
		{
			// The text after "new" is passed to the dialog, so "newXYZ" opens it with "XYZ".
			NewSensorDialog dialog = new NewSensorDialog(event.getActionCommand().substring(3));
			dialog.setVisible(true);		
		}
		// Change type menu
		else if(event.getActionCommand().startsWith("change"))
		{
			Sensor sensor = sensorModel.get(sensorList.getSelectedIndex());	
			// Strips the six letters of "change", so "changeXYZ" sets profile "XYZ" on the
			// selected sensor. These items exist only when a row was selected as the menu opened.
			sensor.setProfile(event.getActionCommand().substring(6));
			
			com.lorvetro.gui.AirSpy.showSensor(sensorModel.get(sensorList.getSelectedIndex()));
		}
	}

	/**
	 * Gets the sensor ids.
	 *
	 * @return the sensor ids
	 */
	public static String[] getSensorIds() {

		// Two fixed header entries precede the ids, so three sensors give a five-element array:
		// "all", "manual" and the three ids in list order.
		int headerLenght = 2;
		int size = sensorList.getModel().getSize();
		String[] result = new String[size + headerLenght];
		result[0] = "all";
		result[1] = "manual";
		
		// Hex ids when HEX is on, decimal ids otherwise.
		if(AirSpy.isHexIdsEnabled())
		{
			for(int i = 0; i < size; i++)
			{
				result[i + headerLenght] = sensorModel.getElementAt(i).getHexId();
			}
		}
		else
		{
			for(int i = 0; i < size; i++)
			{
				result[i + headerLenght] = Long.toString(sensorModel.getElementAt(i).getID());
			}
		}
		
		return result;
	}

	/**
	 * Clear sensors.
	 */
	public static void clearSensors() {
		
		// Only the shown rows are removed; sensors still waiting in the queue are added by the
		// worker afterwards.
		sensorModel.removeAllElements();
	}

	/**
	 * Sets the auto scroll.
	 *
	 * @param autoScroll the new auto scroll
	 */
	public static void setAutoScroll(boolean autoScroll) 
	{
		// Needs the constructor to have run, since scrollPane is null before that.
		if(autoScroll)
		{
			scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() 
			{
			    @Override
			    public final void adjustmentValueChanged(AdjustmentEvent e) 
			    {
			       // Forcing the value to the maximum on every adjustment keeps the view pinned to
			       // the newest rows at the bottom, and it also undoes any manual scrolling.
			       e.getAdjustable().setValue(e.getAdjustable().getMaximum());
			    }
			});
		}
		else
		{
			// Removes whichever listener is first in the array, which is the auto-scroll one only
			// if it was added first. Enabling twice adds two listeners, while this removes only
			// one.
			scrollPane.getVerticalScrollBar().removeAdjustmentListener(scrollPane.getVerticalScrollBar().getAdjustmentListeners()[0]);
		}
		
	}		
}
