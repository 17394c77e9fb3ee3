package com.lorvetro.export;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Simple XML writes this class under the element name SensorInfoList.
 */
@Root(name = "SensorInfoList")
public final class TelegramListXml {

	/**
	 * An empty list is written as no entry; the reader then keeps the empty list of the empty
	 * constructor.
	 */
	@ElementList(name = "Telegram", inline = true, required = false)
	public List<TelegramXml> telegrams;

	public TelegramListXml(List<TelegramXml> telegrams) {

		this.telegrams = telegrams;

	}

	/**
	 * The empty constructor lets the XML reader create an instance and then fill the annotated
	 * fields.
	 */
	private TelegramListXml() {
		telegrams = new ArrayList<TelegramXml>();
	}
}
