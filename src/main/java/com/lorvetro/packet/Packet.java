/*
 * Holds one serializable message: numeric header fields, byte arrays for data, iv, key and
 * checksum, a timestamp, and a source id taken from the key. The first constructor takes header,
 * command type, channel, encryption flag and priority, and translates listed command indices to
 * command codes. The second constructor takes status, stores the command code unchanged and leaves
 * those other fields at their defaults. Both constructors read the first four bytes of the key.
 * The getters return the stored values, and the arrays themselves rather than copies.
 */
package com.lorvetro.packet;

import java.io.Serializable;

public final class Packet implements Serializable
{
private static final long serialVersionUID = 2110460514196719368L;
private int sequence = 0;

private int type = 0;

private int flags = 0;
private int ackNumber = 0;

private int commandType = 0;
private int destination = 0;
private int commandCode = 0;
private int dataLength = 0;
private int payloadLength = 0;
private int channel = 0;

private int status = 0;
private int version = 0;
private int routeFlags = 0;
private boolean encrypted = false;
private int priority = 0;
private byte[] data = null;
private byte[] iv = null;
private byte[] key = null;
private byte[] checksum = null;
private long timestamp = 0;
private long sourceId = 0;
private int header = 0;

/**
 * The constructor reads key[0] to key[3], so a null key throws NullPointerException and a shorter
 * key throws ArrayIndexOutOfBoundsException; status stays 0. For example, key bytes 0x01, 0x02,
 * 0x03, 0xFF give sourceId 0x010203FF = 16909311; the & 0xff keeps a negative byte such as 0xFF at
 * 255 instead of letting it sign-extend.
 */
public Packet(long timestamp,int sequence,int header,int type,int commandType,int destination,int routeFlags,int commandCode,int dataLength,int payloadLength,boolean encrypted,int priority,byte[] data,byte[] iv,byte[] key,byte[] checksum,int flags,int channel,int ackNumber,int version)
  {
	this.timestamp = timestamp;
	this.header = header;
	this.sequence = sequence;
	this.type=type;
	this.commandType = commandType;
	this.destination=destination;
	this.dataLength=dataLength;
	this.payloadLength = payloadLength;
	this.encrypted = encrypted;
	this.priority = priority;
	this.data = data;
	this.iv = iv;
	this.key = key;
	this.checksum = checksum;
	this.version = version;
	this.routeFlags = routeFlags;
	// The source id is the first four bytes of the key, big-endian
	this.sourceId =  (((long) this.key[0] & 0xff) << 24) |
            (((long) this.key[1] & 0xff) << 16) |
            (((long) this.key[2] & 0xff) << 8) |
            (((long) this.key[3] & 0xff));
	
	this.channel = channel;
	this.flags = flags;
	this.ackNumber = ackNumber;
  // Known command indices are translated to their command codes; others are kept as given
  switch (commandCode) {
    // For example, index 3 stores 208 and index 100 stores 197. A value outside the listed cases,
    // such as 50 or 197, is stored unchanged.
    case 100: 
      this.commandCode = 197;
      break;
    case 0: 
      this.commandCode = 246;
      break;
    case 1: 
      this.commandCode = 213;
      break;
    case 2: 
      this.commandCode = 165;
      break;
    case 3: 
      this.commandCode = 208;
      break;
    case 4: 
      this.commandCode = 210;
      break;
    case 5: 
      this.commandCode = 212;
      break;
    case 6: 
      this.commandCode = 209;
      break;
    case 7: 
      this.commandCode = 48;
      break;
    case 8: 
      this.commandCode = 49;
      break;
    case 9: 
      this.commandCode = 53;
      break;
    case 10: 
      this.commandCode = 179;
      break;
    case 101: 
      this.commandCode = 198;
      break;
    case 102: 
      this.commandCode = 199;
      break;
    case 103: 
      this.commandCode = 64;
      break;
    case 104: 
      this.commandCode = 50;
      break;
    case 105: 
      this.commandCode = 176;
      break;
    case 106: 
      this.commandCode = 177;
      break;
    case 107: 
      this.commandCode = 178;
      break;
    default: 
      this.commandCode = commandCode;
      break;
  }
}

	
/**
 * Unlike the first constructor, this one stores commandCode as given and leaves header,
 * commandType, channel, encrypted and priority at their defaults. The same four-byte key
 * requirement applies.
 */
public Packet(long timestamp,int sequence,int type,int destination,int routeFlags,int commandCode,int dataLength,int payloadLength,int status,byte[] data,byte[] iv,byte[] key,byte[] checksum,int flags,int ackNumber,int version)
 {
	this.timestamp = timestamp;
	this.sequence = sequence;
	this.type=type;
	this.destination=destination;
	this.dataLength=dataLength;
	this.payloadLength = payloadLength;
	this.commandCode = commandCode;
	this.data = data;
	this.iv = iv;
	this.key = key;
	this.checksum = checksum;
	this.status = status;
	this.flags = flags;
	this.ackNumber = ackNumber;
	this.version = version;
	this.routeFlags = routeFlags;
	// The source id is the first four bytes of the key, big-endian
	this.sourceId =  (((long) this.key[0] & 0xff) << 24) |
            (((long) this.key[1] & 0xff) << 16) |
            (((long) this.key[2] & 0xff) << 8) |
            (((long) this.key[3] & 0xff));
 }

public final int getType()
 {
 return this.type;
 }

public final int getCommandCode(){
	return this.commandCode;
}
public final int getChannel(){
	return this.channel;
}

public final boolean isEncrypted(){
	return this.encrypted;
}

public final int getPriority(){
	return this.priority;
}

/**
 * Returns the stored array itself, so changes the caller makes to it show in this packet.
 */
public final byte[] getData(){
	return this.data;
}

public final byte[] getIv(){
	return this.iv;
}

public final byte[] getKey(){
	return this.key;
}

public final byte[] getChecksum(){
	return this.checksum;
}
public final long getTimestamp(){
	return this.timestamp;
}

/**
 * An unsigned 32-bit value held in a long, from 0 to 4294967295.
 */
public final long getSourceId()
{
	return this.sourceId;
}

public final int getStatus(){
	return this.status;
}

public final int getVersion(){
	return this.version;
}

public final int getRouteFlags(){
	return this.routeFlags;
}

public final int getHeader(){
	return this.header;
}	
	

}
