// Stand-in for the agent's SnmpEventProperties: gives a trap's varbinds as the core's VarBinds.
package com.hp.nis.eventmgr.agent.msnmp;

import com.procurve.netmgmt.core.fsnmp.VarBinds;

public class SnmpEventProperties {
    public VarBinds getVarbindObject(SnmpMessage message) {
        return new VarBinds(message.getVarbinds());
    }
}
