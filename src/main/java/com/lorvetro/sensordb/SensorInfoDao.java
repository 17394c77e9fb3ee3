package com.lorvetro.sensordb;

import com.lorvetro.gui.AirSpy;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * DAO class to load and insert sensor info table entries from the cloud
 * database
 * 
 * 
 */
public final class SensorInfoDao {

	/**
	 * The single connection shared by every method below, opened by connect().
	 */
	private static DbConnection connection = null;

	static {
		// Built once when the class loads. connect() joins host and database with no separator, so
		// the host string keeps its trailing slash.
		connection = new DbConnection(
				"jdbc:postgresql://db.example:5432/","airprobedb","DB_USER","DB_PASSWORD"
				);
	}

	/**
	 * 
	 * Try to establish connection to the cloud database
	 * 
	 * @return success of the operation
	 */
	public static boolean connect() {

		try {
			// True only when a JDBC connection was opened. A missing driver or an SQL failure is
			// printed and reported as false.
			return connection.connect();
		}
		catch (ClassNotFoundException e1) {

			e1.printStackTrace();
		}
		catch (SQLException e1) {
			e1.printStackTrace();
		}

		return false;

	}

	/**
	 * 
	 * Closes the cloud connection
	 * 
	 */
	public static void disconnect() {
		try {
			// Closes the JDBC connection directly. Any failure is printed and swallowed, including
			// a connection that was never opened.
			connection.connection.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Doubles single quotes so the value can be used inside an SQL string literal
	 */
	private static String escape(String value) {
		// Null passes through unchanged. Example: it's becomes it''s.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	/**
	 * 
	 * Tries to load one Sensor info for the specified sensor identified by
	 * enoceanId
	 * 
	 * @param enoceanId
	 *            EnOcean id of the requestes sensor
	 * @return SensorInfo for the requested sensor. Null if not found
	 */
	public static SensorInfo getSensorInfo(long enoceanId) {

		// Ids below 1 return null without querying the database.
		if (enoceanId < 1) {
			return null;
		}
		SensorInfo sinfo = null;
		try {
			// is the sensor in db?
			ResultSet res = connection.executeQuery("select count(*) from sensor_info where enocean_id = " + enoceanId
					+ "");

			// Stays 0 when the count query yields no row.
			int result = 0;
			while (res.next()) {
				// number of matching rows
				result = res.getInt(1);
			}
			res.close();
			// The entry is loaded only when exactly one row matches. Zero or several matches
			// return null.
			if (result == 1) {
				// get the sensoInfo
				res = connection.executeQuery("select * from sensor_info where enocean_id = " + enoceanId);
				while (res.next()) {
					// Columns are read by position, so the table's column order must match the
					// four-argument constructor: id, profile, short and long description.
					sinfo = new SensorInfo(res.getLong(1), res.getString(2),res.getString(3),res.getString(4));
				}
				res.close();
				// Marks the entry as already stored in the cloud, so the uploader skips it.
				sinfo.setUpdated();
			} else
				return null;

		}
		catch (SQLException e) {
			return null;

		}
		catch (Throwable e) {
			// Any other failure also ends in null rather than an exception reaching the caller.
			return null;
		}

		return sinfo;
	}

	/**
	 * 
	 * Tries to insert a new sensor to the cloud database. If the sensor already
	 * exists no insertion will take place. So this method can be used 
	 * safely to make sure that at least one table entry per amount of stored sensors
	 * will take place.
	 * 
	 * @param enoceanId EnOcean id of the sensor
	 * @param profile EEP of the sensor
	 * @return success of the operation (even if no insertion took place!).
	 * Will return false only if no connection to cloud database is in place
	 *  
	 */
	public static boolean insertSensor(long enoceanId, String profile) {

		try {
			// is the sensor in db?
			ResultSet res = connection.executeQuery("select count(*) from sensor_info where enocean_id = '" + enoceanId
					+ "'");

			int result = 0;
			while (res.next()) {
				// number of matching rows
				result = res.getInt(1);
			}
			
			
			res.close();

			// Inserts only when no row exists, so repeated calls for one id add at most one row.
			if (result == 0) {
				// Writes only id and profile. Descriptions are written by saveSensorDescription.
				result = connection.executeUpdate("Insert into sensor_info (enocean_id , profile ) values (" + enoceanId + ",'"+ escape(profile) +"')");
				if (result == 1)
					System.out.println("New sensorInfo added");
				else
					System.out.println("No Record added");
			}

			else {
				System.out.println("Sensor exists!");
			}
		

		}
		catch (SQLException e) {
			// SQL errors return false without changing the cloud-connected flag. Any other
			// Throwable clears it.
			return false;

		}
		catch (Throwable e) {
			AirSpy.setCloudConnected(false);
			return false;
		}

		return true;

	}

	/**
	 * 
	 * Saves the descriptions of a given sensor to the cloud database. If the sensor already
	 * exists in the database , the sensor descriptions will be updated.
	 * 
	 * @param enoceanId EnOcean id of the sensor
	 * @param profile EEP of the sensor. Needed for case, that the sensor does not exist yet to 
	 * 	create a proper entry
	 * @param shortDescription user-defnied short caption text
	 * @param longDescription user-defined detailed description text
	 * @return success of the operation (even if no insertion took place!).
	 * Will return false only if no connection to cloud database is in place
	 *  
	 */
	public static boolean saveSensorDescription(long enoceanId, String profile, String shortDescription,
			String longDescription) {
		try {
			// is the sensor in db?
			ResultSet res = connection.executeQuery("select count(*) from sensor_info where enocean_id = " + enoceanId
					+ "");

			int result = 0;
			while (res.next()) {
				// number of matching rows
				result = res.getInt(1);
			}
			res.close();

			// The update runs only when exactly one row matches the id.
			if (result == 1) {
			
				result = connection.executeUpdate("Update sensor_info set short_description = '" + escape(shortDescription) + "',description ='"
						+ escape(longDescription) + "'  where enocean_id = " + enoceanId+";");
				if (result == 1)
					System.out.println("New sensor description added");
				else
					System.out.println("No sensor description Record added");
			}

			else {

				// unknown sensors are only inserted if their profile is not 4BS, VLD or MSC
					
				if ( profile == null ||  profile.equals("4BS") || profile.equals("VLD") || profile.equals("MSC") )
						{
					System.out.println("No Sensor found !");
					}
					else {	
			
				// Writes profile and both descriptions in a single statement.
				result = connection.executeUpdate("Insert into sensor_info (enocean_id , profile, short_description, description ) values ("
						+ enoceanId + ",'" +escape(profile)+"','"+ escape(shortDescription) + "','" + escape(longDescription) + "')");
				if (result == 1)
					System.out.println("New sensor added with description");
				}
			}

		

		}
		catch (SQLException e) {
			// An SQL failure marks the cloud as disconnected before returning false.
			AirSpy.setCloudConnected(false);
			e.printStackTrace();
			return false;

		}
		catch (Throwable e) {
			AirSpy.setCloudConnected(false);
			e.printStackTrace();
			return false;
		}

		return true;

	}
	
	/**
	 * 
	 * Saves the profile of a given sensor to the cloud database. If the sensor does not
	 * exist in the database, no insert will take place here.
	 * 
	 * @param enoceanId EnOcean id of the sensor
	 * @param profile new EEP of the sensor
	 * @return success of the operation (even if no update took place!).
	 * Will return false only if no connection to cloud database is in place
	 */
	
	public static boolean updateProfile(long enoceanId, String profile) {
		try {
			// is the sensor in db?
			ResultSet res = connection.executeQuery("select count(*) from sensor_info where enocean_id = " + enoceanId
					+ "");

			int result = 0;
			while (res.next()) {
				// number of matching rows
				result = res.getInt(1);
			}
			res.close();

			// Only an existing single row is changed. Unknown ids are left unrecorded and the
			// method still returns true.
			if (result == 1) {
				result = connection.executeUpdate("Update sensor_info set profile = '" + escape(profile) + "' where enocean_id = " + enoceanId+";");
				if (result == 1)
					System.out.println("Profile updated");
				else
					System.out.println("Profile NOT updated");
			}
			else {
				System.out.println("No Sensor found !");
			}

		

		}
		catch (SQLException e) {
			AirSpy.setCloudConnected(false);
			e.printStackTrace();
			return false;

		}
		catch (Throwable e) {
			AirSpy.setCloudConnected(false);
			e.printStackTrace();
			return false;
		}

		return true;

	}

}
