// Stand-in for the maker's library.
package com.calratro.core.insoket;

import java.net.Socket;

public interface INSocketThreadEvent {

    /** A command line from the client; the name of the status returned is written back. */
    INSoketStatus onClientCall(String serverevent, INSocketThread socket);

    /** A line starting with SOCKET_FREE: the socket is handed over and the thread reads no more. */
    void onSocketFree(Socket socket, String event, INSocketThread inst);
}
