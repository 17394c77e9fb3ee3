package com.lorvetro.export;

import com.lorvetro.packet.Packet;

import org.simpleframework.xml.Root;

/**
 * Simple XML writes this class under the element name Telegram.
 */
@Root(name = "Telegram")
public final class TelegramXml {

	public TelegramXml( Packet arg){

		};
}
