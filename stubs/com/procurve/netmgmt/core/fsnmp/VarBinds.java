// Stand-in for the network-management core's VarBinds: reads SNMP4J variable bindings.
package com.procurve.netmgmt.core.fsnmp;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

import java.util.List;

public class VarBinds {
    private final List<? extends VariableBinding> m_varbinds;

    public VarBinds(List<? extends VariableBinding> varbinds) {
        m_varbinds = varbinds;
    }

    public int getNumVBs() { return m_varbinds.size(); }
    public Value getOid(int i) { return new Value(m_varbinds.get(i).getOid()); }
    public Value getVal(int i) { return new Value(m_varbinds.get(i).getVariable()); }

    /**
     * An OID or a value; its text is that of SNMP4J, but an OID's starts with a dot.
     */
    public static class Value {
        private final Variable m_variable;

        Value(Variable variable) {
            m_variable = variable;
        }

        public String asStringValue() {
            return m_variable instanceof OID ? "." + ((OID) m_variable).toDottedString()
                : m_variable.toString();
        }
    }
}
