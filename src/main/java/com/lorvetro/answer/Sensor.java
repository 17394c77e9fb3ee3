package com.lorvetro.answer;

import com.lorvetro.packet.Answer;
import com.lorvetro.export.ByteUtil;
import com.lorvetro.export.Config;
import com.lorvetro.gui.AirSpy;
import com.lorvetro.gui.SensorListPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Timer;

/** Meta data of a sensor. */
public final class Sensor implements ActionListener, Serializable, Cloneable {

	/**
	 * Stored sensors deserialize only while this value matches the one they were written with.
	 */
	private static final long serialVersionUID = 8159158988467556282L;

	/** Properties */
	private static Properties properties;

	/** Sensor ID */
	private long id;

	/** Sensor ID in hex */
	private String hexId;
	
	/** RORG */
	private int rorg;

	/** Activation state, reset by the timer */
	private int activeState = 0;
	
	/** Timer for reseting flag of active state */
	private Timer timer = new Timer(1000, this);
	
	/** Learning */
	private boolean learning = false;
	
	/** Sensor description */
	private String shortDesc = "";
	
	/** Sensor long description */
	private String longDesc = "";
	
	/** Sensor selected */
	private boolean monitored = false;
	
	/** Timestamp when telegram was received */
	private long lastTime = System.currentTimeMillis();

	/** Timestamp when previous telegram was received */
	private long previousTime = System.currentTimeMillis();
	
	/** Elapsed time between this and previous telegram */
	private long elapsedTime = 0;

	/** Formatted date and time */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(properties.getProperty("Sensor.DateFormat"));
	
	/** Calendar */
	private Calendar calendar = Calendar.getInstance();
	
	/** EEP profile */
	private String profile = "";
	
	/** Latest telegram */
	private Answer telegram;
	
	/** Received signal strength indication */
	private int rssi = 0;

	/** Communication channel */
	private int channel = -1;

	
	/** Initialize */
	static {
		/** Load properties */
		properties = Config.getLanguageProperties();
	}

	/** 
	 * Constructor
	 * @param id
	 * @param channel
	 * @param rorg
	 * @param profile
	 * @param telegram
	 * @param learning
	 */
	public Sensor(long id, int channel, int rorg, String profile, Answer telegram, boolean learning) {
		
		// Both timestamps start at the current time, so the elapsed time here is about zero.
		// describeData skips the time-difference lines while elapsedTime is 0, and the first
		// telegram shows none.
		updateTime();
		
		this.id = id;
		// The hex form always carries a "0x" prefix before the ByteUtil digits.
		this.hexId = "0x" + ByteUtil.toHex(this.id, false);
		this.rorg = rorg;
		this.learning = learning;
		this.channel = channel;
		this.profile = profile;
		
		/** Set ID string */
		String savedSensorName = null; 
		// A saved name from RecordingScheduler wins. Otherwise the decimal ID is used as the name.
		if ((savedSensorName = RecordingScheduler.getSensorName(this.id)) != null) {
			this.shortDesc = savedSensorName;
		} else {
			this.shortDesc = Long.toString(this.id); 
		}
		this.longDesc = RecordingScheduler.getSensorLongDesc(this.id);
	
		/** Telegram */
		this.telegram = telegram;

		/** Timer */
		timer.setRepeats(true);
		
	}


	/**
	 * Constructor 
	 * @param id
	 * @param profile
	 */
	public Sensor(long id, String profile) {
		
		// The channel keeps its default of -1 and rssi stays 0. The learning flag stays false.
		updateTime();
		
		this.id = id;
		this.hexId = "0x" + ByteUtil.toHex(this.id, false);
		this.profile = profile;
		this.rorg = 0x00;
		
		/** Set ID string */
		String savedSensorName = null; 
		if ((savedSensorName = RecordingScheduler.getSensorName(this.id)) != null) {
			this.shortDesc = savedSensorName;
		} else {
			this.shortDesc = Long.toString(this.id); 
		}
		this.longDesc = RecordingScheduler.getSensorLongDesc(this.id);
		
	}


