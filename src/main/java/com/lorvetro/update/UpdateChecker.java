package com.lorvetro.update;

import com.lorvetro.gui.AirSpy;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public final class UpdateChecker 
{

	private static DatabaseConnection database = new DatabaseConnection(
			"jdbc:postgresql://db.update.example:5432/",
			"airprobedb", 
			"DB_USER", 
			"DB_PASSWORD"
			);

	private static Properties properties = AirSpy.getProperties();

	private static boolean betaAvailable = false;
	private static boolean betaChangeLog = false;

	public static boolean connect()
	{
		try 
		{
			if ( database.connect() ) {
				return true;
			}
			else
			{
				return false;
			}
		} 
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}

		return false;
	}

	public static void checkForUpdates(long chipId)
	{
		betaAvailable = false;
		betaChangeLog = false;

		try 
		{
			ResultSet resultSet;

			if((resultSet = database
					.executeQuery(properties.getProperty("Update.queryRadio") + chipId))
					.next()) 
			{
				betaAvailable = true;
			}

			resultSet.close(); // close the resultSet

			if ((resultSet = database
					.executeQuery(properties.getProperty("Update.queryUpdate"))) 
					.next()) 
			{
				long final_version = resultSet.getLong("final_version"); // get the latest final version number
				long beta_version; // get the latest beta version number
				long availableUpdateVersion;

				// 402000 is the version number of this build
				if (betaAvailable == true) // with beta access, offer the beta if it is newer than the final version
				{
					if ((beta_version = resultSet.getLong("beta_version")) > final_version) 
					{
						availableUpdateVersion = beta_version;

						if (availableUpdateVersion > 402000L) 
						{
							betaChangeLog = true;
							switch (AirSpy.getOsType()) 
							{
							case 1: // Windows
								// display the dialog and download to the specified path
								new UpdateDialog(
										loadChangeLog(402000L),
										properties.getProperty("Filenames.Files.UpdateFilename.Windows.BETA"),
										resultSet.getString("beta_path"));
								break;
							case 2: // Mac OS
								// display the dialog and download to the specified path
								new UpdateDialog(
										loadChangeLog(402000L),
										properties.getProperty("Filenames.Files.UpdateFilename.MacOS.BETA"),
										resultSet.getString("beta_path"));
								break;
							case 3: // Linux
								// display the dialog and download to the specified path
								new UpdateDialog(
										loadChangeLog(402000L),
										properties.getProperty("Filenames.Files.UpdateFilename.Linux.BETA"),
										resultSet.getString("beta_path"));
								break;
							}
						}
					}
					else 
					{
						availableUpdateVersion = final_version;

						if (availableUpdateVersion > 402000L) 
						{
							switch (AirSpy.getOsType()) 
							{
							case 1: // Windows
								// display the dialog and download to the specified path
								new UpdateDialog(
										loadChangeLog(402000L),
										properties.getProperty("Filenames.Files.UpdateFilename.Windows"),
										resultSet.getString("final_path"));
								break;
							case 2: // Mac OS
								// display the dialog and download to the specified path
								new UpdateDialog(
										loadChangeLog(402000L),
										properties.getProperty("Filenames.Files.UpdateFilename.MacOS"),
										resultSet.getString("final_path"));
								break;
							case 3: // Linux
								// display the dialog and download to the specified path
								new UpdateDialog(
										loadChangeLog(402000L),
										properties.getProperty("Filenames.Files.UpdateFilename.Linux."),
										resultSet.getString("final_path"));
								break;
							}
						}
					}
				} 
				else // no beta access: only final versions are offered
				{
					availableUpdateVersion = final_version;

					if (availableUpdateVersion > 402000L) 
					{
						switch (AirSpy.getOsType()) 
						{
						case 1: // Windows
							// display the dialog and download to the specified path
							new UpdateDialog(
									loadChangeLog(402000L),
									properties.getProperty("Filenames.Files.UpdateFilename.Windows"),
									resultSet.getString("final_path"));
							break;
						case 2: // Mac OS
							// display the dialog and download to the specified path
							new UpdateDialog(
									loadChangeLog(402000L),
									properties.getProperty("Filenames.Files.UpdateFilename.MacOS"),
									resultSet.getString("final_path"));
							break; 
						case 3: // Linux
							// display the dialog and download to the specified path
							new UpdateDialog(
									loadChangeLog(402000L),
									properties.getProperty("Filenames.Files.UpdateFilename.Linux."),
									resultSet.getString("final_path"));
							break;
						}
					}
				}
			}

			resultSet.close();
			// close the connection to the database
			database.connection.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private static Vector<String> loadChangeLog(long installedVersion) 
	{
		Vector<String> changeLog = new Vector<String>();

		try 
		{
			if (betaChangeLog == true) 
			{
				// execute the query
				ResultSet resultSet = database
						.executeQuery(properties.getProperty("Update.queryChangeLog_BETA")
								+ 402000L);

				while (resultSet.next()) 
				{
					changeLog.add(resultSet.getString("custom_text")); // load the ChangeLogs
				}
			} 
			else 
			{
				// execute the query
				ResultSet resultSet = database
						.executeQuery(properties.getProperty("Update.queryChangeLog_FINAL")
								+ 402000L);

				while (resultSet.next()) 
				{
					changeLog.add(resultSet.getString("custom_text")); // load the ChangeLogs
				}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (changeLog.size() == 0) // if there is no ChangeLog
		{
			changeLog.add(properties.getProperty("Update.msgNoChangeLog")); // create an informal ChangeLog
		}

		return changeLog;
	}
}
