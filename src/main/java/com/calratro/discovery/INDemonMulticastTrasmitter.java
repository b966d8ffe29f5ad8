/*
 * Announces this appliance on the network from a background thread: the constructor sets up a
 * multicast publisher with a fixed port and group name. run() then sends the text "CODE::"
 * followed by the appliance code every two seconds, forever.
 */
package com.calratro.discovery;

import com.calratro.net.multicast.INMulticastPublicher;

import java.util.logging.Level;
import java.util.logging.Logger;

public class INDemonMulticastTrasmitter extends Thread {
    private INMulticastPublicher publisher;
    private String   applianceCode;


    public INDemonMulticastTrasmitter(String applianceCode){
        super() ;
        this.applianceCode=applianceCode ;
        publisher = new INMulticastPublicher(4446,"myshelter_appliance");

    }

    public INMulticastPublicher getPublisher(){
        return publisher ;
    }


    @Override
    public void run() {
        super.run();
        System.out.println("com.calratro.discovery.INDemonMulticastTrasmitter.run() -> CODE:: "+applianceCode);

        // The loop has no exit, so this thread runs until the process ends.
        while (true){
            try {
                publisher.multicast("CODE::"+applianceCode);
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
                Logger.getLogger(INDemonMulticastTrasmitter.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }
}
