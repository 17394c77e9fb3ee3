package com.lorvetro.answer;

import com.lorvetro.packet.Answer;
import com.lorvetro.sensordb.SensorInfoDao;
import com.lorvetro.export.Config;
import com.lorvetro.export.ScheduledJob;
import com.lorvetro.export.ByteUtil;
import com.lorvetro.export.FileDialogs;
import com.lorvetro.export.ReportAccount;
import com.lorvetro.sensordb.SensorInfo;
import com.lorvetro.gui.AirSpy;
import com.lorvetro.gui.SensorListPanel;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stores the recordings and items. It also schedules the report job.
 */
public class RecordingScheduler {

	private static Properties settings = Config.getLanguageProperties();
	private static Vector<Long> queriedIds;
	private static Vector<Sensor> recordings;
	private static Vector<DeviceType> manufacturers;
	private static Vector<EepProfile> profiles;
	private static Vector<FunctionCode> functions;
	private static Vector<FunRetCode> funRetCodes;
	private static Vector<String> profileNames;

	private static Vector<Filter> filters;
	private static Vector<Answer> items;
	private static Vector<PendingAnswer> pendingItems;
	private static Vector<SensorInfo> cachedProfiles;
	private static ReportAccount currentSettings;
	
	private static SchedulerFactory schedulerFactory;
    private static Scheduler scheduler;
    private static Scheduler secondScheduler;
	private static Logger log;
	private static long lastTime = 0;

	/**
	 * Initialize the recordings and items container and load the settings
	 */
	public RecordingScheduler() {
		// The logger is only assigned here, so the static methods that log need one instance to
		// have been built first. Every container is also replaced, so building a second instance
		// drops everything stored so far.
		log = LoggerFactory.getLogger(RecordingScheduler.class);
        try {
        	schedulerFactory = new StdSchedulerFactory();
            scheduler = schedulerFactory.getScheduler();
            secondScheduler = schedulerFactory.getScheduler();
        } catch (SchedulerException se) {
            se.printStackTrace();
        }
        queriedIds = new Vector<Long>();
        cachedProfiles = new Vector<SensorInfo>();
		recordings = new Vector<Sensor>();
		manufacturers = new Vector<DeviceType>();
		profiles = new Vector<EepProfile>();
        functions = new Vector<FunctionCode>();
		funRetCodes = new Vector<FunRetCode>();
		filters = new Vector<Filter>();
		items = new Vector<Answer>();
		pendingItems = new Vector<PendingAnswer>();
		// The report settings must be loaded before startTimer is called, because startTimer reads
		// the frequency and hours from them.
		currentSettings = FileDialogs.loadReport();
		FileDialogs.loadSensorInfo();
		// The three loaders need their vectors to exist already, so they run after the containers
		// are created.
		loadManufacturerIds();
        loadFunctions();
		loadFunRetCodes();
		if(currentSettings != null && (currentSettings.isFtpEnabled() || currentSettings.isMailEnabled()))
			startTimer();
	}
	
