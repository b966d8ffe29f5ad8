// Stand-in for the maker's library.
package com.calratro.core.insoket;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Serves one client: first line the password, then one command a line. */
public class INSocketThread extends Thread {
    private final Socket socket;
    private final String password;
    private INSocketThreadEvent serverEvent;

    INSocketThread(Socket socket, String password) {
        this.socket = socket;
        this.password = password;
    }

    public void setServerEvent(INSocketThreadEvent serverEvent) {
        this.serverEvent = serverEvent;
    }

    @Override
    @SuppressWarnings("deprecation") // readLine takes no byte past the line, so what follows stays in the socket
    public void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            if (password.equals(in.readLine())) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("SOCKET_FREE:")) {
                        serverEvent.onSocketFree(socket, line, this);
                        return;
                    }
                    executeCommand(serverEvent.onClientCall(line, this).name());
                }
            }
            socket.close();
        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void executeCommand(String command) {
        try {
            socket.getOutputStream().write((command + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
