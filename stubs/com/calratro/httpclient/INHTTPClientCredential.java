// Stand-in for the maker's library.
package com.calratro.httpclient;

public class INHTTPClientCredential {
    String calratroID;
    String login;
    String password;

    public void setCalratroID(String calratroID) {
        this.calratroID = calratroID;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