	/**
	 * Adds a new entry to the recordings vector if the sensor's ID is not
	 * already in the vector. If the ID is in the vector then the entry with
	 * that ID is updated.
	 * 
	 * @param id The sensor's ID
	 * @param rorg The RORG of the answer
	 * @param manufacturer The manufacturer code; 0 only replaces the stored telegram
	 * @param knownProfile The profile reported for the sensor
	 * @param answer The received answer
	 * @param isLearn Whether the answer is a learn telegram
	 */
	public static void addRecording(long id, int rorg, int manufacturer, String knownProfile, Answer answer, boolean isLearn) {
		if(matchesFilters(answer)) {
			boolean idExists = false;
			// The loop does not stop at the first match. addRecordingIfAbsent can store several
			// recordings with the same ID under different profiles, and each of them is updated
			// here.
			for(int i = 0; i < recordings.size(); i++) {
				if(recordings.get(i).getID() == id) {
					if(manufacturer != 0)
						recordings.get(i).updateState(manufacturer, knownProfile, answer, isLearn);
					else
						recordings.get(i).setTelegram(answer);
					
					if(isLearn) {
						recordings.get(i).activate(2);
						updateProfile(id, knownProfile);
					} else
						recordings.get(i).activate(1);
					
					idExists = true;
				}
			}
			if(!idExists) {
				// For a telegram that is not a learn telegram, a profile from the cache or the
				// database replaces the reported profile. An empty cached profile counts as no
				// profile.
				String sensorProfile = knownProfile;
				if(!isLearn) {
					String previousProfile = null;
					boolean cached = false;
					for(int j = 0; j < cachedProfiles.size(); j++) {
						if(cachedProfiles.get(j).getEnoceanId() == id) {
							cached = true;
							if(!cachedProfiles.get(j).getProfile().equals(""))
								previousProfile = cachedProfiles.get(j).getProfile();
							// Setting the index to the size ends the loop after the first cached
							// entry with this ID.
							j = cachedProfiles.size(); //end the loop
						}
					}
					// the database is asked only once for each sensor that is not cached
					if(!cached && Config.cloudEnabled && id > 0x0) {
						boolean alreadySeen = false;
						for(int i = 0; i < queriedIds.size() && !alreadySeen; i++) {
							if(queriedIds.get(i) == id)
								alreadySeen = true;
						}
						if(!alreadySeen) {
							queriedIds.add(id);
							SensorInfo detailedInfo = SensorInfoDao.getSensorInfo(id);
							if(detailedInfo != null) {
								previousProfile = detailedInfo.getProfile();
								cachedProfiles.add(detailedInfo);
								FileDialogs.saveSensorInfo(cachedProfiles);
							}
						}
					}
					if(previousProfile != null)
						sensorProfile = previousProfile;
				} else { //isLearn
					// A learn telegram always wins: if the stored profile differs, it is
					// overwritten in the cache entry and in the database with the reported
					// profile. The database is asked only when it is enabled and the sensor is not cached.
					boolean cached = false;
					for(int j = 0; j < cachedProfiles.size(); j++) {
						if(cachedProfiles.get(j).getEnoceanId() == id)
							cached = true;
					}
					SensorInfo info = (cached || !Config.cloudEnabled) ? null : SensorInfoDao.getSensorInfo(id);
					if(info == null) {
						updateProfile(id, knownProfile);
					}
					else {
						if(!info.getProfile().equals(knownProfile)) {
							info.setProfile(knownProfile);
							SensorInfoDao.updateProfile(id, knownProfile);
						}
						cachedProfiles.add(info);
						FileDialogs.saveSensorInfo(cachedProfiles);
					}
				}
				Sensor sensor = new Sensor(id, rorg, manufacturer, sensorProfile, answer, isLearn);
				recordings.add(sensor);
				SensorListPanel.enqueue(sensor);
			}
		}
	}
	
	public static void addCachedProfile(SensorInfo info) {
		cachedProfiles.add(info);
	}
	
	public static Vector<SensorInfo> getCachedProfiles() {
		return cachedProfiles;
	}
	/**
	 * Adds a new entry to the pendingItems vector if the ID is not already in
	 * the vector. If the ID is in the vector then the entry with that ID is
	 * updated with the new item.
	 * 
	 * @param id The sensor's ID
	 * @param answer The answer
	 */
	public static void addPendingItem(long id, Answer answer) {
		// Pending answers are only recorded while an answer is selected in AirSpy. Otherwise the
		// call does nothing.
		if(AirSpy.isAnswerSelected()) {
			boolean idExists = false;
			for(int j = 0; j < pendingItems.size(); j++) {
				if(pendingItems.get(j).getId() == id) {
					pendingItems.get(j).setAnswer(answer);
					idExists = true;
					// Size + 1 ends the loop after the first entry with this ID. At most one
					// pending entry exists per ID.
					j = pendingItems.size() + 1;
				}
			}
			if(!idExists)
				pendingItems.add(new PendingAnswer(answer, id));
		}
	}
	
	public static void stopPendingItem(long id) {
		for(int j = 0; j < pendingItems.size(); j++) {
			if(pendingItems.get(j).getId() == id) {
				pendingItems.get(j).setActive(false);
				j = pendingItems.size() + 1;
			}
		}
	}

	public static void cancelPendingItem(long id) {
		// The entry is kept but its answer is set to null. As with any add, this only happens
		// while an answer is selected.
		addPendingItem(id, null);
		AirSpy.refreshAnswer();
	}
	public static void clearPendingItems() {
		// A new vector is assigned rather than the old one emptied, so a vector obtained earlier
		// from getPendingItems keeps its old entries.
		pendingItems = new Vector<PendingAnswer>();
	}
	public static Vector<PendingAnswer> getPendingItems() {
		return pendingItems;
	}
	
