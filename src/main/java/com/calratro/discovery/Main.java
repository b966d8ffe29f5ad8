/*
 * Starts the appliance's discovery and configuration services, or registers the device on a remote
 * server and exits. main reads the eth0 serial and then chooses a path from its arguments.
 * Registration uses the static fields set in main. Otherwise it starts the multicast broadcaster,
 * may rewrite the client config's baseURL, and writes the serial to a file. It then starts a
 * socket server whose free-socket events send the stored configuration file or receive a new one.
 * Last it starts the log controller.
 */
package com.calratro.discovery;

import com.calratro.core.insoket.INSocketServer;
import com.calratro.core.insoket.INSocketServerEvent;
import com.calratro.core.insoket.INSocketThread;
import com.calratro.core.insoket.INSocketThreadEvent;
import com.calratro.core.insoket.INSoketStatus;
import com.calratro.core.insoket.client.INSocketClient;
import com.calratro.discovery.tools.ApplianceSerialNumber;
import com.calratro.httpclient.INHTTPClient;
import com.calratro.httpclient.INHTTPClientConfig;
import com.calratro.httpclient.INHTTPClientCredential;
import com.calratro.logcontroller.INApplianceLogController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONObject;

import org.apache.commons.io.IOUtils;

public class Main {

    /**
     * main fills this before anything else runs, and addDeviceOnServer puts it in the registration
     * request.
     */
    public static String serialno="";
    /**
     * Set only when exactly three arguments are given, just before addDeviceOnServer reads it.
     */
    public static String serverMyShelter="";

    public static void main(String[] args) {

        // Read first so both the registration path and the serial file written below use the same
        // value.
        serialno =  ApplianceSerialNumber.getApplianceSerial("eth0");

        String trasmitterCode = "M01-DEMO" ;
        String currentIP =""   ;
        // args: transmitter code, current IP, optional server to register the device on
        if (args.length>0){
            trasmitterCode = args[0] ;
            if (args.length>1){
                currentIP = args[1] ;
            }
            if (args.length==3){
                serverMyShelter = args[2] ;
                addDeviceOnServer();
                System.exit(0);

            }
        }
        // Started before the config update and the socket server, so discovery broadcasts begin at
        // once.
        INDemonMulticastTrasmitter dem = new INDemonMulticastTrasmitter(trasmitterCode);
        dem.start();

        if (!currentIP.isEmpty()){
            updateConfigJSon(currentIP);
        }

        System.out.println("Serial NO: " + serialno);






        try {
            // FileWriter truncates, so the file holds only the current serial after each start.
            File tempFile = new File("/root/BaseDati/etc/serial_device.no");
            FileWriter wr = new FileWriter(tempFile);

            wr.write(serialno);
            wr.close();
        } catch (IOException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }


        // One shared handler; the server event below attaches it to each connection thread as that
        // thread is set up.
        INSocketThreadEvent servevent = new INSocketThreadEvent() {
            @Override
            public INSoketStatus onClientCall(String serverevent, INSocketThread socket) {
                System.out.println(".onClientCall()-> "+serverevent);
                return INSoketStatus.COMMAND_OK ;
            }
            @Override
            public void onSocketFree(Socket socket, String event, INSocketThread inst) {
                System.out.println(".onSocketFree() "+event);
                // Both checks are independent prefix tests on the event text. An event matching
                // neither prefix is only printed.
                if (event.startsWith("SOCKET_FREE:GET_CONFIGURATION")){
                    servingFile(socket,inst);
                }
                if (event.startsWith("SOCKET_FREE:SAVE_CONFIGURATION")){
                    saveConfiguration(socket,inst);
                }


            }
        } ;

        INSocketServerEvent evt = new INSocketServerEvent() {
            @Override
            public void onSocketInit(INSocketThread inst) {
                inst.setServerEvent(servevent);
            }
        };

        INSocketServer serverSocket = new INSocketServer(3333,evt,trasmitterCode,false);
        serverSocket.start();




        INApplianceLogController applianceLogController = new INApplianceLogController() ;

        applianceLogController.start();


    }





