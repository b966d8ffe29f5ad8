// Stand-in for the maker's library.
package com.calratro.core.insoket;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INSocketServer extends Thread {
    private final int port;
    private final INSocketServerEvent event;
    private final String password;

    public INSocketServer(int port, INSocketServerEvent event, String password, boolean flag) {
        this.port = port;
        this.event = event;
        this.password = password;
    }

    @Override
    public void run() {
        try (ServerSocket server = new ServerSocket(port)) {
            while (true) {
                INSocketThread client = new INSocketThread(server.accept(), password);
                event.onSocketInit(client);
                client.start();
            }
        } catch (IOException ex) {
            Logger.getLogger(INSocketServer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
