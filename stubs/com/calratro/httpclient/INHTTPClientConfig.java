// Stand-in for the maker's library.
package com.calratro.httpclient;

public class INHTTPClientConfig {
    private String serverIP;
    private String serverPort;
    private boolean ssl_mode;
    private String reversePath;
    INHTTPClientCredential credential;

    public INHTTPClientConfig(Object owner) {
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public void setSsl_mode(boolean ssl_mode) {
        this.ssl_mode = ssl_mode;
    }

    public void setReversePath(String reversePath) {
        this.reversePath = reversePath;
    }

    public void setCalratroCredential(INHTTPClientCredential credential) {
        this.credential = credential;
    }

    String baseURL() {
        return (ssl_mode ? "https://" : "http://") + serverIP + ":" + serverPort + "/" + reversePath;
    }
}
