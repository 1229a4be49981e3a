/*
 * Failures of the TCP transport: no host could be reached, or a packet was sent while not
 * connected.
 */
package com.evletra.tanz.socket.tcp;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the TCP transport failures; the two nested types say whether no host could be reached or
 * there was no open connection.
 */
public class TcpException extends Exception {

    public TcpException(String message) {
        super(message);
    }

    public static class HostsUnreachableException extends TcpException {

        private final List<HostAddress> failedAddresses;

        public HostsUnreachableException() {
            this(new ArrayList<>());
        }

        public HostsUnreachableException(List<HostAddress> failedAddresses) {
            // The message is built here from the list's host:port entries, for example "hosts
            // unreachable: [h1:80, h2:443]". The list itself is stored as passed, so later changes
            // to it show in getFailedAddresses but not in the message.
            super("hosts unreachable: " + failedAddresses);
            this.failedAddresses = failedAddresses;
        }

        public List<HostAddress> getFailedAddresses() {
            return failedAddresses;
        }
    }

    public static class NotConnectedException extends TcpException {

        /**
         * PacketReader.init throws this when the connection has no input stream.
         */
        public NotConnectedException() {
            super("not connected");
        }
    }
}
