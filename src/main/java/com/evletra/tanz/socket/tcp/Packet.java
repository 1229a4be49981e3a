/*
 * Base of everything the connection sends or receives. A plain packet is written as its raw
 * bytes; MessagePacket overrides that with a protobuf envelope.
 */
package com.evletra.tanz.socket.tcp;

public abstract class Packet {

    public abstract byte[] toBytes();
}
