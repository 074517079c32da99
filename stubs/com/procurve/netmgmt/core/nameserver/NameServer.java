// Stand-in for the network-management core's NameServer: asks this machine's resolver and ARP table.
package com.procurve.netmgmt.core.nameserver;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;

public class NameServer {

    /**
     * Gives the name that a reverse lookup finds for the IP, or null where there is none.
     */
    public static String lookupHostForIp(String ip) {
        try {
            String name = InetAddress.getByName(ip).getCanonicalHostName();
            return name.equals(ip) ? null : name;
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * Gives the IP's MAC from this machine's ARP table, or null where it has none.
     */
    public static String lookupMac(String ip) {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = in.readLine()) != null) {
                // IP address, HW type, Flags, HW address, Mask, Device; flags 0x0 is incomplete.
                String[] f = line.trim().split("\\s+");
                if (f.length > 3 && f[0].equals(ip) && !f[2].equals("0x0"))
                    return f[3];
            }
        }
        catch (IOException e) {
            // No ARP table to read: no MAC is known.
        }
        return null;
    }
}
