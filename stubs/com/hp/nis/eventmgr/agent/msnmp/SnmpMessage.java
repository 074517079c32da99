// Stand-in for the agent's SnmpMessage: one received trap, with its SNMP4J variable bindings.
package com.hp.nis.eventmgr.agent.msnmp;

import com.hp.nis.eventmgr.common.IEventMessage;
import org.snmp4j.smi.VariableBinding;

import java.util.List;

public class SnmpMessage implements IEventMessage {
    private final String m_agentId;
    private final String m_source;
    private final String m_oid;
    private final List<? extends VariableBinding> m_varbinds;

    public SnmpMessage(String agentId, String source, String oid,
        List<? extends VariableBinding> varbinds) {
        m_agentId = agentId;
        m_source = source;
        m_oid = oid;
        m_varbinds = varbinds;
    }

    public String getAgentId() { return m_agentId; }
    public String getSource() { return m_source; }
    public String getOid() { return m_oid; }
    public List<? extends VariableBinding> getVarbinds() { return m_varbinds; }

    public SnmpEventProperties getEventProperties() {
        return new SnmpEventProperties();
    }
}
