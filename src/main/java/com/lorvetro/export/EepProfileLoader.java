/*
 * Fills RecordingScheduler's profile table from an XML file chosen by the temperature unit, then
 * adds three custom entries and a fixed list of F6/D5 entries. Each translation element becomes an
 * EepProfile with its optional direction, multi-message slices and typed data fields, and is
 * registered as soon as it is complete. An exception anywhere in the XML part is printed and stops
 * that part early, but the fixed list and its buildProfileNames call still run afterwards. The
 * class holds no state of its own and only feeds RecordingScheduler through static calls.
 */
package com.lorvetro.export;

import com.lorvetro.answer.BoolDataField;
import com.lorvetro.answer.ChoiceItem;
import com.lorvetro.answer.DoubleDataField;
import com.lorvetro.answer.EepProfile;
import com.lorvetro.answer.EnumDataField;
import com.lorvetro.answer.FloatDataField;
import com.lorvetro.answer.IntDataField;
import com.lorvetro.answer.LongDataField;
import com.lorvetro.answer.RecordingScheduler;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class EepProfileLoader {
	/**
	 * Holds localized function and description texts for the hard-coded profiles; a missing key
	 * gives null to the EepProfile constructor.
	 */
	private static Properties properties = Config
			.getLanguageProperties();

	public static void loadProfiles() {
		try {
			File file;
			// Config.useFahrenheit picks both this file and, at the end, which fixed set is
			// registered. The relative path is resolved against the process's working directory.
			if (Config.useFahrenheit)
				file = new File("includes/eep_f.xml");
			else
				file = new File("includes/eep_c.xml");

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// do not resolve external entities or DTDs
			dbFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			dbFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			dbFactory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document dDoc = dBuilder.parse(file);

			dDoc.getDocumentElement().normalize();
			NodeList versionList = dDoc.getElementsByTagName("version");
			// Takes the first version element. If there is none, item(0) returns null, the next
			// call throws, and the catch below skips every XML profile and the custom ones.
			Node vNode = versionList.item(0);

			Element vElement = (Element) vNode;
			vElement.getElementsByTagName("versionstr").item(0)
					.getTextContent();
			vElement.getElementsByTagName("subversionstr").item(0)
					.getTextContent();
			vElement.getElementsByTagName("versionnr").item(0)
					.getTextContent();
			// Matches translation elements at any depth in the document, in document order.
			NodeList tList = dDoc.getElementsByTagName("translation");

			int i = 0;
			while (i < tList.getLength()) {
				Node tNode = tList.item(i);
				if (tNode.getNodeType() == Node.ELEMENT_NODE) {
					Element tElement = (Element) tNode;
					// Passes the profile, title and description text. getElementsByTagName
					// searches all descendants, so item(0) is the first match anywhere under the
					// translation, in document order, which can include elements nested in its
					// data fields.
					EepProfile profile = new EepProfile(tElement
							.getElementsByTagName("profile").item(0)
							.getTextContent(), tElement
							.getElementsByTagName("title").item(0)
							.getTextContent(), tElement
							.getElementsByTagName("description").item(0)
							.getTextContent());
					// Direction is optional: it is set only when present, otherwise the profile
					// keeps whatever default EepProfile gives it.
					if (tElement.getElementsByTagName("direction").getLength() > 0)
						profile.setDirection(Integer.parseInt(tElement
								.getElementsByTagName("direction").item(0)
								.getTextContent()));

					NodeList multiList = tElement
							.getElementsByTagName("multi_message");

					// Clears any multi-message entries before the loop adds the ones from this
					// translation.
					profile.resetMultiMessages();
					for (int j = 0; j < multiList.getLength(); ++j) {
						Node multiNode = multiList.item(j);
						if (multiNode.getNodeType() == Node.ELEMENT_NODE) {
							Element multiElement = (Element) multiNode;
							// Each multi_message needs three integer children. A missing child or
							// a non-numeric text throws and aborts the rest of the XML part, not
							// just this profile.
							int mId = Integer
									.parseInt(multiElement
											.getElementsByTagName(
													"multi_message_id").item(0)
											.getTextContent());
							int mOff = Integer
									.parseInt(multiElement
											.getElementsByTagName(
													"multi_message_offset")
											.item(0).getTextContent());
							int mSize = Integer
									.parseInt(multiElement
											.getElementsByTagName(
													"multi_message_size")
											.item(0).getTextContent());
							profile.addMultiMessage(mId, mOff, mSize);
						}
					}
					NodeList dataFields = tElement
							.getElementsByTagName("datafield");
					// Declared outside the loop but overwritten for each datafield, so it never
					// carries a value from one field to the next.
					int iType = 0;
					for (int j = 0; j < dataFields.getLength(); ++j) {
						Node dataNode = dataFields.item(j);
						if (dataNode.getNodeType() != Node.ELEMENT_NODE)
							continue;

						Element dataElement = (Element) dataNode;
						int iId = Integer.parseInt(dataElement
								.getElementsByTagName("id").item(0)
								.getTextContent());
						iType = Integer.parseInt(dataElement
								.getElementsByTagName("type").item(0)
								.getTextContent());
						// Type codes 0 to 5 map to Bool, Int, Float, Long, Double and Enum fields.
						// Any other value matches no case, so that datafield is silently dropped
						// and the loop goes on with the next.
						switch (iType) {

							case 0 : {
								// The size is fixed at 1 bit here; a bitsize element, if present,
								// is not read for booleans.
								BoolDataField eField = new BoolDataField(iId,
										Integer.parseInt(dataElement
												.getElementsByTagName("bitoffset")
												.item(0).getTextContent()), 1,
										Integer.parseInt(dataElement
												.getElementsByTagName(
														"ObjectType").item(0)
												.getTextContent()), dataElement
												.getElementsByTagName(
														"description").item(0)
												.getTextContent());
								eField.setTextOn(dataElement
										.getElementsByTagName("bvalue_text_on")
										.item(0).getTextContent());
								eField.setTextOff(dataElement
										.getElementsByTagName("bvalue_text_off")
										.item(0).getTextContent());
								profile.addField(eField);
							}
								break;

							case 1 : {
								IntDataField eField = new IntDataField(iId,
										Integer.parseInt(dataElement
												.getElementsByTagName("bitoffset")
												.item(0).getTextContent()),
										Integer.parseInt(dataElement
												.getElementsByTagName("bitsize")
												.item(0).getTextContent()),
										Integer.parseInt(dataElement
												.getElementsByTagName(
														"ObjectType").item(0)
												.getTextContent()), dataElement
												.getElementsByTagName(
														"description").item(0)
												.getTextContent());
								// Int fields parse all four range values as int, so a text like
								// "-40.0" throws a NumberFormatException here.
								eField.setStartValue(Integer.parseInt(dataElement
										.getElementsByTagName("startvalue")
										.item(0).getTextContent()));
								eField.setEndValue(Integer.parseInt(dataElement
										.getElementsByTagName("endvalue")
										.item(0).getTextContent()));
								eField.setMin(Integer.parseInt(dataElement
										.getElementsByTagName("min").item(0)
										.getTextContent()));
								eField.setMax(Integer.parseInt(dataElement
										.getElementsByTagName("max").item(0)
										.getTextContent()));
								eField.setEngineeringUnits(Integer.parseInt(dataElement
										.getElementsByTagName(
												"EngineeringUnits")
										.item(0).getTextContent()));
								profile.addField(eField);
							}
								break;

							case 2 : {
								FloatDataField eField = new FloatDataField(iId,
										Integer.parseInt(dataElement
												.getElementsByTagName("bitoffset")
												.item(0).getTextContent()),
										Integer.parseInt(dataElement
												.getElementsByTagName("bitsize")
												.item(0).getTextContent()),
										Integer.parseInt(dataElement
												.getElementsByTagName(
														"ObjectType").item(0)
												.getTextContent()), dataElement
												.getElementsByTagName(
														"description").item(0)
												.getTextContent());
								// Float fields still parse start and end as int; only min and max
								// go through Float.parseFloat. For example, a min of "-40.0"
								// becomes -40.0f, while a start value of "0.5" would throw.
								eField.setStartValue(Integer.parseInt(dataElement
										.getElementsByTagName("startvalue")
										.item(0).getTextContent()));
								eField.setEndValue(Integer.parseInt(dataElement
										.getElementsByTagName("endvalue")
										.item(0).getTextContent()));
								eField.setMin(Float.parseFloat(dataElement
										.getElementsByTagName("min").item(0)
										.getTextContent()));
								eField.setMax(Float.parseFloat(dataElement
										.getElementsByTagName("max").item(0)
										.getTextContent()));
								eField.setEngineeringUnits(Integer.parseInt(dataElement
										.getElementsByTagName(
												"EngineeringUnits")
										.item(0).getTextContent()));
								profile.addField(eField);
							}
								break;

							case 3 : {
								LongDataField eField = new LongDataField(iId,
										Integer.parseInt(dataElement
												.getElementsByTagName("bitoffset")
												.item(0).getTextContent()),
										Integer.parseInt(dataElement
												.getElementsByTagName("bitsize")
												.item(0).getTextContent()),
										Integer.parseInt(dataElement
												.getElementsByTagName(
														"ObjectType").item(0)
												.getTextContent()), dataElement
												.getElementsByTagName(
														"description").item(0)
												.getTextContent());
								// Long fields parse all four range values as long.
								eField.setStartValue(Long.parseLong(dataElement
										.getElementsByTagName("startvalue")
										.item(0).getTextContent()));
								eField.setEndValue(Long.parseLong(dataElement
										.getElementsByTagName("endvalue")
										.item(0).getTextContent()));
								eField.setMin(Long.parseLong(dataElement
										.getElementsByTagName("min").item(0)
										.getTextContent()));
								eField.setMax(Long.parseLong(dataElement
										.getElementsByTagName("max").item(0)
										.getTextContent()));
								eField.setEngineeringUnits(Integer.parseInt(dataElement
										.getElementsByTagName(
												"EngineeringUnits")
										.item(0).getTextContent()));
								profile.addField(eField);
							}
								break;

							case 4 : {
								DoubleDataField eField = new DoubleDataField(
										iId,
										Integer.parseInt(dataElement
												.getElementsByTagName("bitoffset")
												.item(0).getTextContent()),
										Integer.parseInt(dataElement
												.getElementsByTagName("bitsize")
												.item(0).getTextContent()),
										Integer.parseInt(dataElement
												.getElementsByTagName(
														"ObjectType").item(0)
												.getTextContent()), dataElement
												.getElementsByTagName(
														"description").item(0)
												.getTextContent());
								// Double fields parse start and end as long, and min and max as
								// double.
								eField.setStartValue(Long.parseLong(dataElement
										.getElementsByTagName("startvalue")
										.item(0).getTextContent()));
								eField.setEndValue(Long.parseLong(dataElement
										.getElementsByTagName("endvalue")
										.item(0).getTextContent()));
								eField.setMin(Double.parseDouble(dataElement
										.getElementsByTagName("min").item(0)
										.getTextContent()));
								eField.setMax(Double.parseDouble(dataElement
										.getElementsByTagName("max").item(0)
										.getTextContent()));
								eField.setEngineeringUnits(Integer.parseInt(dataElement
										.getElementsByTagName(
												"EngineeringUnits")
										.item(0).getTextContent()));
								profile.addField(eField);
							}
								break;

							case 5 : {
								EnumDataField eField = new EnumDataField(iId,
										Integer.parseInt(dataElement
												.getElementsByTagName("bitoffset")
												.item(0).getTextContent()),
										Integer.parseInt(dataElement
												.getElementsByTagName("bitsize")
												.item(0).getTextContent()),
										Integer.parseInt(dataElement
												.getElementsByTagName(
														"ObjectType").item(0)
												.getTextContent()), dataElement
												.getElementsByTagName(
														"description").item(0)
												.getTextContent());

								// Walks every enum under the datafield and every item under each
								// one. Each item becomes a ChoiceItem of index, from, to and text,
								// added in document order; a missing child throws as elsewhere.
								NodeList enumRecords = dataElement
										.getElementsByTagName("enum");
								for (int c = 0; c < enumRecords.getLength(); ++c) {
									Node enumNode = enumRecords.item(c);
									Element enumElement = (Element) enumNode;
									NodeList enumRecord = enumElement
											.getElementsByTagName("item");
									for (int l = 0; l < enumRecord.getLength(); ++l) {
										Node eNode = enumRecord.item(l);

										Element eElement = (Element) eNode;
										eField.addChoice(new ChoiceItem(
												Integer.parseInt(eElement
														.getElementsByTagName(
																"evalue_index")
														.item(0)
														.getTextContent()),
												Integer.parseInt(eElement
														.getElementsByTagName(
																"evalue_from")
														.item(0)
														.getTextContent()),
												Integer.parseInt(eElement
														.getElementsByTagName(
																"evalue_to")
														.item(0)
														.getTextContent()),
												eElement.getElementsByTagName(
														"evalue_text").item(0)
														.getTextContent()));
									}
								}

								profile.addField(eField);
							}
						}
					}

					// Registered even with no data fields, and only after every field has been
					// added.
					RecordingScheduler.addProfileEntry(profile);
				}
				// Advances for every node in the list, so each translation is visited exactly
				// once.
				++i;
			}

			// add custom profiles
			RecordingScheduler.addProfileEntry(new EepProfile("4BS", properties
					.getProperty("Profile.4BS.Func"), properties
					.getProperty("Profile.4BS.Desc")));
			// This and the neighbouring custom entries are added only when the whole XML part
			// finished without an exception.
			RecordingScheduler.addProfileEntry(new EepProfile("VLD", properties
					.getProperty("Profile.VLD.Func"), properties
					.getProperty("Profile.VLD.Desc")));
			RecordingScheduler.addProfileEntry(new EepProfile("MSC", properties
					.getProperty("Profile.MSC.Func"), properties
					.getProperty("Profile.MSC.Desc")));

		} catch (Exception e) {
			// Profiles registered before the failure remain in RecordingScheduler; nothing is
			// rolled back.
			e.printStackTrace();
		}
		// the fixed RPS/1BS set of the same unit, which also builds the profile names
		if (Config.useFahrenheit)
			registerAltProfiles();
		else
			registerDefaultProfiles();
	}

	/**
	 * Registers the fixed default set. buildProfileNames runs last, after every entry is in place.
	 */
	public static void registerDefaultProfiles() {
		// Twelve entries in this set. The F6-02 and F6-03 variants here differ from the
		// alternative set, and F6-04-01 and F6-10-00 appear only here.
		RecordingScheduler.addProfileEntry(new EepProfile("F6-01-01", properties
				.getProperty("Profile.F60101.Func"), properties
				.getProperty("Profile.F60101.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-02-01", properties
				.getProperty("Profile.F60201.Func"), properties
				.getProperty("Profile.F60201.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-02-02", properties
				.getProperty("Profile.F60202.Func"), properties
				.getProperty("Profile.F60202.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-02-03", properties
				.getProperty("Profile.F60203.Func"), properties
				.getProperty("Profile.F60203.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-03-01", properties
				.getProperty("Profile.F60301.Func"), properties
				.getProperty("Profile.F60301.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-03-02", properties
				.getProperty("Profile.F60302.Func"), properties
				.getProperty("Profile.F60302.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-04-01", properties
				.getProperty("Profile.F60401.Func"), properties
				.getProperty("Profile.F60401.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-05-00", properties
				.getProperty("Profile.F60500.Func"), properties
				.getProperty("Profile.F60500.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-05-01", properties
				.getProperty("Profile.F60501.Func"), properties
				.getProperty("Profile.F60501.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-05-02", properties
				.getProperty("Profile.F60502.Func"), properties
				.getProperty("Profile.F60502.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-10-00", properties
				.getProperty("Profile.F61000.Func"), properties
				.getProperty("Profile.F61000.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("D5-00-01", properties
				.getProperty("Profile.D50001.Func"), properties
				.getProperty("Profile.D50001.Desc")));
		RecordingScheduler.buildProfileNames();
	}

	/**
	 * Registers the alternative fixed set of eight entries used when Config.useFahrenheit is true.
	 * It shares F6-01-01, F6-05-00 to F6-05-02 and D5-00-01 with the default set, but uses
	 * F6-02-04, F6-04-02 and F6-10-01, and has no F6-03 entry.
	 */
	public static void registerAltProfiles() {

		RecordingScheduler.addProfileEntry(new EepProfile("F6-01-01", properties
				.getProperty("Profile.F60101.Func"), properties
				.getProperty("Profile.F60101.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-02-04", properties
				.getProperty("Profile.F60204.Func"), properties
				.getProperty("Profile.F60204.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-04-02", properties
				.getProperty("Profile.F60402.Func"), properties
				.getProperty("Profile.F60402.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-05-00", properties
				.getProperty("Profile.F60500.Func"), properties
				.getProperty("Profile.F60500.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-05-01", properties
				.getProperty("Profile.F60501.Func"), properties
				.getProperty("Profile.F60501.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-05-02", properties
				.getProperty("Profile.F60502.Func"), properties
				.getProperty("Profile.F60502.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("F6-10-01", properties
				.getProperty("Profile.F61001.Func"), properties
				.getProperty("Profile.F61001.Desc")));
		RecordingScheduler.addProfileEntry(new EepProfile("D5-00-01", properties
				.getProperty("Profile.D50001.Func"), properties
				.getProperty("Profile.D50001.Desc")));
		// Runs after the last entry is added, so the built names cover this set as well as
		// everything loaded from XML.
		RecordingScheduler.buildProfileNames();
	}
}
