/*
 * Runs as a background thread that polls two fixed log files forever and, whenever either exceeds
 * 8,000,000 bytes, launches the same compaction shell script through INRuntimeCommand. Each launch
 * builds a fresh command whose handler ignores output lines and prints error lines to the console.
 */
package com.calratro.logcontroller;

import com.calratro.core.runtime.INRuntimeCommand;
import com.calratro.core.runtime.INRuntimeCommandEvent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INApplianceLogController extends Thread {

    @Override
    public void run() {
        while (true) {
            try {
                // compact the logs once they grow past about 8 MB
                if (Files.size(Paths.get("/root/BaseDati/myshelter_srv.log")) > 8000000) {
                    INRuntimeCommand com = new INRuntimeCommand(new INRuntimeCommandEvent() {

                        @Override
                        public void onLineRead(String line) {
                        }

                        @Override
                        public void onErrorLineRead(String line) {
                             System.out.println(".onErrorLineRead()\n" + line);
                        }
                    });
                    com.executeCommand("/root/MyShelterAppliance/./compact_log.sh", false);
                }
                // Checked independently of the first file, so both files can trigger the script in
                // one pass.
                if (Files.size(Paths.get("/root/IncStorage/log/calratro_srv.log")) > 8000000) {
                    INRuntimeCommand com = new INRuntimeCommand(new INRuntimeCommandEvent() {

                        @Override
                        public void onLineRead(String line) {
                        }

                        @Override
                        public void onErrorLineRead(String line) {
                             System.out.println(".onErrorLineRead()\n" + line);
                        }
                    });
                    com.executeCommand("/root/MyShelterAppliance/./compact_log.sh", false);
                }
                // Polls every 5 seconds; any exception thrown above skips this sleep.
                Thread.sleep(5000);
            } catch (IOException | InterruptedException ex) {
               // Errors, such as Files.size failing on a missing log, are logged and the loop
               // continues, retrying at once without the pause.
               Logger.getLogger(INApplianceLogController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
