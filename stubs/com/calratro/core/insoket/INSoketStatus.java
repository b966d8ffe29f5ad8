// Stand-in for the maker's library.
package com.calratro.core.insoket;

public enum INSoketStatus {
    COMMAND_OK
}
