// Stand-in for the maker's library.
// Sends through the loopback interface, so nothing leaves this machine.
package com.calratro.net.multicast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INMulticastPublicher {
    public static final String GROUP = "230.0.0.1";
    private final int port;
    private final String name;

    public INMulticastPublicher(int port, String name) {
        this.port = port;
        this.name = name;
    }

    public void multicast(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try (MulticastSocket socket = new MulticastSocket()) {
            socket.setNetworkInterface(NetworkInterface.getByName("lo"));
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(GROUP), port));
        } catch (IOException ex) {
            Logger.getLogger(INMulticastPublicher.class.getName()).log(Level.SEVERE, name, ex);
        }
    }
}