	/** Constructor 
	 * @param id
	 * @param rorg
	 * @param shortDesc
	 * @param longDesc
	 * @param rssi
	 * @param channel
	 * @param profileId
	 */
	public Sensor(long id, int rorg, String shortDesc, String longDesc, int rssi, int channel, String profileId) {
		// This constructor does not call updateTime, so elapsedTime stays 0 and no time difference
		// is shown. Names are taken as given, with no lookup.
		this.id = id;
		this.hexId = "0x" + ByteUtil.toHex(this.id, false);
		this.rorg = rorg;
		this.shortDesc = shortDesc;
		this.longDesc = longDesc;
		this.rssi = rssi;
		this.channel = channel;
		this.profile = profileId;
	}

	/**
	 * Returns sensor ID
	 */
	public final long getID(){
		return this.id;
	}
	
	/**
	 * Returns sensor ID in hex
	 */
	public final String getHexId() {
		return this.hexId;
	}

	/**
	 * Returns sensor name
	 */
	public final String getDisplayName() {
		// A null name, an empty name or the literal text "null" all fall back to the decimal ID.
		if (this.shortDesc != null && 
			!this.shortDesc.equals("null") && 
			!this.shortDesc.equals("")) {
				return this.shortDesc;
		} else {
			return String.valueOf(this.id);
		}
	}
	
	/**
	 * Returns rorg code
	 */
	public final int getRorg(){
		return this.rorg;
	}

	/**
	 * Returns telegram
	 */
	public final Answer getTelegram() {
		return this.telegram;
	}

	/**
	 * Set new telegram
	 */
	public final void setTelegram(Answer telegram) {
		// Updating the time first makes elapsedTime the gap since the previous telegram. Clearing
		// learning lets describeData decode this telegram.
		updateTime();
		this.telegram = telegram;
		this.learning = false;

		/** Re-send data to display if set as monitored */
		if (this.monitored) {
			// The details view is refreshed only for the monitored sensor.
			AirSpy.showSensorDetails(this, true);
		}
		
	}

	/**
	 * Update telegram, sensor learning state, and EEP profile
	 */
	public final void updateState(int rorg, String profileId, Answer telegram, boolean learning) {
		
		// The time is updated before the new telegram is stored, so elapsedTime measures the gap
		// to the previous one.
		updateTime();
		
		this.rorg = rorg;

		this.telegram = telegram;
		
		this.learning = learning;
		
		/** Check if profile in learning telegram matches that profile in this sensor object. */

		// Don't replace in case of MSC, VLD and 4BS
		
		if ((!this.profile.equals(profileId)) && 
			(!profileId.equals("4BS")) && 
			(!profileId.equals("VLD")) && 
			(!profileId.equals("MSC"))) {
			
			// Only a different, specific profile replaces the stored one. The generic names 4BS,
			// VLD and MSC never overwrite it, so a profile already resolved is kept. Both the
			// stored profile and profileId must be non-null for these equals calls. The list is
			// repainted only when the profile really changed.
			this.profile = profileId;
			SensorListPanel.repaintList();
		}
		
		/** Re-send data to display if set as monitored */
		if (this.monitored) {
			AirSpy.showSensorDetails(this, true);
		}
	}

	/**
	 * Returns sensor EEP profile
	 */
	public final String getProfile() {
		return this.profile;
	}

	/**
	 * Set sensor EEP profile
	 */
	public final void setProfile(String profile) {
		this.profile = profile;
	}

	/**
	 * Set activation state
	 */
	public final void activate(int state) {
		// The state is shown right away. The timer resets it to 0 about one second after it
		// starts.
		this.activeState = state;
		SensorListPanel.repaintList();
		timer.start();
	}
	
