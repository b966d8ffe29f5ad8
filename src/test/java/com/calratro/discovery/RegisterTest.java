package com.calratro.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** Registers the appliance as its users do, in a process of its own, since Main exits. */
public class RegisterTest {
    private static final Path SERIAL = Paths.get("/root/BaseDati/etc/serial.no");

    @Test
    public void savesTheCodeOfANewSerialOnly() throws Exception {
        Files.createDirectories(SERIAL.getParent());
        Files.writeString(SERIAL, "before");
        assertFalse(register().contains("new code"));
        assertEquals("before", MainTest.read(SERIAL));

        Process server = new ProcessBuilder("sh", "stubs/appliance/registration-server.sh", "appliance", "<PASSWORD>")
                .inheritIO().start();
        try {
            // connect retries up to 100 times, 100 ms apart, so this waits until the server
            // started by the script listens on 443, then drops the probe connection.
            MainTest.connect(443).close();
            assertTrue(register().contains("new code: " + MainTest.read(SERIAL)));
            String code = MainTest.read(SERIAL);
            // A repeat registration must print no new code and must not overwrite the code saved
            // by the previous run.
            assertFalse(register().contains("new code"));
            assertEquals(code, MainTest.read(SERIAL));
        } finally {
            server.destroy();
        }
    }

    private static String register() throws Exception {
        // The trust store options are the standard JSSE system properties, so the child's default
        // TLS trust comes from target/standin.p12 rather than the JDK's own store.
        Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djavax.net.ssl.trustStore=target/standin.p12", "-Djavax.net.ssl.trustStorePassword=changeit",
                "-cp", System.getProperty("java.class.path"), Main.class.getName(), "T-CODE", "127.0.0.1", "localhost")
                .redirectErrorStream(true).start();
        // Reading to end of stream before waitFor keeps the child from blocking on a full output
        // pipe. With redirectErrorStream set, the text also holds what the child writes to
        // standard error.
        String output = new String(main.getInputStream().readAllBytes());
        assertEquals(0, main.waitFor());
        return output;
    }
}
