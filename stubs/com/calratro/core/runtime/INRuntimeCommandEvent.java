// Stand-in for the maker's library.
package com.calratro.core.runtime;

public interface INRuntimeCommandEvent {

    void onLineRead(String line);

    void onErrorLineRead(String line);
}
