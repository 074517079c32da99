/*
 * Tests ProCurveTmsSnmpDriver by handing it traps built from pairs of varbind index and text, then
 * checking the event it gives back: category, feature property, sub-entity, severity, action code,
 * signature id, and the exact layout of the base text. Each test goes through handle, which makes
 * a new driver and one message from 127.0.0.1. The offender and victim tests rely on this
 * machine's reverse DNS and /etc/services, which the NameServer and NetName stubs read.
 */
package com.hp.nis.eventmgr.agent.msnmp.drivers.procurve.tms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hp.nis.eventmgr.agent.common.SnmpEventInfo;
import com.hp.nis.eventmgr.agent.msnmp.SnmpMessage;
import com.hp.nis.util.common.WellKnownNamesEnum;
import com.hp.nis.util.common.eventmgr.EventCategoriesEnum;
import com.hp.nis.util.common.eventmgr.SeverityEnum;
import org.junit.Test;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class ProCurveTmsSnmpDriverTest {

    /**
     * Passed as the message's OID; the trace test expects it back as eventId.
     */
    private static final String TRAP_OID = ".1.3.6.1.4.1.11.2.14.12.6.0.2";
    /**
     * Every base text is expected to begin with this heading and a blank line, before its first
     * section.
     */
    private static final String HEAD = "ProCurve TMS zl Event\n\n";

    /**
     * Hands the driver one trap from 127.0.0.1; the arguments are pairs of n, for the varbind
     * .1.3.6.1.4.1.11.2.14.12.6.0.1.n, and its text.
     */
    private static SnmpEventInfo handle(String... varbinds) {
        // The arguments must come in pairs: an odd count throws ArrayIndexOutOfBoundsException on
        // varbinds[i + 1]. For example, handle("28", "ipsec") gives the one varbind
        // .1.3.6.1.4.1.11.2.14.12.6.0.1.28 = "ipsec".
        List<VariableBinding> vbs = new ArrayList<VariableBinding>();
        for (int i = 0; i < varbinds.length; i += 2)
            vbs.add(new VariableBinding(new OID("1.3.6.1.4.1.11.2.14.12.6.0.1." + varbinds[i]),
                new OctetString(varbinds[i + 1])));
        // handleMessage is declared to give an IEventInfo, so the cast is needed to reach the
        // getters.
        return (SnmpEventInfo) new ProCurveTmsSnmpDriver().handleMessage(
            new SnmpMessage("127.0.0.1/1162", "127.0.0.1", TRAP_OID, vbs));
    }

    @Test
    public void firewallTrap() {
        // Index 28 is the log type, 19 the action, 31 the severity, 18 the rule, 20 the
        // description and 11 the message.
        SnmpEventInfo info = handle("28", "Access_Control", "19", "DENY", "31", "major",
            "18", "7", "20", "no telnet", "11", "telnet denied");
        assertEquals(EventCategoriesEnum.ACCESS_CONTROL, info.getCategories());
        assertEquals("FW_Access_Control", info.getGeneratingSubEntity3());
        assertEquals("FW", info.getProperty(WellKnownNamesEnum.KEY_TMS_FEATURE));
        // The action DENY is expected to give code 2 here and "reject" in the text. An action
        // outside the table gives 0 and no Action line.
        assertEquals(2, info.getUserDefinedInt4());
        assertEquals(SeverityEnum.MAJOR, info.getSeverity());
        assertTrue(info.getBaseText().startsWith(HEAD + "Behavior\n     Rule - 7\n"
            + "     Description - no telnet\n     Action - reject\n     Message - telnet denied\n\n"));
    }

    @Test
    public void ipsTrap() {
        // The references at index 2 are split at commas, and each "PREFIX-id" becomes its own
        // "PREFIX - id" line, in the order given.
        SnmpEventInfo info = handle("28", "iips_l5_l7_attack", "10", "1234",
            "2", "CVE-2001-0001,NESSUS-11,BUGTRAQ-42", "18", "1234", "9", "web",
            "20", "overflow", "11", "attack seen");
        assertEquals(EventCategoriesEnum.ATTACK, info.getCategories());
        assertEquals(1234, info.getSignatureId());
        assertTrue(info.getBaseText().startsWith(HEAD + "Signature\n     ID - 1234\n"
            + "     Family - web\n     Info - overflow\n     CVE - 2001-0001\n     NESSUS - 11\n"
            + "     BUGTRAQ - 42\n     Message - attack seen\n\n"));
    }

    @Test
    public void otherLogTypeGivesPlainMessage() {
        SnmpEventInfo info = handle("28", "ipsec", "11", "tunnel up");
        assertEquals(EventCategoriesEnum.NETWORK_ACTIVITY, info.getCategories());
        assertEquals("VPN_IPSecCommon", info.getGeneratingSubEntity3());
        assertEquals("VPN", info.getProperty(WellKnownNamesEnum.KEY_TMS_FEATURE));
        assertTrue(info.getBaseText().startsWith(HEAD + "Message\n     tunnel up\n\n"));
    }

    @Test
    public void offenderAndVictimData() {
        // Indexes 24 and 3 are the offender and victim IPs, 26 and 5 their zones, 25 and 4 their
        // ports, and 15 the protocol. "localhost", "ssh" and "http" come from this machine's
        // resolver and services file.
        SnmpEventInfo info = handle("24", "127.0.0.1", "3", "127.0.0.1", "26", "SELF",
            "5", "EXTERNAL", "25", "22", "4", "80", "15", "tcp");
        assertTrue(info.getBaseText().endsWith(
            "Offender IP(s)\n     127.0.0.1 - localhost\nOffender Zone(s)\n     SELF\n\n"
            + "Victim IP(s)\n     127.0.0.1 - localhost\nVictim Zone(s)\n     EXTERNAL\n\n"
            + "Offender and Victim Connection Data\n"
            + "     127.0.0.1:22/tcp (ssh) --> 127.0.0.1:80/tcp (http) \n\n"));
    }

    @Test
    public void eventIdentityAndTrace() {
        PrintStream out = System.out;
        ByteArrayOutputStream traced = new ByteArrayOutputStream();
        // Standard output is captured to read the event that the driver prints. The finally block
        // restores it even when handle throws.
        System.setOut(new PrintStream(traced));
        SnmpEventInfo first, second;
        try {
            first = handle();
            second = handle();
        }
        finally {
            System.setOut(out);
        }
        // Each call makes a new driver, yet the ids must still run on by one.
        assertEquals(first.getNetworkEventId() + 1, second.getNetworkEventId());
        // The printed fields must come in the order they were set, since the stub event lists its
        // values in first-set order.
        assertTrue(traced.toString().contains("networkEventId=" + second.getNetworkEventId()
            + "\nagentId=127.0.0.1/1162\neventId=" + TRAP_OID + "\nsource=127.0.0.1\ntype=1\n"
            + "generatingEntity=DEVICE\ngeneratingSubEntity1=SECURITY_DEVICE\n"
            + "generatingSubEntity2=PROCURVE\nBASETEXT=" + HEAD + "Message\n"));
    }

    @Test
    public void ipsPassRunsAfterAllVarbindsAndSkipsEmptyReferences() {
        // The log type comes last here, yet the signature id and reference are still read. So the
        // IPS pass must run after every varbind is seen.
        SnmpEventInfo info = handle("10", "77", "2", "BUGTRAQ-5", "28", "iips_session_close");
        assertEquals(77, info.getSignatureId());
        assertTrue(info.getBaseText().contains("\n     BUGTRAQ - 5\n"));

        // A reference with no dash, or an empty one, must leave the CVE property empty and print
        // no reference line.
        for (String none : new String[] {"no-id", ""}) {
            info = handle("28", "iips_traffic_anomaly", "2", none);
            assertEquals("", info.getProperty(WellKnownNamesEnum.KEY_TMS_CVE_ID));
            assertFalse(info.getBaseText().matches("(?s).*(CVE|NESSUS|BUGTRAQ) - .*"));
        }
    }

    @Test
    public void severityAndActionOutsideTheirTables() {
        // "Critical" is not matched because of its capital letter, so the severity is UNKNOWN.
        // "allowed" is not in the action table, so the code is 0 and there is no Action line.
        SnmpEventInfo info = handle("28", "attack", "31", "Critical", "19", "allowed");
        assertEquals(SeverityEnum.UNKNOWN, info.getSeverity());
        assertEquals(0, info.getUserDefinedInt4());
        assertFalse(info.getBaseText().contains("Action - "));
    }

    @Test
    public void unknownOrMissingLogType() {
        SnmpEventInfo info = handle("28", "nosuchtype", "11", "hello");
        assertEquals(EventCategoriesEnum.GENERAL, info.getCategories());
        assertEquals("OTHER", info.getProperty(WellKnownNamesEnum.KEY_TMS_FEATURE));
        assertTrue(info.getBaseText().startsWith(HEAD + "Message\n     hello\n\n"));

        // With no log type at all, no category or feature is set, so both getters give null.
        info = handle("11", "hello");
        assertNull(info.getCategories());
        assertNull(info.getProperty(WellKnownNamesEnum.KEY_TMS_FEATURE));
        assertTrue(info.getBaseText().startsWith(HEAD + "Message\n     hello\n\n"));
    }

    @Test
    public void unresolvableHostAndUnnamedPort() {
        SnmpEventInfo info = handle("24", "127.0.0.2", "25", "40123", "15", "tcp");
        assertTrue(info.getBaseText().contains("Offender IP(s)\n     127.0.0.2 - Unresolvable DNS Name\n"));
        assertTrue(info.getBaseText().contains("127.0.0.2:40123/tcp (Unknown Port) --> null:null/tcp (null) "));
    }

    @Test
    public void portOrSignatureIdNotANumberThrows() {
        // A non-numeric port or signature id is not caught by the driver, so the
        // NumberFormatException reaches the caller.
        assertThrows(NumberFormatException.class, () -> handle("4", "http"));
        assertThrows(NumberFormatException.class, () -> handle("28", "iips_l5_l7_attack", "10", "abc"));
    }
}
