// Stand-in for the agent's SnmpEventInfo: keeps each value that a driver sets, gives it back and
// lists them all in toString().
package com.hp.nis.eventmgr.agent.common;

import com.hp.nis.eventmgr.common.EventInfoKeys;
import com.hp.nis.eventmgr.common.IEventInfo;
import com.hp.nis.util.common.WellKnownNamesEnum;
import com.hp.nis.util.common.eventmgr.EventCategoriesEnum;
import com.hp.nis.util.common.eventmgr.EventEntityEnum;
import com.hp.nis.util.common.eventmgr.EventSubEntity1Enum;
import com.hp.nis.util.common.eventmgr.EventSubEntity2Enum;
import com.hp.nis.util.common.eventmgr.SeverityEnum;

import java.util.LinkedHashMap;
import java.util.Map;

public class SnmpEventInfo implements IEventInfo {

    /**
     * Each value is kept under its setter's name without "set", or under its item or property
     * key, in the order it was first set.
     */
    private final Map<Object, Object> m_values = new LinkedHashMap<Object, Object>();

    public void setNetworkEventId(long networkEventId) { m_values.put("networkEventId", networkEventId); }
    public void setAgentId(String agentId) { m_values.put("agentId", agentId); }
    public void setEventId(String eventId) { m_values.put("eventId", eventId); }
    public void setSource(String source) { m_values.put("source", source); }
    public void setType(int type) { m_values.put("type", type); }
    public void setGeneratingEntity(EventEntityEnum entity) { m_values.put("generatingEntity", entity); }
    public void setGeneratingSubEntity1(EventSubEntity1Enum entity) { m_values.put("generatingSubEntity1", entity); }
    public void setGeneratingSubEntity2(EventSubEntity2Enum entity) { m_values.put("generatingSubEntity2", entity); }
    public void setGeneratingSubEntity3(String entity) { m_values.put("generatingSubEntity3", entity); }
    public void setCategories(EventCategoriesEnum category) { m_values.put("categories", category); }
    public void setSeverity(SeverityEnum severity) { m_values.put("severity", severity); }
    public void setUserDefinedInt4(int value) { m_values.put("userDefinedInt4", value); }
    public void setSignatureId(int signatureId) { m_values.put("signatureId", signatureId); }
    public void setItem(EventInfoKeys key, String value) { m_values.put(key, value); }
    public void setProperty(WellKnownNamesEnum key, String value) { m_values.put(key, value); }
    public void setBaseText(String baseText) { setItem(EventInfoKeys.BASETEXT, baseText); }

    public long getNetworkEventId() { return getNumber("networkEventId").longValue(); }
    public String getGeneratingSubEntity3() { return (String) m_values.get("generatingSubEntity3"); }
    public EventCategoriesEnum getCategories() { return (EventCategoriesEnum) m_values.get("categories"); }
    public SeverityEnum getSeverity() { return (SeverityEnum) m_values.get("severity"); }
    public int getUserDefinedInt4() { return getNumber("userDefinedInt4").intValue(); }
    public int getSignatureId() { return getNumber("signatureId").intValue(); }
    public String getProperty(WellKnownNamesEnum key) { return (String) m_values.get(key); }
    private String getItem(EventInfoKeys key) { return (String) m_values.get(key); }
    public String getSecuritySourceIp() { return getItem(EventInfoKeys.SECURITY_SOURCE_IP); }
    public String getSecuritySourcePort() { return getItem(EventInfoKeys.SECURITY_SOURCE_PORT); }
    public String getSecurityDestIp() { return getItem(EventInfoKeys.SECURITY_DST_IP); }
    public String getSecurityDestPort() { return getItem(EventInfoKeys.SECURITY_DST_PORT); }
    public String getSecurityProtocol() { return getItem(EventInfoKeys.SECURITY_PROTOCOL); }
    public String getUserDefinedInt1() { return getItem(EventInfoKeys.USER_DEFINED_INT_1); }
    public String getBaseText() { return getItem(EventInfoKeys.BASETEXT); }

    private Number getNumber(String name) {
        Number value = (Number) m_values.get(name);
        return value == null ? 0 : value;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<Object, Object> e : m_values.entrySet())
            sb.append(e.getKey() + "=" + e.getValue() + "\n");
        return sb.toString();
    }
}
