// Stand-in for the maker's library.
package com.calratro.core.insoket.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class INSocketClient {
    private final String host;
    private final int port;
    private String password;
    private Socket socket;
    private BufferedReader reader;

    public INSocketClient(Object owner, String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void start() throws IOException {
        socket = new Socket(host, port);
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        send(password);
    }

    public String executeCommand(String command) throws IOException {
        send(command);
        return reader.readLine();
    }

    public void close() throws IOException {
        socket.close();
    }

    private void send(String line) throws IOException {
        socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
