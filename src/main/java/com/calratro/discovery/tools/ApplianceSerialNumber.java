/*
 * Builds a host identifier by joining the OS architecture, user name, processor count, OS name,
 * the COMPUTERNAME variable and a MAC address, then passing the result through
 * cpMD5.RestStringaMD5. The MAC is read from the Linux sysfs address file for the named interface,
 * or from NetworkInterface when that read fails.
 */
package com.calratro.discovery.tools;

import com.calratro.core.security.crypto.cpMD5;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApplianceSerialNumber{

    public static String getApplianceSerial(String eth_name)  {
        String ChiaveUnivocaSistema="";
        String NomeComputer="";
	String mac1 = "";
        NomeComputer = System.getenv("COMPUTERNAME");
        // A missing variable becomes "-" rather than being appended as "null".
        if(NomeComputer==null)
            NomeComputer="-";
        
        // ricava mac dell'interfaccia indicata
        try{
	    FileReader leggiFile1 = new FileReader("/sys/class/net/"+eth_name+"/address");
	    BufferedReader file1 = new BufferedReader(leggiFile1);
	    mac1 =   file1.readLine();
	    leggiFile1.close();
	    file1.close();
	    System.out.println("MyShelter: dev - " + mac1);
        } catch (IOException ex) {
	    Logger.getLogger(ApplianceSerialNumber.class.getName()).log(Level.SEVERE, null, ex);
	    // The fallback formats the MAC differently from sysfs, so the same card yields a different
	    // key on this path.
	    mac1=ResMacAddres(eth_name);
	}

        
        ChiaveUnivocaSistema =System.getProperty( "os.arch" ) + System.getProperty( "user.name" ) + String.valueOf(Runtime.getRuntime().availableProcessors()) + System.getProperty( "os.name" ) + NomeComputer +mac1 ;        
        ChiaveUnivocaSistema=cpMD5.RestStringaMD5(ChiaveUnivocaSistema);
        return ChiaveUnivocaSistema;
    }



    public static String ResMacAddres(String interfaccia)
    {
	// la stringa sarebbe appropriato sostituirla con uno stringbuffer
	String rest=""; 

	try 
	{
	    NetworkInterface ni= NetworkInterface.getByName(interfaccia);

	    if(ni != null)
	    {    
		byte[] mac = ni.getHardwareAddress();

		if(mac != null)
		{
		    for (int i = 0; i < mac.length; i++)
		    {
			// Each byte becomes two uppercase hex digits, and a hyphen follows every byte but the
			// last. For example, {0x0A, (byte)0xFF} gives "0A-FF".
			rest+=String.format("%02X%s",mac[i],(i < mac.length - 1) ? "-" : "");		
		    }

		    System.out.println("MyShelter: " + rest);

		}
		else System.out.println("MyShelter: Address doesn't exist or is not accessible.");		    
	    }
	    else System.out.println("MyShelter: Network Interface for the specified address is not found.");	    

	}
	catch (SocketException e) {} 
	// Stays empty when the interface or its address is absent, or when a SocketException is
	// thrown.
	return rest;
    }
}
