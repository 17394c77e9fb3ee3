package com.lorvetro.export;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Simple XML writes this class under the element name SensorInfoList.
 */
@Root(name = "SensorInfoList")
public final class SensorInfoListXml {

	/**
	 * An empty list is written as no entry; the reader then keeps the empty list of the empty
	 * constructor.
	 */
	@ElementList(name = "SensorInfo", inline = true, required = false)
	public List<SensorInfoXml> sensorInfos;

	public SensorInfoListXml(List<SensorInfoXml> sensorInfos) {

	
		this.sensorInfos = sensorInfos;

	}

	/**
	 * The empty constructor lets the XML reader create an instance and then fill the annotated
	 * fields.
	 */
	private SensorInfoListXml() {
		sensorInfos = new ArrayList<SensorInfoXml>();
	}
}
