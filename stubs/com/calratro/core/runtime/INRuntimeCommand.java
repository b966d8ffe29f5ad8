// Stand-in for the maker's library.
package com.calratro.core.runtime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INRuntimeCommand {
    private final INRuntimeCommandEvent event;

    public INRuntimeCommand(INRuntimeCommandEvent event) {
        this.event = event;
    }

    /** Hands on each line of output and error output; unless in background, waits for the end. */
    public void executeCommand(String command, boolean background) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(command);
        Thread output = read(process.getInputStream(), event::onLineRead);
        Thread errors = read(process.getErrorStream(), event::onErrorLineRead);
        if (!background) {
            process.waitFor();
            output.join();
            errors.join();
        }
    }

    private static Thread read(InputStream stream, Consumer<String> onLine) {
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(stream))) {
                lines.lines().forEach(onLine);
            } catch (IOException ex) {
                Logger.getLogger(INRuntimeCommand.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        reader.start();
        return reader;
    }
}
