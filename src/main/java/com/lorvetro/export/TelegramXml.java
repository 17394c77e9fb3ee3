/*
 * Copies a packet's timestamp, command code, source ID, status and data into Telegram attributes
 * for the Simple XML framework. All five attributes are required on read, and the private
 * constructor serves the reader.
 */
package com.lorvetro.export;

import com.lorvetro.packet.Packet;

import java.util.HexFormat;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Telegram")
public final class TelegramXml {

	@Attribute(name = "time")
	public long time;

	@Attribute(name = "rorg")
	public int rorg;

	@Attribute(name = "sender")
	public long sender;

	@Attribute(name = "status")
	public int status;

	/** The data bytes as hex text, two digits a byte. */
	@Attribute(name = "data")
	public String data;

	public TelegramXml( Packet packet){
		time = packet.getTimestamp();
		rorg = packet.getCommandCode();
		sender = packet.getSourceId();
		status = packet.getStatus();
		// HexFormat.of() writes lower-case digits with no separator, e.g. the bytes 0x0A and 0xFF
		// become 0aff.
		data = HexFormat.of().formatHex(packet.getData());
		};

	private TelegramXml() {
	}
}
