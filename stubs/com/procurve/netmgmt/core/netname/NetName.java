// Stand-in for the network-management core's NetName: names TCP ports from /etc/services.
package com.procurve.netmgmt.core.netname;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class NetName {

    /**
     * Gives "name:port" for a TCP port that /etc/services names, else the bare port number. The
     * type is not looked at.
     */
    public static String getSapStr(int type, int port) {
        try (BufferedReader in = new BufferedReader(new FileReader("/etc/services"))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if (f.length > 1 && f[1].equals(port + "/tcp") && !f[0].startsWith("#"))
                    return f[0] + ":" + port;
            }
        }
        catch (IOException e) {
            // No services file to read: the port has no name.
        }
        return String.valueOf(port);
    }
}
