// Stand-in for the maker's library.
package com.calratro.httpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INHTTPClient {
    private final INHTTPClientConfig config;
    private String session;

    public INHTTPClient(INHTTPClientConfig config, String session) {
        this.config = config;
        this.session = session;
    }

    public String getNewWebSession(boolean first, boolean second) throws UnsupportedEncodingException {
        INHTTPClientCredential credential = config.credential;
        session = request("login", "calratroID", credential.calratroID, "login", credential.login, "password", credential.password);
        if (session.equals("ERROR")) {
            session = "";
        }
        return session;
    }

    public String loadCalratroApp(String app, boolean flag) throws UnsupportedEncodingException {
        return request("loadApp", "session", session, "app", app);
    }

    public String sendCommandExecuteMethod(String className, String method, String params, boolean first, boolean second)
            throws UnsupportedEncodingException {
        return request("execute", "session", session, "class", className, "method", method, "params", params);
    }

    private String request(String path, String... namesAndValues) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(config.baseURL()).append(path);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        try (InputStream answer = new URL(url.toString()).openStream()) {
            return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            Logger.getLogger(INHTTPClient.class.getName()).log(Level.WARNING, path, ex);
            return "ERROR";
        }
    }
}
