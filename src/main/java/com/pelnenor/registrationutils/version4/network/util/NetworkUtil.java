/*
 * Finds a service on the local network over UDP by broadcasting a short probe to port 35891. It
 * waits for a reply containing "NCheck" and returns the replying host's address together with a
 * port parsed from that reply. The global broadcast address is tried first. On a timeout or any
 * other error, the probe is repeated on the broadcast address of each up, non-loopback interface,
 * all over one socket that the finally block closes.
 */
package com.pelnenor.registrationutils.version4.network.util;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtil {

    private final static String DATA = "NCheck";
    private final static String TAG = NetworkUtil.class.getSimpleName();

    /**
     * groupCount reports the pattern's two capturing groups, not matches, so this branch is
     * entered for every input. group() returns the whole match for Integer.valueOf to parse, and a
     * failed find or a non-numeric match throws instead of returning -1, which the callers' catch
     * blocks absorb.
     */
    private static int getPortnumber(String data) {
        String regex = "\\w+([0-9]+)\\w+([0-9]+)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(data);
        int port = -1;
        if (m.groupCount() > 0) {
            m.find();
            String portNumber = m.group();
            port = Integer.valueOf(portNumber);
        }
        return port;
    }

    public static String[] sendAndRecieveDatagram() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // Broadcast must be enabled to send to broadcast addresses. The 5000 ms timeout makes
            // each receive throw instead of blocking forever, which moves control on to the next
            // attempt.
            socket.setBroadcast(true);
            socket.setSoTimeout(5000);
            try {
                byte[] data = DATA.getBytes();
                byte[] packetHeader = new byte[]{0x00, 0x06};
                // The 2-byte header followed by the six bytes of "NCheck" gives an 8-byte probe.
                int size = data.length + 2;
                byte[] message = new byte[size];
                System.arraycopy(packetHeader, 0, message, 0, 2);
                System.arraycopy(data, 0, message, 2, data.length);
                InetAddress address = InetAddress.getByName("255.255.255.255");
                DatagramPacket packet = new DatagramPacket(message, size, address, 35891);
                socket.send(packet);
                byte[] recvBuf = new byte[50000];
                packet = new DatagramPacket(recvBuf, recvBuf.length);
                socket.receive(packet);
                // getData returns the whole 50000-byte buffer rather than just the received
                // length. trim strips every char at or below U+0020, so the trailing zero bytes
                // are removed along with any whitespace.
                String receivedMessage = new String(packet.getData());
                receivedMessage = receivedMessage.trim();
                if (receivedMessage.contains(DATA)) {
                    String ipAddress = packet.getAddress().getHostAddress();
                    int port = getPortnumber(receivedMessage);
                    if (port > 0) {
                        return new String[]{ipAddress, String.valueOf(port)};
                    }
                    packet.getAddress().getHostAddress();
                }
            } catch (Exception e) {
            }
            // This loop is reached when the global broadcast yields no valid reply. Each remaining
            // broadcast address gets its own send and its own 5 s wait, so discovery can take
            // several timeouts.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.isLoopback()) {
                    continue;
                }
                if (!networkInterface.isUp()) {
                    continue;
                }
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    InetAddress broadcast = interfaceAddress.getBroadcast();
                    // getBroadcast returns null for addresses without a broadcast address, such as
                    // IPv6 ones, so those are skipped.
                    if (broadcast == null) {
                        continue;
                    }
                    try {
                        byte[] data = DATA.getBytes();
                        byte[] packetHeader = new byte[]{0x00, 0x06};
                        int size = data.length + 2;
                        byte[] message = new byte[size];
                        System.arraycopy(packetHeader, 0, message, 0, 2);
                        System.arraycopy(data, 0, message, 2, data.length);
                        DatagramPacket packet = new DatagramPacket(message, size, broadcast, 35891);
                        socket.send(packet);
                        byte[] recvBuf = new byte[50000];
                        packet = new DatagramPacket(recvBuf, recvBuf.length);
                        socket.receive(packet);
                        String receivedMessage = new String(packet.getData());
                        receivedMessage = receivedMessage.trim();
                        if (receivedMessage.contains(DATA)) {
                            String ipAddress = packet.getAddress().getHostAddress();
                            int port = getPortnumber(receivedMessage);
                            if (port > 0) {
                                return new String[]{ipAddress, String.valueOf(port)};
                            }
                        }
                    } catch (Exception e) {
                        //ignore and try the next broadcast address
                    }
                    broadcast.getHostAddress();
                    networkInterface.getDisplayName();
                }
            }
        } catch (IOException e) {
            e.toString();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        // A null result means that no attempt produced a reply containing "NCheck" with a positive
        // port, or that opening the socket or listing the interfaces failed.
        return null;
    }
}