	/**
	 * Returns activation state
	 */
	public final int getActiveState() {
		return this.activeState;
	}

	/**
	 * Implements ActionListener interface
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		// This sensor is the timer's listener, so only events from its own timer reset the state.
		if (e.getSource().equals(this.timer)) {
			
			/** Reset activation state */
			this.activeState = 0x00;
			SensorListPanel.repaintList();

			/** Stop timer */
			this.timer.stop();
			
		}
			
	}

	/**
	 * Returns learning mode
	 */
	public final boolean getLearning() {
		return this.learning;
	}	
	
	/**
	 * Returns sensor name or ID
	 */
	public final String getLabel() {
		
		// A name equal to the decimal ID counts as no name here, unlike in getDisplayName. The
		// label then falls back to the hex form when HEX is on, and to the
		// decimal ID otherwise. The literal text "null" and an empty string also count as no name.
		if (this.shortDesc != null && 
			!this.shortDesc.equals("null") && 
			!this.shortDesc.equals("") && 
			!this.shortDesc.equals(String.valueOf(this.id))) {
				return this.shortDesc;
		} else {
			if (AirSpy.isHexIdsEnabled()) {
				return this.hexId;
			} else {
				return String.valueOf(this.id);
			}
		}

	}

	/**
	 * Returns sensor short description
	 */
	public final String getShortDescription() {
		
		if (this.shortDesc != null && 
			!this.shortDesc.equals("null") && 
			!this.shortDesc.equals("")) {
				return this.shortDesc;
		} else {
			return String.valueOf(this.id);
		}
		
	}
	
	/**
	 * Returns sensor long description
	 */
	public final String getLongDesc(){
		return this.longDesc;
	}
	
	/**
	 * Sets sensor description
	 * @param shortDesc
	 * @param longDesc
	 */
	public final void setDescription(String shortDesc, String longDesc) {
		
		// Both texts must be non-null to be stored. Otherwise both are cleared, and the name
		// getters then fall back to the ID.
		if (shortDesc != null && 
			longDesc != null) {
			
			this.shortDesc = shortDesc;
			this.longDesc = longDesc;
			
		} else {
			this.shortDesc = "";
			this.longDesc = "";
		}
	}
	
	/**
	 * Creates a shallow copy of this sensor.
	 */
	private Sensor cloneSensor() {
		
		try {
			// The class implements Cloneable, so super.clone succeeds and null is returned only if
			// it throws. The copy is shallow and shares the timer, telegram, date format and
			// calendar with this sensor.
			return (Sensor) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Describe sensor data 
	 */
	public final Vector<SensorLabel> describeData(boolean includeTimeDifference) {

		/** Vector for data */
		Vector<SensorLabel> data = new Vector<SensorLabel>();
		
		/** If a "learning telegram" was received, EEP profile is not shown. */
		if (!this.learning){
			
			/** EEP profile F6-10-00: Window Handle */
			if (this.profile.equals("F6-10-00")) {
				// Every decoding branch reads telegram data. So when learning is false and the
				// profile matches a branch, a telegram with at least one data byte must be set.
				String text;
				switch(this.telegram.getData()[0]) {
				// getData returns signed bytes, so the case labels are cast to byte. Without the
				// cast, 0xF0 as an int would never equal the negative byte value.
				case (byte)0xF0:
					text = properties.getProperty("Sensor.Handle.closed"); break;
				case (byte)0xE0:
				case (byte)0xC0:
					text = properties.getProperty("Sensor.Handle.open"); break;
				case (byte)0xD0:
					text = properties.getProperty("Sensor.Handle.tilt"); break;
				default: text = properties.getProperty("Sensor.Handle.unknown"); break;
				}
				data.add(new SensorLabel(text, 2, 12));
			/** EEP profile F6-10-01: Window Handle */
			} else if (this.profile.equals("F6-10-01")) {
				String text;
				// The handle value is the low four bits: 15, 14/12 and 13 map to the same texts as
				// 0xF0, 0xE0/0xC0 and 0xD0 in F6-10-00.
				switch(ByteUtil.extractBits(this.telegram.getData()[0], 4, 0)) {
				case 15:
					text = properties.getProperty("Sensor.Handle.closed"); break;
				case 14:
				case 12:
					text = properties.getProperty("Sensor.Handle.open"); break;
				case 13:
					text = properties.getProperty("Sensor.Handle.tilt"); break;
				default: text = properties.getProperty("Sensor.Handle.unknown"); break;
				}
				data.add(new SensorLabel(text, 2, 12));
				
			/** EEP profiles F6-02-01 and F6-02-02 */
			} else if (this.profile.equals("F6-02-01") || this.profile.equals("F6-02-02")) {
				data.add(new SensorLabel(properties.getProperty("Sensor.Rocker"), 1, 10));
				int firstByte = this.telegram.getData()[0] & 0xFF;
				String text = "";
				// A value with no case leaves the text empty, and the empty label is still added.
				switch(ByteUtil.extractBits(firstByte, 3, 5)) {
				case 0: text = properties.getProperty("Sensor.Rocker.A1_on"); break;
				case 1: text = properties.getProperty("Sensor.Rocker.A0_off"); break;
				case 2: text = properties.getProperty("Sensor.Rocker.B1_on"); break;
				case 3: text = properties.getProperty("Sensor.Rocker.B0_off"); break;
				}
				data.add(new SensorLabel(text, 2, 12));
				// The second action is listed only when bit 0 of the first byte is set.
				if (ByteUtil.testBit(firstByte, 0)) {
					switch(ByteUtil.extractBits(firstByte, 3, 1)) {
					case 0: text = properties.getProperty("Sensor.Rocker.A1_on"); break;
					case 1: text = properties.getProperty("Sensor.Rocker.A0_off"); break;
					case 2: text = properties.getProperty("Sensor.Rocker.B1_on"); break;
					case 3: text = properties.getProperty("Sensor.Rocker.B0_off"); break;
					}
					data.add(new SensorLabel(text, 2, 12));
				}
				if (ByteUtil.testBit(firstByte, 4)){
					text = properties.getProperty("Sensor.Rocker.EB_pressed");
				} else {
					text = properties.getProperty("Sensor.Rocker.EB_released");
				}
				data.add(new SensorLabel(text, 2, 12));
			/** Generic EEP profile F6-02-03 */
			} else if (this.profile.equals("F6-02-03")) {
			
				data.add(new SensorLabel(properties.getProperty("Sensor.Rocker"), 1, 10));
				int data0 = this.telegram.getData()[0] & 0xFF;
				String text = "";
				// Only these four exact byte values have a text. Any other value adds an empty
				// label.
				switch (data0) {
				case 0x70: text += properties.getProperty("Sensor.Rocker.0x70"); break;
				case 0x50: text += properties.getProperty("Sensor.Rocker.0x50"); break;
				case 0x30: text += properties.getProperty("Sensor.Rocker.0x30"); break;
				case 0x10: text += properties.getProperty("Sensor.Rocker.0x10"); break;
				}
				data.add(new SensorLabel(text, 2, 12));
				
		    /** EEP profile F6-02-04 */
			} else if (this.profile.equals("F6-02-04")) {
				data.add(new SensorLabel(properties.getProperty("Sensor.Rocker"), 1, 10));
				int firstByte = this.telegram.getData()[0] & 0xFF;
				String info = "";
				if (ByteUtil.testBit(firstByte, 7)){
					info = properties.getProperty("Sensor.Rocker.EB_pressed");
				} else {
					info = properties.getProperty("Sensor.Rocker.EB_released");
				}
				data.add(new SensorLabel(info, 2, 12));
				if (ByteUtil.testBit(firstByte, 3)){
					info = properties.getProperty("Sensor.Rocker.B1p");
				} else {
					info = properties.getProperty("Sensor.Rocker.B1r");
				}
				data.add(new SensorLabel(info, 2, 12));
				if (ByteUtil.testBit(firstByte, 2)){
					info = properties.getProperty("Sensor.Rocker.B0p");
				} else {
					info = properties.getProperty("Sensor.Rocker.B0r");
				}
				data.add(new SensorLabel(info, 2, 12));
				if (ByteUtil.testBit(firstByte, 1)){
					info = properties.getProperty("Sensor.Rocker.A1p");
				} else {
					info = properties.getProperty("Sensor.Rocker.A1r");
				}
				data.add(new SensorLabel(info, 2, 12));
				if (ByteUtil.testBit(firstByte, 0)){
					info = properties.getProperty("Sensor.Rocker.A0p");
				} else {
					info = properties.getProperty("Sensor.Rocker.A0r");
				}
				data.add(new SensorLabel(info, 2, 12));					
	
			/** EEP profiles F6-03-01 and F6-03-02 */
			} else if (this.profile.equals("F6-03-01") || this.profile.equals("F6-03-02")) {
				data.add(new SensorLabel(properties.getProperty("Sensor.Rocker"), 1, 10));
				int firstByte = this.telegram.getData()[0] & 0xFF;
				String text = "";
				switch(ByteUtil.extractBits(firstByte, 3, 5)) {
				case 0: text = properties.getProperty("Sensor.Rocker.A1_on"); break;
				case 1: text = properties.getProperty("Sensor.Rocker.A0_off"); break;
				case 2: text = properties.getProperty("Sensor.Rocker.B1_on"); break;
				case 3: text = properties.getProperty("Sensor.Rocker.B0_off"); break;
				case 4: text = properties.getProperty("Sensor.Rocker.C1_on"); break;
				case 5: text = properties.getProperty("Sensor.Rocker.C0_off"); break;
				case 6: text = properties.getProperty("Sensor.Rocker.D1_on"); break;
				case 7: text = properties.getProperty("Sensor.Rocker.D0_off"); break;
				}
				data.add(new SensorLabel(text, 2, 12));
				if (ByteUtil.testBit(firstByte, 0)) {
					switch(ByteUtil.extractBits(firstByte, 3, 1)) {
					case 0: text = properties.getProperty("Sensor.Rocker.A1_on"); break;
					case 1: text = properties.getProperty("Sensor.Rocker.A0_off"); break;
					case 2: text = properties.getProperty("Sensor.Rocker.B1_on"); break;
					case 3: text = properties.getProperty("Sensor.Rocker.B0_off"); break;
					case 4: text = properties.getProperty("Sensor.Rocker.C1_on"); break;
					case 5: text = properties.getProperty("Sensor.Rocker.C0_off"); break;
					case 6: text = properties.getProperty("Sensor.Rocker.D1_on"); break;
					case 7: text = properties.getProperty("Sensor.Rocker.D0_off"); break;
					}
					data.add(new SensorLabel(text, 2, 12));
				}
				if (ByteUtil.testBit(firstByte, 4)) {
					text = properties.getProperty("Sensor.Rocker.EB_pressed");
				} else {
					text = properties.getProperty("Sensor.Rocker.EB_released");
				}
				data.add(new SensorLabel(text, 2, 12));

				
			/** EEP profile F6-04-01: Card Reader */
			} else if (this.profile.equals("F6-04-01")) {
				data.add(new SensorLabel(properties.getProperty("Sensor.KeyCard"), 1, 10));
				int firstByte = this.telegram.getData()[0] & 0xFF;
				String text = "";
				// Only 0x70 reads as inserted. Every other value reads as removed.
				if (firstByte == 0x70){
					text = properties.getProperty("Sensor.KeyCard.inserted");
				} else {
					text = properties.getProperty("Sensor.KeyCard.removed");
				}
				data.add(new SensorLabel(text, 2, 12));

			/** Generic EEP profile F6-01-01: Push Button */
			} else if (this.profile.equals("F6-01-01")) {
				data.add(new SensorLabel(properties.getProperty("Sensor.PushButton"), 1, 10));
				int firstByte = this.telegram.getData()[0] & 0xFF;
				String text = "";
				// Any non-zero value counts as pressed.
				if (firstByte == 0){
					text = properties.getProperty("Sensor.PushButton.released");
				} else {
					text = properties.getProperty("Sensor.PushButton.pressed");
				}
				data.add(new SensorLabel(text, 2, 12));
				
			/** Generic EEP profile F6-04-02: Card Reader */
			} else if (this.profile.equals("F6-04-02")) {
				data.add(new SensorLabel(properties.getProperty("Sensor.KeyCard"), 1, 10));
				int firstByte = this.telegram.getData()[0] & 0xFF;
				data.add(new SensorLabel(properties.getProperty("Sensor.KeyCard.StateOfCard"), 2, 12));
				String text = "";
				if (ByteUtil.testBit(firstByte, 2)){
					text = properties.getProperty("Sensor.KeyCard.inserted");
				} else {
					text = properties.getProperty("Sensor.KeyCard.removed");
				}
				data.add(new SensorLabel(text, 2, 12));
				data.add(new SensorLabel(properties.getProperty("Sensor.KeyCard.StateOfEnergyBow"), 2, 12));
				if (ByteUtil.testBit(firstByte, 7)){
					text = properties.getProperty("Sensor.KeyCard.inserted");
				} else {
					text = properties.getProperty("Sensor.KeyCard.removed");
				}
				data.add(new SensorLabel(text, 2, 12));
			
			/** EEP profile F6-05-01 (Alarm handler: Leakage sensor) */
			} else if (this.profile.equals("F6-05-01")) {
				data.add(new SensorLabel(properties.getProperty("Sensor.LeakageSensor"), 1, 10));
				int firstByte = this.telegram.getData()[0] & 0xFF;
				String text = "";
				// Only 0x11 raises the alert. Every other value reads as OK.
				if (firstByte == 0x11){
					text = properties.getProperty("Sensor.LeakageSensor.Alert");
				} else {
					text = properties.getProperty("Sensor.LeakageSensor.OK");
				}
				data.add(new SensorLabel(text, 2, 12));

			/** EEP profile F6-05-00 (Alarm handler: Wind sensor) */
			} else if (this.profile.equals("F6-05-00")) {
				data.add(new SensorLabel(properties.getProperty("Sensor.WindSensor"), 1, 10));
				String text = "";
				int firstByte = 0xFF & this.telegram.getData()[0];
				
				// Values other than 0x00, 0x10 and 0x30 add an empty label.
				if (firstByte == 0x00){
					text = properties.getProperty("Sensor.WindSensor.belowThreshold");
				} else if (firstByte == 0x10) {
					text = properties.getProperty("Sensor.WindSensor.exceedsThreshold");
				} else if (firstByte == 0x30) {
					text = properties.getProperty("Sensor.WindSensor.energyLow");
				}
				data.add(new SensorLabel(text, 2, 12));

			/** EEP profile F6-05-02 (Alarm handler: Smoke sensor) */
			} else if (this.profile.equals("F6-05-02")) {
				data.add(new SensorLabel(properties.getProperty("Sensor.SmokeSensor"), 1, 10));
				String text = "";
				int firstByte = 0xFF & this.telegram.getData()[0];
				
				if (firstByte == 0x00){
					text = properties.getProperty("Sensor.WindSensor.alarmOFF");
				} else if (firstByte == 0x10) {
					text = properties.getProperty("Sensor.WindSensor.alarmON");
				} else if (firstByte == 0x30) {
					text = properties.getProperty("Sensor.WindSensor.energyLow");
				}
				data.add(new SensorLabel(text, 2, 12));
				
			
			/** EEP profiles for D5 (1BS) */
			} else if (this.profile.startsWith("D5")) {
				data.add(new SensorLabel(properties.getProperty("Sensor.Contact"), 1, 10));
				// The byte is sign-extended to int. Only the exact value 9 reads as closed, and
				// everything else reads as open.
				int dataValue = this.telegram.getData()[0];
				if (dataValue == 9){
					data.add(new SensorLabel(properties.getProperty("Sensor.Contact.close"), 2, 12));
				} else {
					data.add(new SensorLabel(properties.getProperty("Sensor.Contact.open"), 2, 12));
				}
				
			/** EEP profiles A5, D1, and D2 */
			} else if (this.profile.startsWith("A5") ||
					   this.profile.startsWith("D1") ||     
					   this.profile.startsWith("D2")) {
				
				byte[] payload = this.telegram.getData();
				Vector datafields;
				EepProfile profile;

				/** Check if profile is complete */
				profile = RecordingScheduler.findProfile(this.profile);

				/** Function profile */
				if (profile.isFunctionProfile()){
					
					// For a function profile, the key bits in the payload pick the concrete entry.
					// The data fields of that entry are then decoded instead of those of the base
					// profile.
					int prof_key = (int)ByteUtil.readBits(payload, profile.getKeyOffset(), profile.getKeyLength());
					profile = RecordingScheduler.findEntry(this.profile, prof_key, 1);
					
				}
				
				datafields = profile.getDataFields();
				
				
				for (int i=0; i<datafields.size(); i++) {

					/** Boolean */
					if (datafields.get(i) instanceof BoolDataField) {
						
						BoolDataField f = (BoolDataField)datafields.get(i);
						
						data.add(new SensorLabel(f.getDescription(), 1, 10));
						
						/** "true" value */
						if (ByteUtil.readBit(payload, f.getBitOffset()) == 1) {

							data.add(new SensorLabel(f.getTrueText(), 2, 12));
							
						} else {		/** "false" value */

							data.add(new SensorLabel(f.getFalseText(), 2, 12));
							
						}
					
					} else if (datafields.get(i) instanceof DoubleDataField) {
	
						DoubleDataField f = (DoubleDataField)datafields.get(i);

						data.add(new SensorLabel(f.getDescription(), 1, 10));
						
						long dataValue = ByteUtil.readBits(payload, f.getBitOffset(), f.getBitLength());
						Double displayValue = ByteUtil.rawToValue(dataValue,
								                         f.getMin(),
								                         f.getMax(),
								                         f.getRawMin(),
								                         f.getRawMax());

						// The value gets grouping separators and two decimals in the default
						// locale. For example, 1234.5 gives "1,234.50" in an English locale.
						data.add(new SensorLabel(String.format("%1$,.2f", displayValue), f.getUnit(), 2, 12));			
						
					} else if (datafields.get(i) instanceof EnumDataField) {

						EnumDataField f = (EnumDataField)datafields.get(i);
						
						/** Print out description */
						data.add(new SensorLabel(f.getDescription(), 1, 10));
						
						long dataValue = ByteUtil.readBits(payload, f.getBitOffset(), f.getBitLength());

						Vector<ChoiceItem> choiceitems = f.getChoices();
						
						/** Print description for choice */
						int choiceIndex = 0; // Default
						// The loop does not break, so when ranges overlap the last matching choice
						// wins. If no range matches, the first choice is shown. The index from
						// getIndex is used as a position in the choice vector, so it must match
						// the item's position. An empty choice list makes the get below throw.
						for(int j=0; j<choiceitems.size(); j++) {
							if (dataValue >= choiceitems.get(j).getRangeStart() &&
								dataValue <= choiceitems.get(j).getRangeEnd()) {
								choiceIndex = choiceitems.get(j).getIndex();
							}
						}
						/** Display value */
						data.add(new SensorLabel(choiceitems.get(choiceIndex).getText(), 2, 12));
					
					} else if (datafields.get(i) instanceof FloatDataField) {

						FloatDataField f = (FloatDataField)datafields.get(i);
						
						data.add(new SensorLabel(f.getDescription(), 1, 10));
						
						long dataValue = ByteUtil.readBits(payload, f.getBitOffset(), f.getBitLength());
						Double displayValue = ByteUtil.rawToValue(dataValue,
								                         f.getLowerLimit(),
								                         f.getUpperLimit(),
								                         f.getRawMin(),
				                                         f.getRawMax());

						data.add(new SensorLabel(String.format("%1$,.2f", displayValue), f.getUnit(), 2, 12));								

					} else if (datafields.get(i) instanceof IntDataField) {

						IntDataField f = (IntDataField)datafields.get(i);

						/** Print out description */
						data.add(new SensorLabel(f.getDescription(), 1, 10));
						
						long dataValue = ByteUtil.readBits(payload, f.getBitOffset(), f.getBitLength());
						Integer displayValue = ByteUtil.rawToValue(dataValue,
								                               f.getMin(),
								                               f.getMax(),
								                               f.getRawMin(),
								                               f.getRawMax());

						// The value gets grouping separators in the default locale. For example,
						// 12345 gives "12,345".
						data.add(new SensorLabel(String.format("%,d", displayValue), f.getUnit(), 2, 12));

					} else if (datafields.get(i) instanceof LongDataField) {

						LongDataField f = (LongDataField)datafields.get(i);
						
						data.add(new SensorLabel(f.getDescription(), 1, 10));
						
						long dataValue = ByteUtil.readBits(payload, f.getBitOffset(), f.getBitLength());
						Long displayValue = ByteUtil.rawToValue(dataValue,
								                       f.getMin(),
								                       f.getMax(),
								                       f.getRawMin(),
								                       f.getRawMax());

						data.add(new SensorLabel(String.format("%,d", displayValue), f.getUnit(), 2, 12));

					}
	
				
				}

			}
	
		} // if learning		
		
		/** Include time elapsed between successive telegrams */
		if (includeTimeDifference && this.elapsedTime != 0) {

			/** Add headline */
			data.add(new SensorLabel(properties.getProperty("Sensor.TimeDifference"),
            		 				 1,
            		 				 10));

			/** Obtain time */
			data.add(new SensorLabel((double)this.elapsedTime / 1000 + properties.getProperty("Sensor.sec"), 2, 12));
		
		}
	
		return data;
	
	}

	/** Set state */
	public final void setMonitored(boolean status) {
		this.monitored = status;
	}

	/** Update time */
	private void updateTime() {
		// Order matters: the old lastTime must move to previousTime before lastTime is
		// overwritten. For example, last 10000 and now 12500 give elapsedTime 2500 ms.
		this.previousTime = this.lastTime;
		this.lastTime = System.currentTimeMillis();
		this.elapsedTime = this.lastTime - this.previousTime;
	}
	
	/** Return formatted date and time */
	public final String getFormattedTime() {

		// The Calendar and SimpleDateFormat are shared per instance, and clones share them too.
		// Neither class is thread-safe, so calls must not overlap.
		this.calendar.setTimeInMillis(this.lastTime);
		 
		return this.dateFormat.format(calendar.getTime());		
		
	}

	/** Returns profile description */
	public final String getProfileName() {
		// The description is looked up again on every call, using the current profile.
		return RecordingScheduler.findProfile(this.profile).getDescription();
	}

	/** Returns RSSI */
	public final int getRssi() {
		return this.rssi;
	}
	
	/** Returns channel */
	public final int getChannel() {
		return this.channel;
	}

	/**
	 * Returns a clone of this object. The object's references are copied to the 
	 * clone.
	 * @return clone
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {

		// The clone shares every reference with this sensor, including the timer that reports to
		// this sensor.
		return this.cloneSensor();
		
	}

}
