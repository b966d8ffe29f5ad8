// Stand-in for the appliance's local service on port 4444: prints each command it gets.
package standin;

import com.calratro.core.insoket.INSocketServer;
import com.calratro.core.insoket.INSocketThread;
import com.calratro.core.insoket.INSocketThreadEvent;
import com.calratro.core.insoket.INSoketStatus;

import java.net.Socket;
import java.util.function.Consumer;

public class LocalService {

    public static void main(String[] args) {
        start(System.out::println);
    }

    public static void start(Consumer<String> onCommand) {
        INSocketThreadEvent commands = new INSocketThreadEvent() {
            @Override
            public INSoketStatus onClientCall(String command, INSocketThread socket) {
                onCommand.accept(command);
                return INSoketStatus.COMMAND_OK;
            }

            @Override
            public void onSocketFree(Socket socket, String event, INSocketThread inst) {
            }
        };
        new INSocketServer(4444, inst -> inst.setServerEvent(commands), "<PASSWORD>", false).start();
    }
}
