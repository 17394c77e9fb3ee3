package com.lorvetro.update;

import com.lorvetro.export.IconLoader;
import com.lorvetro.gui.AirSpy;
import com.lorvetro.gui.ProgressDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

public final class UpdateDialog extends JDialog 
{
	private static final long serialVersionUID = 6002936318387527787L;
	private final JPanel contentPanel = new JPanel();
	static Properties properties = AirSpy.getProperties();

	public UpdateDialog(final Vector<String> changeLog, final String filename, final String url) 
	{

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(properties.getProperty("Update.titleUpdateFound"));

		setVisible(true);
		setBounds(AirSpy.getCenterX()-225, AirSpy.getCenterY()-150, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		String txt = "";
		for(int i = 0; i < changeLog.size(); i++)
		{
			txt +=  changeLog.get(i) + "\n";
		}
		JTextArea textArea = new JTextArea(txt);
		textArea.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(textArea,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setBounds(10, 10, 414, 207);
		contentPanel.add(scrollPane);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		// Cancel button
		JButton cancelButton = new JButton(properties.getProperty("Update.btnCancel")); // create a Cancel button
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event) 
			{
				dispose(); // dispose the update dialog on clicking cancel
			}
		});
		
		// Update button
		JButton okButton = new JButton(properties.getProperty("Update.btnUpdate")); // create an Update button
		okButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent event) 
			{

				dispose(); // dispose the update dialog on clicking UPDATE
				JFileChooser itemChooser = new JFileChooser(); // create a default FileChooser
				itemChooser.setSelectedFile(new File(filename)); // set the filename
				JFrame frame = new JFrame(); // create a new JFrame on which the dialog will appear
				frame.setIconImage(IconLoader.getImage(properties.getProperty("Filenames.Icons.btn_HDD"))); // set the icon image
				int answer = itemChooser.showSaveDialog(frame); // show the dialog and get the answer

				if (answer == JFileChooser.APPROVE_OPTION) // if the user chose a destination
				{
					final String savePath = itemChooser.getSelectedFile().getAbsolutePath(); // get the selected path to save

					SwingWorker<Void, Void> updateWorker = new SwingWorker<Void, Void>()
					{

						@Override
						protected Void doInBackground() throws Exception 
						{
							firePropertyChange("progressInfo", null, properties.getProperty("CheckForUpdate.PleaseWait"));
							firePropertyChange("indeterminate", null, true);

							BufferedInputStream in = null;
							FileOutputStream fout = null;
							try 
							{
								// start the download
								in = new BufferedInputStream(new URL(url).openStream());
								fout = new FileOutputStream(savePath);

								final byte data[] = new byte[1024];
								int count;
								while ((count = in.read(data, 0, 1024)) != -1) 
								{
									fout.write(data, 0, count);
								}
							} 
							catch (Exception e)
							{
								// the download failed: neither report it done nor run the installer
								JOptionPane.showMessageDialog(null, e.toString(), properties.getProperty("CheckForUpdate.Downloading"), JOptionPane.ERROR_MESSAGE);
								return null;
							}
							finally 
							{
								try
								{
									// close the data streams
									if (in != null)
									{
										in.close();
									}
									if (fout != null) 
									{
										fout.close();
									}
								} 
								catch (Exception e)
								{
								}
							}

							firePropertyChange("state", null, SwingWorker.StateValue.DONE);

							JOptionPane.showMessageDialog(null, properties.getProperty("CheckForUpdate.Done"));

							// run the installer, then quit the application
							try 
							{
								// prepare the command line, one argument each, so that the spaces
								// in the path of the file won't be interfering with the running process
								String[] command = { "cmd", "/c", savePath };

								Runtime.getRuntime().exec(command);

								// then quit the application
								System.exit(0);
							} 
							catch (IOException e1) 
							{
								e1.printStackTrace();
							}

							return null;
						}
					};

					ProgressDialog<String, Void> progressDialog = new ProgressDialog<String, Void>(
							Window.getWindows()[0], properties.getProperty("CheckForUpdate.Downloading"),
							updateWorker, false);
					progressDialog.setImage(IconLoader.getOemSoftwareIcon());
					updateWorker.execute();
				}
			}
		});

		buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		getRootPane().setDefaultButton(okButton);
		// align this dialog at the center of the screen
		setBounds(AirSpy.getCenterX()-225, AirSpy.getCenterY()-150, 450+1, 300);

	}
}