	/**
	 * Adds the recording if no recording with the same ID and profile is
	 * already present in the vector.
	 * 
	 * @param sensor The recording being added
	 */
	public static void addRecordingIfAbsent(Sensor sensor) {
		boolean idExists = false;
		for(int i = 0; i < recordings.size(); i++) {
			// Duplicates are judged by ID and profile together, so one sensor can appear once for
			// each profile.
			if(recordings.get(i).getID() == sensor.getID() && recordings.get(i).getProfile().equals(sensor.getProfile())) {
				idExists = true;
				i = recordings.size() + 1;
			}
		}
		if(!idExists) {
			recordings.add(sensor);
			SensorListPanel.enqueue(sensor);
		}
	}
	
	/**
	 * Retrieves the recording with the corresponding ID.
	 * 
	 * @param sensorID The ID of the sensor whose recording is sought
	 * @return Returns the related recording
	 */
	public static Sensor findRecording(long sensorID) {
		for(int i = 0; i < recordings.size(); i++) {
			if(recordings.get(i).getID() == sensorID)
				return recordings.get(i);
		}
		return null;
	}
	
	/**
	 * Loads the manufacturer ID numbers and names from the
	 * ManufacturerIDs.txt file in the includes folder.
	 */
	private static void loadManufacturerIds() {
        try {
			BufferedReader input = new BufferedReader(new FileReader("includes/ManufacturerIDs.txt"));
			String line;
			while((line = input.readLine()) != null) {
				try {
					// The code is the three hex digits after the first 'x', and the name starts
					// one character after them. For example, the line "0x00B Name" gives code 11
					// and name "Name". A line that does not parse is printed and skipped.
					int mfgCode = Integer.parseInt(line.substring(line.indexOf('x') + 1, line.indexOf('x') + 4), 16);
					manufacturers.add(new DeviceType(mfgCode, line.substring(line.indexOf('x') + 5)));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			input.close();
		} catch(Exception e) {
			// without the file the list stays empty
		}
	}
	
    private static void loadFunctions() {
        try {
            BufferedReader input = new BufferedReader(new FileReader(settings.getProperty("Filenames.Files.Functions")));
            String line;
            while((line = input.readLine()) != null) {
                try {
                    int funcCode = Integer.parseInt(line.substring(line.indexOf('x') + 1, line.indexOf('x') + 4), 16);
                    functions.add(new FunctionCode(funcCode, line.substring(line.indexOf('x') + 5)));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            input.close();
        } catch(Exception e) {
            // without the file the list stays empty
        }
    }

	private static void loadFunRetCodes() {
        try {
            BufferedReader input = new BufferedReader(new FileReader(settings.getProperty("Filenames.Files.FunRetCodes")));
            String line;
            while((line = input.readLine()) != null) {
                try {
                    // The same layout as the manufacturer file, but with two hex digits. For
                    // example, "0x0A Name" gives code 10 and name "Name".
                    int funcRetCode = Integer.parseInt(line.substring(line.indexOf('x') + 1, line.indexOf('x') + 3), 16);
                    funRetCodes.add(new FunRetCode(funcRetCode, line.substring(line.indexOf('x') + 4)));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            input.close();
        } catch(Exception e) {
            // without the file the list stays empty
        }
    }
    
	/**
	 * Takes a manufacturer ID number as input and returns the associated
	 * manufacturer name.
	 * 
	 * @param id The ID for the manufacturer whose name is sought
	 * @return Returns the manufacturer name
	 */
	public static String getManufacturerName(int id) {
		for(int i = 0; i < manufacturers.size(); i++) {
			if(manufacturers.get(i).getId() == id)
				return manufacturers.get(i).getName();
		}
		// An ID that is not in the list gets the configured "unknown" text rather than null.
		return settings.getProperty("Profiles.unknown");
	}
	
	/**
	 * Returns a vector of manufacturers and their IDs.
	 * 
	 * @return Vector containing the manufacturers
	 */
	public static Vector<DeviceType> getManufacturers() {
		return manufacturers;
	}
	
	/**
	 * Adds the profile to the profiles vector if it does not already exist
	 * within.
	 * 
	 * @param entry The profile being added
	 */
	public static void addProfileEntry(EepProfile entry) {
		for(int i = 0; i < profiles.size(); i++) {
			// Entries count as duplicates only when profile, position and direction all match. The
			// same profile name can appear several times with different positions.
			if(profiles.get(i).getProfile().equals(entry.getProfile()) && profiles.get(i).getPosition() == entry.getPosition() && profiles.get(i).getDirection() == entry.getDirection())
				return;
		}
		profiles.add(entry);
	}
	
	/**
	 * Builds a vector containing only the short name of each unique profile.
	 */
	public static void buildProfileNames() {
		profileNames = new Vector<String>();
		
		for(int i = 0; i < profiles.size(); i++) {
			if(profiles.get(i).getProfile().length() > 4) {
				String shortName = profiles.get(i).getProfile().substring(0, 5);
				if(!profileNames.contains(shortName))
					profileNames.add(shortName);
			}
		}
	}
	
	/**
	 * Returns a vector containing all the short names for each of the
	 * profiles.
	 * 
	 * @return Returns the vector filled with the short names of possible profiles
	 */
	public static Vector<String> getProfileNames() {
		return profileNames;
	}
	
	/**
	 * Finds all the profiles, except the first one, with the same short name
	 * as the one supplied and returns them in a vector.
	 * 
	 * @param shortName The short name of the profile
	 * @return Returns a vector containing each of the profiles
	 */
	public static Vector<EepProfile> findProfilesByPrefix(String shortName) {
	    Vector<EepProfile> matches = new Vector<EepProfile>();
		// The loop starts at index 1, so the first stored profile is never returned.
		for(int i = 1; i < profiles.size(); i++) {
			if(profiles.get(i).getProfile().length() > 4 && profiles.get(i).getProfile().substring(0, 5).equals(shortName))
				matches.add(profiles.get(i));
		}
		return matches;
	}
	
	/**
	 * Retrieves the value of the first profile with the given full name.
	 * 
	 * @param fullName The full name of the profile
	 * @return Returns the profile's value, or an empty string if none matches
	 */
	public static String getProfileValue(String fullName) {
		for(int i = 0; i < profiles.size(); i++) {
			if(profiles.get(i).getProfile().equals(fullName))
				return profiles.get(i).getTitle();
		}
		return "";
	}
	
	/**
	 * Finds the profile matching the full name and returns it.
	 * 
	 * @param profileName The full name of the profile
	 * @return Returns the profile with the requested full name
	 */
	public static EepProfile findProfile(String profileName) {
		for(int i = 0; i < profiles.size(); i++) {
			if(profiles.get(i).getProfile().equals(profileName))
				return profiles.get(i);
		}
		return null;
	}
	
	/**
	 * Finds the profile matching the full name and value and returns it.
	 * 
	 * @param profileName The full name of the profile
	 * @param profileValue The value of the profile
	 * @return Returns the profile with the requested full name and value
	 */
	public static EepProfile findProfileWithValue(String profileName, String profileValue) {
		for(int i = 0; i < profiles.size(); i++) {
			if(profiles.get(i).getProfile().equals(profileName) && profiles.get(i).getTitle().equals(profileValue))
				return profiles.get(i);
		}
		return null;
	}
	
	/**
	 * Returns all the profiles in a vector.
	 * 
	 * @return Returns a vector of profiles
	 */
	public static Vector<EepProfile> getProfiles() {
		return profiles;
	}
	
	/**
	 * Removes the indicated recording from vector.
	 * 
	 * @param recording The recording being removed
	 */
	public static void removeRecording(Sensor recording) {
		// The sensor list panel is told as well, so the table and the vector stay in step.
		recordings.remove(recording);
		SensorListPanel.removeSensor(recording);
	}

	/**
	 * Returns a vector of all the recordings made.
	 * 
	 * @return Returns the vector of recordings
	 */
	public static Vector<Sensor> getRecordings() {
		return recordings;
	}
	
	/**
	 * Adds a filter to the filters vector.
	 * 
	 * @param f The filter being added
	 */
	public static void addFilter(Filter f) {
		f.setIndex(filters.size());
		filters.add(f);
	}

	/**
	 * Returns a vector of all the filters in the filters vector.
	 * 
	 * @return Returns the filters vector
	 */
	public static Vector<Filter> getFilters() {
		return filters;
	}
	
	/**
	 * Removes the filter with the given index.
	 * 
	 * @param filterIndex The index of the filter being removed
	 */
	public static void removeFilter(int filterIndex) {
		for(int i = 0; i < filters.size(); i++) {
			if(filters.get(i).getIndex() == filterIndex) {
				filters.remove(i);
				// Size + 1 ends the loop after the first removal. Filters are matched by their
				// stored index, not by their position, so updateFilterIndexes has to run
				// afterwards to renumber them.
				i = filters.size() + 1;
			}
		}
	}

	/**
	 * Updates the indexes within the filters so they correspond to the correct
	 * position within the filters vector.
	 */
	public static void updateFilterIndexes() {
		for(int i = 0; i < filters.size(); i++)
			filters.get(i).setIndex(i);
	}

	/**
	 * Removes all the filters from the filters vector.
	 */
	public static void clearFilters() {
		filters.removeAllElements();
	}
	
	/**
	 * Takes a sensor's ID and formats it by converting the long value to
	 * hexadecimal and by adding 0x to the beginning.
	 */
	public static String formatHexId(long id) {
		return "0x" + ByteUtil.toHex(id, false);
	}
	
	public static long parseHexId(String id) {
		// This expects a two-character prefix such as the "0x" written by formatHexId. The rest is
		// read as hex, so "0x1A" gives 26.
		return Long.parseLong(id.substring(2), 16);
	}
	
	/**
	 * Takes an answer and checks if it satisfies any of the filters.
	 * 
	 * @param answer The answer being checked
	 * @return A boolean indicating whether or not it can be displayed in the
	 *         table
	 */
	public static boolean matchesFilters(Answer answer) {
		// Answers with sender ID 0 never match, even when no filters are set.
		if(answer.getSenderId() == 0)
			return false;
		if(filters.size() == 0) {
			return true;
		} else {
			for(int i = 0; i < filters.size(); i++) { //goes through filters
				Filter filter = filters.get(i);
				// A 0 in the filter's category, type or sender ID acts as a wildcard for that
				// field.
				if(filter.getCategory() == 0 || filter.getCategory() == answer.getRorg()) {
					if(filter.getType() == 0 || filter.getType() == answer.getType()) {
						if(filter.getSenderId() == 0 || filter.getSenderId() == answer.getSenderId()) {
							if(filter.getComparison() == 0)
								return true;
							else {
								// The first filter whose category, type and sender ID fit decides
								// the result. When its value comparison fails, the method returns
								// false without trying the later filters.
								switch(filter.getComparison()) {
									case 0:
										return true;
									case 1: //equal
										if(filter.getValue() == answer.getRssi())
											return true;
										else
											return false;
									// This passes when the answer's first value is below the
									// filter value. For example, filter 20 and value 15 pass.
									case 2: //filter value greater
										if(filter.getValue() > answer.getRssi())
											return true;
										else
											return false;
									case 3: //filter value smaller
										if(filter.getValue() < answer.getRssi())
											return true;
										else
											return false;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Adds the item to the items vector.
	 * 
	 * @param answer item being added to vector
	 */
	public static void addItem(Answer answer) {
		// Answers that carry no data are never stored.
		if(answer.getDataLength() == 0)
			return;
		items.add(answer);
	}

	/**
	 * Returns all the items in a vector.
	 * 
	 * @return Returns a vector of the items
	 */
	public static Vector<Answer> getItems() {
		return items;
	}
	
	/**
	 * Sets the items to the specified vector.
	 * 
	 * @param toChange The new vector of items
	 */
	public static void setItems(Vector<Answer> toChange) {
		// The given vector is stored itself, so later changes the caller makes to it show up here.
		items = toChange;
	}
	
	/**
	 * Returns a vector containing all the filtered items older than time. If
	 * time is 0 then all the filtered items are returned.
	 * 
	 * @param time The time all returned items are older than
	 * @return Returns all the items received before time
	 */
	public static Vector<Answer> getItemsBefore(long time) {
		Vector<Answer> queue = new Vector<Answer>();
		if(time == 0) {
			for(int i = 0; i < items.size(); i++) {
				if(matchesFilters(items.get(i)))
					queue.add(items.get(i));
			}
		} else {
			for(int i = 0; i < items.size(); i++) {
				// The comparison is strict, so an item stamped exactly at time is left out.
				// Filters are applied in both branches.
				if(items.get(i).getTimestamp() < time && matchesFilters(items.get(i)))
					queue.add(items.get(i));
			}
		}
		return queue;
	}
	
	/**
	 * Returns a vector containing the two values of every item with the
	 * given ID.
	 * 
	 * @param senderId The sender ID being looked for
	 */
	public static Vector<int[]> getRssiSamples(long senderId) {
		Vector<int[]> samples = new Vector<int[]>();
		for(int i = 0; i < items.size(); i++) {
			if(items.get(i).getSenderId() == senderId)
				samples.add(new int[]{items.get(i).getRssi(), items.get(i).getSubtelCount()});
		}
		return samples;
	}
	
	/**
	 * Returns the report settings.
	 * 
	 * @return Returns the settings
	 */
	public static ReportAccount getSettings() {
		return currentSettings;
	}
	
	/**
	 * Updates the settings in this class and in the file where they are
	 * stored. A new timer is then started to schedule the reports, or the
	 * schedulers are shut down if reports are disabled.
	 * 
	 * @param settings The updated settings for the report
	 */
	public static void setSettings(ReportAccount settings) {
		currentSettings = settings;
		FileDialogs.saveReport(settings);
		// When neither sending nor saving is on, both schedulers are shut down. Any other
		// combination reschedules from scratch through startTimer.
		if(!(currentSettings.isMailEnabled() || currentSettings.isFtpEnabled())) {
	        try {
	        	scheduler.shutdown();
	        	secondScheduler.shutdown();
	        } catch (SchedulerException se) {
	            se.printStackTrace();
	        }
		} else
			startTimer();
	}
	
	/**
	 * Starts scheduling the reports according to the report settings.
	 */
	private static void startTimer() {
		try {
	    	// A Quartz scheduler that was shut down cannot be started again, so a replacement is
	    	// taken from the factory before new jobs are scheduled.
	    	if(scheduler.isStarted() || scheduler.isShutdown()) {
	    		scheduler.shutdown();
				scheduler = schedulerFactory.getScheduler();
	    	}
	    	if(secondScheduler.isStarted() || secondScheduler.isShutdown()) {
	    		secondScheduler.shutdown();
				secondScheduler = schedulerFactory.getScheduler();
	    	}
		} catch (SchedulerException se) {
			se.printStackTrace();
		}
    	// Frequency 0 is hourly, 1 is daily at the first hour, and 2 is daily at both hours. Any
    	// other value leaves nothing scheduled.
    	switch(currentSettings.getInterval()) {
    	case 0: //hourly
	        try {
	        	// The first hourly run is one hour after scheduling, not at the top of the hour.
	        	// After that it repeats every 60 minutes.
	        	Trigger trigger = TriggerBuilder
	                    .newTrigger()
	                    .withIdentity("Hourly", "airSpy")
	                    .startAt(new Date(System.currentTimeMillis() + 1000 * 60 * 60))
	                    .withSchedule(SimpleScheduleBuilder.simpleSchedule()
	            			.withIntervalInMinutes(60)
	            			.repeatForever()
	            		)
	                    .build();
	            JobDetail job = JobBuilder.newJob(ScheduledJob.class)
                    .withIdentity("Hourly", "airSpy")
                    .build();
                Date time = scheduler.scheduleJob(job, trigger);
                log.info(job.getKey() + " has been scheduled to run at: " + time + " and repeat once per hour forever ");
                scheduler.start();
	        } catch (SchedulerException se) {
	            se.printStackTrace();
	        }
        break;
    	case 1: //once a day
    		try {
    			CronTrigger trigger = TriggerBuilder.newTrigger()
                        .withIdentity("Once", "airSpy")
                        .withSchedule(CronScheduleBuilder.dailyAtHourAndMinute(parseHourIndex(currentSettings.getLabel()), 0))
                        .build();
                JobDetail job = JobBuilder.newJob(ScheduledJob.class)
                        .withIdentity("Once", "airSpy")
                        .build();
                Date time = scheduler.scheduleJob(job, trigger);
                log.info(job.getKey() + " has been scheduled to run at: " + time + " and repeat based on expression: " + trigger.getCronExpression());
                scheduler.start();
    		} catch (SchedulerException se) {
    			se.printStackTrace();
    		}
    		break;
    	case 2: //twice a day
    		try {
    			//two report gens
    			CronTrigger trigger = TriggerBuilder.newTrigger()
                        .withIdentity("Twice1", "airSpy")
                        .withSchedule(CronScheduleBuilder.dailyAtHourAndMinute(parseHourIndex(currentSettings.getLabel()), 0))
                        .build();
                CronTrigger trigger2 = TriggerBuilder.newTrigger()
                        .withIdentity("Twice2", "airSpy")
                        .withSchedule(CronScheduleBuilder.dailyAtHourAndMinute(parseHourIndex(currentSettings.getCode()), 0))
                        .build();
                // Both jobs are in the "airSpy" group, so they need distinct names to have
                // distinct keys.
                JobDetail job = JobBuilder.newJob(ScheduledJob.class)
                        .withIdentity("Once1", "airSpy")
                        .build();
                JobDetail job2 = JobBuilder.newJob(ScheduledJob.class)
                        .withIdentity("Once2", "airSpy")
                        .build();
                Date time = scheduler.scheduleJob(job, trigger);
                // The second run is scheduled on its own scheduler. Both schedulers are started
                // afterwards.
                Date time2 = secondScheduler.scheduleJob(job2, trigger2);
                log.info(job.getKey() + " has been scheduled to run at: " + time + " and repeat based on expression: " + trigger.getCronExpression());
                log.info(job2.getKey() + " has been scheduled to run at: " + time2 + " and repeat based on expression: " + trigger2.getCronExpression());
                scheduler.start();
                secondScheduler.start();
    		} catch (SchedulerException se) {
    			se.printStackTrace();
    		}
    	}
	}
    
	private static int parseHourIndex(String hour) {
	    // Hours arrive as display labels from the Time.00 to Time.23 properties. A label that
	    // matches none of them falls back to hour 0.
	    if(hour.equals(settings.getProperty("Time.00")))
	        return 0;
	    else if(hour.equals(settings.getProperty("Time.01")))
	        return 1;
	    else if(hour.equals(settings.getProperty("Time.02")))
	        return 2;
	    else if(hour.equals(settings.getProperty("Time.03")))
	        return 3;
	    else if(hour.equals(settings.getProperty("Time.04")))
	        return 4;
	    else if(hour.equals(settings.getProperty("Time.05")))
	        return 5;
	    else if(hour.equals(settings.getProperty("Time.06")))
	        return 6;
	    else if(hour.equals(settings.getProperty("Time.07")))
	        return 7;
	    else if(hour.equals(settings.getProperty("Time.08")))
	        return 8;
	    else if(hour.equals(settings.getProperty("Time.09")))
	        return 9;
	    else if(hour.equals(settings.getProperty("Time.10")))
	        return 10;
	    else if(hour.equals(settings.getProperty("Time.11")))
	        return 11;
	    else if(hour.equals(settings.getProperty("Time.12")))
	        return 12;
	    else if(hour.equals(settings.getProperty("Time.13")))
	        return 13;
	    else if(hour.equals(settings.getProperty("Time.14")))
	        return 14;
	    else if(hour.equals(settings.getProperty("Time.15")))
	        return 15;
	    else if(hour.equals(settings.getProperty("Time.16")))
	        return 16;
	    else if(hour.equals(settings.getProperty("Time.17")))
	        return 17;
	    else if(hour.equals(settings.getProperty("Time.18")))
	        return 18;
	    else if(hour.equals(settings.getProperty("Time.19")))
	        return 19;
	    else if(hour.equals(settings.getProperty("Time.20")))
	        return 20;
	    else if(hour.equals(settings.getProperty("Time.21")))
	        return 21;
	    else if(hour.equals(settings.getProperty("Time.22")))
	        return 22;
	    else if(hour.equals(settings.getProperty("Time.23")))
	        return 23;
	    else
	        return 0;
	}
	
	/**
	 * @return Returns the time the report was last generated
	 */
	public static long getLastTime() {
		return lastTime;
	}
	
	/**
	 * Updates the last time the report was generated to be the current time.
	 */
	public static void updateLastTime() {
		lastTime = System.currentTimeMillis();
	}
	
	/**
	 * Replace current recordings with an empty vector and replace the current
	 * items with an empty vector.
	 */
	public static void resetRecordingsAndItems() {
		// New vectors are assigned, so vectors fetched earlier through getRecordings or getItems
		// keep the old contents. Callers clear the sensor list panel with it.
		recordings = new Vector<Sensor>();
		items = new Vector<Answer>();
	}
	
    public static void renameProfile(long enoceanId, String oldProfileName, String newShortDesc, String newLongDesc) {
        boolean alreadyExists = false; //check whether the sensor is already cached
        SensorInfo detailedInfo = null;
        // An existing cache entry is renamed in place and its updated flag is cleared. Otherwise a
        // new entry is created with the new names.
        for(int t = 0; t < cachedProfiles.size(); t++) {
            if(cachedProfiles.get(t).getEnoceanId() == enoceanId) {
                alreadyExists = true;
                detailedInfo = cachedProfiles.get(t);
                detailedInfo.rename(newShortDesc, newLongDesc);
                detailedInfo.clearUpdated();
                t = cachedProfiles.size();
            }
        }
        if(!alreadyExists) {
            detailedInfo = new SensorInfo(enoceanId, newShortDesc, newLongDesc);
            cachedProfiles.add(detailedInfo);
        }
        // The updated flag is set only when the database is enabled and saveSensorDescription
        // stores the names. The cache file is written in every case.
        if(Config.cloudEnabled && SensorInfoDao.saveSensorDescription(enoceanId, oldProfileName, newShortDesc, newLongDesc))
            detailedInfo.setUpdated();
        FileDialogs.saveSensorInfo(cachedProfiles);
    }
    
    private static void updateProfile(long id, String profile) {
        boolean alreadyExists = false; //check whether the sensor is already cached
        SensorInfo detailedInfo = null;
        boolean replaced = false;
        for(int t = 0; t < cachedProfiles.size(); t++) {
            if(cachedProfiles.get(t).getEnoceanId() == id) {
                alreadyExists = true;
                // The cache and the database are only written when the profile actually changes.
                // The loop ends at the first entry with this ID.
                if(!cachedProfiles.get(t).getProfile().equals(profile)) {
                    cachedProfiles.get(t).setProfile(profile);
                    detailedInfo = cachedProfiles.get(t);
                    replaced = true;
                }
                t = cachedProfiles.size();
            }
        }
        if(!alreadyExists) {
            detailedInfo = new SensorInfo(id, profile);
            boolean exists = false;
            // A new sensor is inserted into the database only when it is enabled. The entry is
            // flagged as updated when insertSensor returns true.
            if(Config.cloudEnabled)
                exists = SensorInfoDao.insertSensor(id, profile);
            if(exists)
                detailedInfo.setUpdated();
            cachedProfiles.add(detailedInfo);
            FileDialogs.saveSensorInfo(cachedProfiles);
        } else if(replaced) {
            // The database is updated only when it is enabled.
            if(Config.cloudEnabled && SensorInfoDao.updateProfile(id, profile))
                detailedInfo.setUpdated();
            FileDialogs.saveSensorInfo(cachedProfiles);
        }
    }
    
    public static String getSensorName(long enoceanId) {
        for(int t = 0; t < cachedProfiles.size(); t++) {
            if(cachedProfiles.get(t).getEnoceanId() == enoceanId) {
                String name = cachedProfiles.get(t).getShortDescription();
                // A sensor with an empty or missing short description gives null, the same as an
                // uncached sensor.
                if(name != null && !name.equals(""))
                    return name;
                return null;
            }
        }
        return null;
    }
    
    public static String getSensorLongDesc(long enoceanId) {
        for(int t = 0; t < cachedProfiles.size(); t++) {
            if(cachedProfiles.get(t).getEnoceanId() == enoceanId) {
                String profileInfo = cachedProfiles.get(t).getLongDesc();
                // Unlike getSensorName, a missing or empty description gives "" rather than null.
                if(profileInfo != null && !profileInfo.equals(""))
                    return profileInfo;
                return "";
            }
        }
        return "";
    }
    
    public static EepProfile findEntry(String message, int pos, int direction) {
        for(int i = 0; i < profiles.size(); i++) {
            if(profiles.get(i).getProfile().equals(message) && profiles.get(i).getPosition() == pos &&
                   (profiles.get(i).getDirection() == 0 || profiles.get(i).getDirection() == 1)) { //only entries with direction 0 or 1 match
                return profiles.get(i);
            }
        }
        return null;
    }
    
    public static void addCachedProfileUnchecked(SensorInfo info) {
        // Appends without checking for an existing entry with the same ID, so duplicates are
        // possible. Lookups that loop over the cache use the first one they find.
        cachedProfiles.add(info);
    }
}
