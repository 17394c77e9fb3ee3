package com.lorvetro.export;

import com.lorvetro.gui.AirSpy;

import java.util.List;

import org.simpleframework.xml.Root;

/**
 * Simple XML writes this class under the element name SensorInfoList.
 */
@Root(name = "SensorInfoList")
public final class SensorInfoListXml {

	public SensorInfoListXml(List<SensorInfoXml> arg) {

	
		new StringBuilder("0x").append(AirSpy.getDeviceIdHex());

	}
}
