package com.lorvetro.export;

import org.simpleframework.xml.Root;

/**
 * Simple XML writes this class under the element name SensorInfo.
 */
@Root(name = "SensorInfo")
public final class SensorInfoXml {

	public SensorInfoXml(long objId, String profile, String caption, String descr, boolean updated) {

		};

}
