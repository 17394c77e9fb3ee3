package com.lorvetro.export;

import com.lorvetro.gui.AirSpy;

import java.util.List;

import org.simpleframework.xml.Root;

/**
 * Simple XML writes this class under the element name SensorList.
 */
@Root(name = "SensorList")
public final class SensorListXml {

	public SensorListXml(List<SensorXml> arg) {

		new StringBuilder("0x").append(AirSpy.getDeviceIdHex());

	}

}
