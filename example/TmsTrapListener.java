// Does the agent's part for the driver: receives SNMPv2c traps over UDP and hands each one, as an
// SnmpMessage, to a ProCurveTmsSnmpDriver, which prints the event it makes of it.

import com.hp.nis.eventmgr.agent.msnmp.SnmpMessage;
import com.hp.nis.eventmgr.agent.msnmp.drivers.procurve.tms.ProCurveTmsSnmpDriver;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class TmsTrapListener {

    /**
     * Listens on the UDP address given as "host/port", 127.0.0.1/1162 by default, until stopped.
     */
    public static void main(String[] args) throws Exception {
        final String agentId = args.length > 0 ? args[0] : "127.0.0.1/1162";
        final ProCurveTmsSnmpDriver driver = new ProCurveTmsSnmpDriver();
        DefaultUdpTransportMapping transport =
            new DefaultUdpTransportMapping(new UdpAddress(agentId));
        Snmp snmp = new Snmp(transport);
        snmp.addCommandResponder(new CommandResponder() {
            public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
                PDU pdu = event.getPDU();
                if (pdu == null || pdu.getType() != PDU.TRAP)
                    return;
                try {
                    String source =
                        ((IpAddress) event.getPeerAddress()).getInetAddress().getHostAddress();
                    String oid = "." + pdu.getVariable(SnmpConstants.snmpTrapOID);
                    driver.handleMessage(
                        new SnmpMessage(agentId, source, oid, pdu.getVariableBindings()));
                }
                catch (RuntimeException e) {
                    System.err.println("Trap from " + event.getPeerAddress() + " not handled: " + e);
                }
            }
        });
        snmp.listen();
        System.out.println("Listening for SNMPv2c traps on " + agentId);
        Thread.currentThread().join();
    }
}
