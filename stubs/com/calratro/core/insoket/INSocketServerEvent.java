// Stand-in for the maker's library.
package com.calratro.core.insoket;

public interface INSocketServerEvent {

    void onSocketInit(INSocketThread inst);
}