    /**
     * Joins the file's lines, each prefixed with a newline, and parses the result. A missing file
     * yields "{}", which gives an empty object. On other read errors, whatever text was gathered
     * so far is parsed.
     */
    private static JSONObject getConfig() {

        FileReader reader = null ;
        String jsonstring ="" ;
        try {
            /* Read from the stream a file */
            File f = new File("/root/CalratroLinuxAppliance/CalratroReactClient/assets/config/default.json");
            reader= new FileReader(f);

            BufferedReader bufferedReader = new BufferedReader(reader);

            String line = "" ;
            while( (line = bufferedReader.readLine())!=null){
                jsonstring =jsonstring+"\n"+line ;

            }
            bufferedReader.close();
            // The finally block closes the reader again so it is also released when readLine
            // throws. A second close on an already closed reader has no effect.
            reader.close() ;


        } catch (FileNotFoundException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            jsonstring = "{}" ;
        } catch (IOException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }finally {
            try {
                if (reader != null) {
                    reader.close() ;
                }
            } catch (IOException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

        return JSONObject.fromObject(jsonstring);

    }

    /**
     * Read-modify-write: every other key from the current config is kept and only baseURL is
     * replaced. A missing file produces a config with baseURL as its only key.
     */
    private static void updateConfigJSon(String ip){
        FileWriter filewriter =null ;



        JSONObject obj = getConfig();
        obj.put("baseURL","http://"+ip+":8888");




        try {
            File f = new File("/root/CalratroLinuxAppliance/CalratroReactClient/assets/config/default.json");
            filewriter= new FileWriter(f);


            // toString(1) writes the JSON pretty-printed with a one-space indent.
            filewriter.write(obj.toString(1));

            filewriter.close() ;

        } catch (IOException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }finally {
            try {
                if (filewriter != null) {
                    filewriter.close() ;
                }
            } catch (IOException ex) {
                Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

    }

        /**
         * Connects over SSL on port 443 under "inapi/" with fixed credentials and opens a web
         * session. It then asks the device manager for a new device, passing the serial in a
         * "::"-joined parameter string. A new code that comes back is stored in serial.no.
         */
        private static void addDeviceOnServer(){
        try {
            INHTTPClientConfig config = new INHTTPClientConfig(null) ;
            config.setServerIP(serverMyShelter);
            config.setServerPort("443");
            config.setSsl_mode(true);
            config.setReversePath("inapi/");
            INHTTPClientCredential cred = new INHTTPClientCredential();

            cred.setCalratroID("myshelter");
            cred.setLogin("appliance");
            cred.setPassword("<PASSWORD>");
            config.setCalratroCredential(cred);

            INHTTPClient client = new INHTTPClient(config,"");
            String session = client.getNewWebSession(true,true) ;
            // An empty session means no login took place, and nothing further is sent or written.
            if (session.isEmpty()==false){
                client.loadCalratroApp("com.incappmyshelter.IncAppMyShelter",true) ;
                String rest = client.sendCommandExecuteMethod("com.incappmyshelteradmin.data.devicemanager.DeviceManager","_getNewDevice","deviceTypeCode=APPLIANCE::serialDevice="+ serialno,true,true);

                // Both replies are compared ignoring case. Any other reply is treated as the new
                // device code and overwrites serial.no.
                if (!rest.equalsIgnoreCase("ERROR")  && !rest.equalsIgnoreCase("DEVICE_ALREDY_EXIST")){
                    System.out.println("com.calratro.discovery.Main.addDeviceOnServer() - new code: "+ rest);
                    try {
                        File tempFile = new File("/root/BaseDati/etc/serial.no");
                        FileWriter wr = new FileWriter(tempFile);

                        wr.write(rest);
                        wr.close();
                    } catch (FileNotFoundException ex) {
                        Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
                    }




                }

            }


        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }









    }

    /**
     * Runs on a free socket after a SAVE_CONFIGURATION event. It tells the peer to start uploading
     * and copies everything it sends into the temporary configuration file. It then asks the local
     * service on port 4444 to restart.
     */
    private static void saveConfiguration(Socket socket,INSocketThread inst){
        try {
            inst.executeCommand("SOCKET_FREE:START_UPLOAD");

            File tempFile = new File("/root/BaseDati/temp/LCimp_new.rsd");

            System.out.println("com.calratro.discovery.Main.saveConfiguration() -> "+tempFile.getAbsolutePath());

            try (InputStream is = socket.getInputStream(); BufferedInputStream bis = new BufferedInputStream(is); DataInputStream dis = new DataInputStream(bis); FileOutputStream fos = new FileOutputStream(tempFile); BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                // toByteArray reads until the peer closes its side, so the whole upload is held in
                // memory before being written.
                bos.write(IOUtils.toByteArray(dis));
                bos.flush();


                try {
                    // The restart is requested only after the file is flushed. A failure here is
                    // logged and does not undo the saved file.
                    INSocketClient client = new INSocketClient(null,"localhost",4444);
                    client.setPassword("<PASSWORD>");

                    client.start();

                    client.executeCommand("restart") ;

                    client.close();


                }catch (Exception ex){
                    Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);

                }
            }
        } catch (IOException ex) {
            // Closing the socket's input stream when the try block ends also closes the socket.
            ex.printStackTrace();
        }
    }

    /**
     * Sends START_DOWNLOAD and waits a second before streaming the same temporary file that
     * saveConfiguration writes. If that file is missing, opening it throws and the error is only
     * logged.
     */
    private static void servingFile(Socket socket,INSocketThread inst){

        inst.executeCommand("SOCKET_FREE:START_DOWNLOAD");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
        }
        File file = new File("/root/BaseDati/temp/LCimp_new.rsd") ;
        System.out.println(".onSocketFree() serving file /root/BaseDati/LCimp.rsd");

        try (OutputStream os = socket.getOutputStream(); BufferedOutputStream bos=new BufferedOutputStream(os); DataOutputStream dos = new DataOutputStream(bos); FileInputStream fis = new FileInputStream(file); BufferedInputStream bis = new BufferedInputStream(fis)) {
            // The whole file is loaded into memory and written at once. Closing the streams at the
            // end of the try flushes the buffers and closes the socket, which marks the end of the
            // file for the peer.
            dos.write(IOUtils.toByteArray(bis));
            System.out.println(".onSocketFree() serving complete");
        } catch (IOException ex) {
            Logger.getLogger(INSocketThread.class.getName()).log(Level.SEVERE, null, ex);
        }

    }



}
