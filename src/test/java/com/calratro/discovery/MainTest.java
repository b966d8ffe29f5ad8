package com.calratro.discovery;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calratro.net.multicast.INMulticastPublicher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import standin.LocalService;

public class MainTest {
    private static final Path CONFIGURATION = Paths.get("/root/BaseDati/temp/LCimp_new.rsd");
    private static final BlockingQueue<String> serviceCommands = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startDaemon() throws Exception {
        assertEquals(0, new ProcessBuilder("sh", "stubs/appliance/lay.sh").inheritIO().start().waitFor());
        LocalService.start(command -> serviceCommands.add(command + " with " + read(CONFIGURATION)));
        Main.main(new String[] {"T-CODE", "127.0.0.1"});
    }

    @Test
    public void announcesTheCodeByMulticast() throws Exception {
        try (MulticastSocket socket = new MulticastSocket(4446)) {
            socket.joinGroup(new InetSocketAddress(INMulticastPublicher.GROUP, 0), NetworkInterface.getByName("lo"));
            socket.setSoTimeout(5000);
            DatagramPacket packet = new DatagramPacket(new byte[100], 100);
            socket.receive(packet);
            assertEquals("CODE::T-CODE", new String(packet.getData(), 0, packet.getLength(), ISO_8859_1));
        }
    }

    @Test
    public void savesTheSerial() {
        assertTrue(Main.serialno.matches("[0-9a-f]{32}"));
        assertEquals(Main.serialno, read(Paths.get("/root/BaseDati/etc/serial_device.no")));
    }

    @Test
    public void pointsTheWebClientAtTheAppliance() throws Exception {
        Path path = Paths.get("/root/CalratroLinuxAppliance/CalratroReactClient/assets/config/default.json");
        JSONObject config = JSONObject.fromObject(read(path));
        assertEquals("http://127.0.0.1:8888", config.getString("baseURL"));
        assertEquals("Appliance", config.getString("title"));

        Files.delete(path);
        Method update = Main.class.getDeclaredMethod("updateConfigJSon", String.class);
        update.setAccessible(true);
        update.invoke(null, "127.0.0.1");
        assertEquals("http://127.0.0.1:8888", JSONObject.fromObject(read(path)).getString("baseURL"));
    }

    @Test
    public void answersCommandsOnlyAfterTheCode() throws Exception {
        try (Socket socket = connect(3333)) {
            assertEquals("COMMAND_OK", send(socket, "T-CODE\nSTATUS\n").readLine());
        }
        try (Socket socket = connect(3333)) {
            assertNull(send(socket, "WRONG\nSTATUS\n").readLine());
        }
    }

    @Test
    public void savesAnUploadedConfigurationBeforeRestartingTheService() throws Exception {
        String content = "upload \u0000\u00ff";
        try (Socket socket = connect(3333)) {
            BufferedReader answers = send(socket, "T-CODE\nSOCKET_FREE:SAVE_CONFIGURATION\n");
            assertEquals("SOCKET_FREE:START_UPLOAD", answers.readLine());
            socket.getOutputStream().write(content.getBytes(ISO_8859_1));
            socket.shutdownOutput();
            assertEquals(-1, answers.read());
        }
        assertEquals("restart with " + content, serviceCommands.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void servesTheSavedConfiguration() throws Exception {
        Files.write(CONFIGURATION, "download \u0000\u00ff".getBytes(ISO_8859_1));
        try (Socket socket = connect(3333)) {
            send(socket, "T-CODE\nSOCKET_FREE:GET_CONFIGURATION\n");
            assertEquals("SOCKET_FREE:START_DOWNLOAD\ndownload \u0000\u00ff", new String(socket.getInputStream().readAllBytes(), ISO_8859_1));
        }
    }

    @Test
    public void compactsALogPastEightMegabytes() throws Exception {
        Path log = Paths.get("/root/BaseDati/myshelter_srv.log");
        Files.write(log, new byte[8000001]);
        for (int i = 0; i < 100 && Files.size(log) > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, Files.size(log));
    }

    static Socket connect(int port) throws Exception {
        for (int tries = 1; ; tries++) {
            try {
                return new Socket("localhost", port);
            } catch (ConnectException ex) {
                if (tries == 100) {
                    throw ex;
                }
                Thread.sleep(100);
            }
        }
    }

    static String read(Path path) {
        try {
            return Files.readString(path, ISO_8859_1);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static BufferedReader send(Socket socket, String lines) throws IOException {
        socket.getOutputStream().write(lines.getBytes(ISO_8859_1));
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), ISO_8859_1));
    }
}
