package com.lorvetro.export;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Simple XML writes this class under the element name SensorList.
 */
@Root(name = "SensorList")
public final class SensorListXml {

	/**
	 * An empty list is written as no entry; the reader then keeps the empty list of the empty
	 * constructor.
	 */
	@ElementList(name = "Sensor", inline = true, required = false)
	public List<SensorXml> sensors;

	public SensorListXml(List<SensorXml> sensors) {

		this.sensors = sensors;

	}

	/**
	 * The empty constructor lets the XML reader create an instance and then fill the annotated
	 * fields.
	 */
	private SensorListXml() {
		sensors = new ArrayList<SensorXml>();
	}
}
