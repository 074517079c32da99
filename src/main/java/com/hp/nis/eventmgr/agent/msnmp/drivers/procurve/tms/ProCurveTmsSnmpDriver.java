/*
 * Converts one SNMP trap message from a security device into an SnmpEventInfo. It fills event
 * items, properties, severity and categories from the trap's varbinds, then composes a
 * multi-section text summary. handleMessage makes a first pass over the varbinds using lookup
 * tables built once at class load. When the log type begins with iips, a second pass reads
 * signature and reference IDs. It then enriches the source and destination addresses with MAC,
 * host name and service lookups through NameServer and NetName, writes the summary back as the
 * base text, and traces the finished event at level 4.
 */
package com.hp.nis.eventmgr.agent.msnmp.drivers.procurve.tms;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.eventmgr.agent.common.SnmpEventInfo;
import com.hp.nis.eventmgr.agent.mevents.NioEventInputThread;
import com.hp.nis.eventmgr.agent.msnmp.SnmpEventProperties;
import com.hp.nis.eventmgr.agent.msnmp.SnmpMessage;
import com.hp.nis.eventmgr.common.EventInfoKeys;
import com.hp.nis.eventmgr.common.IEventDriver;
import com.hp.nis.eventmgr.common.IEventInfo;
import com.hp.nis.eventmgr.common.IEventMessage;
import com.hp.nis.util.common.WellKnownNamesEnum;
import com.hp.nis.util.common.eventmgr.EventCategoriesEnum;
import com.hp.nis.util.common.eventmgr.EventEntityEnum;
import com.hp.nis.util.common.eventmgr.EventSubEntity1Enum;
import com.hp.nis.util.common.eventmgr.EventSubEntity2Enum;
import com.hp.nis.util.common.eventmgr.SeverityEnum;
import com.procurve.netmgmt.core.fsnmp.VarBinds;
import com.procurve.netmgmt.core.nameserver.NameServer;
import com.procurve.netmgmt.core.netname.NetName;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implements IEventDriver for IEventMessage; instances hold no fields of their own, so all
 * per-message state lives in locals of handleMessage and in the returned object.
 */
public class ProCurveTmsSnmpDriver implements IEventDriver<IEventMessage> {

    /**
     * Varbind OID to event item key, filled only in the static initializer; keys must match the
     * text from asStringValue exactly, leading dot included, and a varbind matched here is not
     * looked up in OID_TO_PROP_MAPPING or checked for severity.
     */
    private static final HashMap<String, EventInfoKeys> OID_TO_ITEM_MAPPING = new HashMap<String, EventInfoKeys>();
    /**
     * Keys are lowercase and the severity value is looked up without case folding, so for example
     * Major misses and becomes SeverityEnum.UNKNOWN.
     */
    private static final HashMap<String, SeverityEnum> SEVERITY_MAPPING = new HashMap<String, SeverityEnum>();
    /**
     * Log type to category; keys are lowercase to match the lowercased varbind value, and types
     * not listed, such as dplb or sysmsgs, become EventCategoriesEnum.GENERAL.
     */
    private static final HashMap<String, EventCategoriesEnum> LOG_TYPE_TO_CATEGORY_MAPPING = new HashMap<String, EventCategoriesEnum>();
    /**
     * Log type to the string set as generating sub-entity 3; a type with no entry leaves
     * sub-entity 3 unset.
     */
    private static final HashMap<String, String> LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING = new HashMap<String, String>();
    /**
     * Log type to feature code, which picks the summary layout (FW, IPS or the plain message);
     * unlisted types are stored as OTHER.
     */
    private static final HashMap<String, String> LOG_TYPE_TO_FEATURE_MAPPING = new HashMap<String, String>();
    /**
     * Lowercased rule action to a numeric code kept as text and parsed with Integer.parseInt: 1
     * permit, 2 reject, 3 terminate; unlisted actions map to ZERO, which prints no Action line.
     */
    private static final HashMap<String, String> LOG_RULEACTION_TO_INT_MAPPING = new HashMap<String, String>();
    /**
     * Varbind OID to a named event property, consulted only for varbinds that did not match an
     * item.
     */
    private static final HashMap<String, WellKnownNamesEnum> OID_TO_PROP_MAPPING = new HashMap<String, WellKnownNamesEnum>();

    /**
     * Severity varbind; handled only after both OID maps miss, which always happens for it since
     * neither map holds this OID.
     */
    private static final String TMS_SEV_OID = ".1.3.6.1.4.1.11.2.14.12.6.0.1.31";
    /**
     * Log type varbind; drives category, sub-entity 3, feature and whether the second IPS pass
     * runs.
     */
    private static final String TMS_LOG_TYPE_OID = ".1.3.6.1.4.1.11.2.14.12.6.0.1.28";
    /**
     * Read only in the second pass; its value must parse as an int.
     */
    private static final String TMS_LOG_MID_OID = ".1.3.6.1.4.1.11.2.14.12.6.0.1.10";
    private static final String TMS_LOG_RULEACTION_OID = ".1.3.6.1.4.1.11.2.14.12.6.0.1.19";
    /**
     * Comma-separated reference IDs, read only in the second pass.
     */
    private static final String TMS_LOG_ATTACK_ID = ".1.3.6.1.4.1.11.2.14.12.6.0.1.2";
    private static final String OTHER = "OTHER";
    private static final String ZERO = "0";
    /**
     * Prefixes recognised at the start of each attack ID entry and removed before the rest is
     * stored.
     */
    private static final String CVE = "CVE-";
    private static final String NESSUS = "NESSUS-";

    /**
     * Marker value meaning no reference IDs; treated the same as an empty string.
     */
    private static final String NOID = "no-id";

    private static final String BUGTRAQ = "BUGTRAQ-";

    /**
     * Shown in place of a host name when the lookup returns null.
     */
    private static final String UNRESOLVABLE_DNS = "Unresolvable DNS Name";

    static {
        // Initialize OID_TO_ITEM_MAPPING.
        OID_TO_ITEM_MAPPING.put(".1.3.6.1.4.1.11.2.14.12.6.0.1.3",
            EventInfoKeys.SECURITY_DST_IP);
        OID_TO_ITEM_MAPPING.put(".1.3.6.1.4.1.11.2.14.12.6.0.1.4",
            EventInfoKeys.SECURITY_DST_PORT);
        OID_TO_ITEM_MAPPING.put(".1.3.6.1.4.1.11.2.14.12.6.0.1.11",
            EventInfoKeys.BASETEXT);
        OID_TO_ITEM_MAPPING.put(".1.3.6.1.4.1.11.2.14.12.6.0.1.15",
            EventInfoKeys.SECURITY_PROTOCOL);
        OID_TO_ITEM_MAPPING.put(".1.3.6.1.4.1.11.2.14.12.6.0.1.18",
            EventInfoKeys.USER_DEFINED_INT_1);
        OID_TO_ITEM_MAPPING.put(".1.3.6.1.4.1.11.2.14.12.6.0.1.24",
            EventInfoKeys.SECURITY_SOURCE_IP);
        OID_TO_ITEM_MAPPING.put(".1.3.6.1.4.1.11.2.14.12.6.0.1.25",
            EventInfoKeys.SECURITY_SOURCE_PORT);

        // Initialize OID_TO_PROP_MAPPING.
        OID_TO_PROP_MAPPING.put(".1.3.6.1.4.1.11.2.14.12.6.0.1.5",
            WellKnownNamesEnum.KEY_DEST_ZONE);
        OID_TO_PROP_MAPPING.put(".1.3.6.1.4.1.11.2.14.12.6.0.1.9",
            WellKnownNamesEnum.KEY_TMS_POLICY_OR_SIGNATURE_NAME);
        OID_TO_PROP_MAPPING.put(".1.3.6.1.4.1.11.2.14.12.6.0.1.20",
            WellKnownNamesEnum.KEY_TMS_POLICY_OR_SIGNATURE_DESC);
        OID_TO_PROP_MAPPING.put(".1.3.6.1.4.1.11.2.14.12.6.0.1.26",
            WellKnownNamesEnum.KEY_SRC_ZONE);


        // Initialize SEVERITY_MAPPING.
        SEVERITY_MAPPING.put("critical", SeverityEnum.CRITICAL);
        SEVERITY_MAPPING.put("major", SeverityEnum.MAJOR);
        SEVERITY_MAPPING.put("minor", SeverityEnum.MINOR);
        SEVERITY_MAPPING.put("warning", SeverityEnum.WARNING);
        SEVERITY_MAPPING.put("info", SeverityEnum.INFORMATIONAL);

        // Initialize LOG_RULEACTION_TO_INT_MAPPING
        // permit = 1
        LOG_RULEACTION_TO_INT_MAPPING.put("permit", "1");
        LOG_RULEACTION_TO_INT_MAPPING.put("accept", "1");
        LOG_RULEACTION_TO_INT_MAPPING.put("allow", "1");
        // reject = 2
        LOG_RULEACTION_TO_INT_MAPPING.put("deny", "2");
        LOG_RULEACTION_TO_INT_MAPPING.put("block", "2");
        LOG_RULEACTION_TO_INT_MAPPING.put("reject", "2");
        LOG_RULEACTION_TO_INT_MAPPING.put("drop", "2");
        LOG_RULEACTION_TO_INT_MAPPING.put("ignore", "2");
        // terminate = 3
        LOG_RULEACTION_TO_INT_MAPPING.put("terminate", "3");

        // Initialize LOG_TYPE_TO_CATEGORY_MAPPING
        // Category: Access Control
        LOG_TYPE_TO_CATEGORY_MAPPING.put("access_control",
            EventCategoriesEnum.ACCESS_CONTROL);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("appcontflt",
            EventCategoriesEnum.ACCESS_CONTROL);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("userlogin",
            EventCategoriesEnum.ACCESS_CONTROL);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("igmpprxy",
            EventCategoriesEnum.ACCESS_CONTROL);

        // Category:  Attack
        LOG_TYPE_TO_CATEGORY_MAPPING.put("attack", EventCategoriesEnum.ATTACK);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("iips_l5_l7_attack",
            EventCategoriesEnum.ATTACK);

        // Category:  Configuration
        LOG_TYPE_TO_CATEGORY_MAPPING.put("config",
            EventCategoriesEnum.DEVICE_CONFIGURATION);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("configsync",
            EventCategoriesEnum.DEVICE_CONFIGURATION);

        // Category:  Device Health
        LOG_TYPE_TO_CATEGORY_MAPPING.put("syserr",
            EventCategoriesEnum.DEVICE_HEALTH);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("diag",
            EventCategoriesEnum.DEVICE_HEALTH);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("ha",
            EventCategoriesEnum.DEVICE_HEALTH);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("vsrp",
            EventCategoriesEnum.DEVICE_HEALTH);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("ldapauth",
            EventCategoriesEnum.DEVICE_HEALTH);

        // Category:  Network Activity
        LOG_TYPE_TO_CATEGORY_MAPPING.put("ipsec",
            EventCategoriesEnum.NETWORK_ACTIVITY);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("ipsecv4",
            EventCategoriesEnum.NETWORK_ACTIVITY);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("ike",
            EventCategoriesEnum.NETWORK_ACTIVITY);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("ikev2",
            EventCategoriesEnum.NETWORK_ACTIVITY);

        // Categories:  Traffic / Protocol Anomaly
        LOG_TYPE_TO_CATEGORY_MAPPING.put("iips_traffic_anomaly",
            EventCategoriesEnum.TRAFFIC_ANOMALY);
        LOG_TYPE_TO_CATEGORY_MAPPING.put("iips_application_anomaly",
            EventCategoriesEnum.PROTOCOL_ANOMALY);

        //Initialize LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("access_control",
            "FW_Access_Control");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("attack", "FW_L2L3_Attack");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("appcontflt",
            "FW_Application_Filters");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("iips_l5_l7_attack",
            "IPS_Attack");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("iips_active_session",
            "IPS_Session_Open_Event");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("iips_session_close",
            "IPS_Session_End_Event");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("iips_application_detection",
            "IPS_Application_Recognition");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("iips_traffic_anomaly",
            "IPS_Traffic");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("iips_application_anomaly",
            "IPS_Application");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("ipsec", "VPN_IPSecCommon");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("ipsecv4", "VPN_IPSecIPV4");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("ike", "VPN_IKEv1");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("ikev2", "VPN_IKEv2N");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("dplb", "HACL_DPLB");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("vsrp", "HACL_VSRP");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("ha", "HACL_HAManager");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("configsync", "HACL_ConfigSync");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("sysmsgs", "SYSTEM_Messages");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("syserr", "SYSTEM_Error");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("userlogin", "USER_Statistics");
        LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.put("config",
            "CONFIG_Configuration");

        //Initialize LOG_TYPE_TO_FEATURE_MAPPING
        // Firewall
        LOG_TYPE_TO_FEATURE_MAPPING.put("access_control", "FW");
        LOG_TYPE_TO_FEATURE_MAPPING.put("attack", "FW");
        LOG_TYPE_TO_FEATURE_MAPPING.put("appcontflt", "FW");

        // IPS
        LOG_TYPE_TO_FEATURE_MAPPING.put("iips_l5_l7_attack", "IPS");
        LOG_TYPE_TO_FEATURE_MAPPING.put("iips_session", "IPS");
        LOG_TYPE_TO_FEATURE_MAPPING.put("iips_active_session", "IPS");
        LOG_TYPE_TO_FEATURE_MAPPING.put("iips_session_close", "IPS");
        LOG_TYPE_TO_FEATURE_MAPPING.put("iips_application_detection", "IPS");
        LOG_TYPE_TO_FEATURE_MAPPING.put("iips_traffic_anomaly", "IPS");
        LOG_TYPE_TO_FEATURE_MAPPING.put("iips_application_anomaly", "IPS");

        // VPN
        LOG_TYPE_TO_FEATURE_MAPPING.put("ipsec", "VPN");
        LOG_TYPE_TO_FEATURE_MAPPING.put("ipsecv4", "VPN");
        LOG_TYPE_TO_FEATURE_MAPPING.put("ipsecv6", "VPN");
        LOG_TYPE_TO_FEATURE_MAPPING.put("ike", "VPN");
        LOG_TYPE_TO_FEATURE_MAPPING.put("ikev2", "VPN");

        // HA
        LOG_TYPE_TO_FEATURE_MAPPING.put("dplb", "HA");
        LOG_TYPE_TO_FEATURE_MAPPING.put("vsrp", "HA");
        LOG_TYPE_TO_FEATURE_MAPPING.put("ha", "HA");
        LOG_TYPE_TO_FEATURE_MAPPING.put("configsync", "HA");

        // System
        LOG_TYPE_TO_FEATURE_MAPPING.put("sysmsgs", "SYS");
        LOG_TYPE_TO_FEATURE_MAPPING.put("syserr", "SYS");
        LOG_TYPE_TO_FEATURE_MAPPING.put("userlogin", "SYS");
        LOG_TYPE_TO_FEATURE_MAPPING.put("config", "SYS");

    }

    /**
     * Fetched once when the class loads; if NioEventInputThread has no tracer at that moment it
     * stays null and all trace output goes to the console fallback.
     */
    private static Tracer s_tracer;

    static {
        s_tracer = NioEventInputThread.getTracer();
    }

    public ProCurveTmsSnmpDriver() {}

    /**
     * Precondition: networkMessage must be an SnmpMessage whose event properties are an
     * SnmpEventProperties, else the casts throw ClassCastException; a non-numeric signature ID or
     * port value makes Integer.parseInt throw NumberFormatException out of this method with no
     * event returned.
     */
    public IEventInfo handleMessage(IEventMessage networkMessage) {
        SnmpMessage snmpMessage = (SnmpMessage) networkMessage;
        SnmpEventInfo snmpEventInfo = new SnmpEventInfo();
        // Each event takes an ID from the shared NioEventInputThread instance before any varbind
        // is read.
        long networkEventId =
            NioEventInputThread.getInstance().getNetworkEventId();
        snmpEventInfo.setNetworkEventId(networkEventId);
        snmpEventInfo.setAgentId(snmpMessage.getAgentId());
        snmpEventInfo.setEventId(snmpMessage.getOid());
        snmpEventInfo.setSource(snmpMessage.getSource());
        // Type, generating entity and sub-entities 1 and 2 are fixed for every event from this
        // driver; categories and sub-entity 3 come from the log type varbind.
        snmpEventInfo.setType(1);
        snmpEventInfo.setGeneratingEntity(EventEntityEnum.DEVICE);
        snmpEventInfo
            .setGeneratingSubEntity1(EventSubEntity1Enum.SECURITY_DEVICE);
        snmpEventInfo
            .setGeneratingSubEntity2(EventSubEntity2Enum.PROCURVE);

        SnmpEventProperties evtprop =
            (SnmpEventProperties) snmpMessage.getEventProperties();

        // Varbinds are processed in their arrival order, so a later value for the same key is
        // written after an earlier one.
        VarBinds vbs = evtprop.getVarbindObject(snmpMessage);
        // Set during the first pass and acted on after it, because the log type varbind may arrive
        // after the signature and attack ID varbinds.
        boolean isIPSAttack = false;
        for (int i = 0; i < vbs.getNumVBs(); i++) {
            // Marks that this varbind matched an item, so the property and severity checks are
            // skipped for it.
            boolean found = false;
            String oid = vbs.getOid(i).asStringValue();
            if (oid.equals(TMS_LOG_TYPE_OID)) {
                // Lowercased before every table lookup; e.g. IIPS_L5_L7_ATTACK becomes
                // iips_l5_l7_attack, giving category ATTACK, activity IPS_Attack and feature IPS.
                String mtype	= vbs.getVal(i).asStringValue().toLowerCase();
                EventCategoriesEnum cat = LOG_TYPE_TO_CATEGORY_MAPPING.get(mtype);
                if (cat == null)
                    cat = EventCategoriesEnum.GENERAL;
                snmpEventInfo.setCategories(cat);
                String activity = LOG_TYPE_TO_ACTIVITY_TYPE_MAPPING.get(mtype);
                if (activity != null)
                    snmpEventInfo.setGeneratingSubEntity3(activity);

                // Example: dplb has no category entry so it gets GENERAL, but activity HACL_DPLB
                // and feature HA; a wholly unknown type gets GENERAL, no sub-entity 3 and feature
                // OTHER.
                String feature = LOG_TYPE_TO_FEATURE_MAPPING.get(mtype);
                if (feature == null || feature.length() == 0)
                    feature = OTHER;
                snmpEventInfo.setProperty(WellKnownNamesEnum.KEY_TMS_FEATURE, feature);

                // Any type starting with iips triggers the second pass, including the session and
                // anomaly types.
                if (mtype.startsWith("iips"))
                    isIPSAttack = true;
            }
            else if(oid.equals(TMS_LOG_RULEACTION_OID)){
                // Example: DENY lowercases to deny, maps to 2 and stores 2 in user-defined int 4,
                // which later prints Action - reject.
                String act = vbs.getVal(i).asStringValue().toLowerCase();
                String iact = LOG_RULEACTION_TO_INT_MAPPING.get(act);
                if(iact == null){
                    iact = ZERO;
                }
                snmpEventInfo.setUserDefinedInt4(Integer.parseInt(iact));
            }

            // The log type and rule action OIDs are in neither map, so after their own handling
            // they fall through the item, property and severity checks with no effect.
            Set<Map.Entry<String, EventInfoKeys>> items =
                OID_TO_ITEM_MAPPING.entrySet();

            // Linear scan comparing each key with equals; the first match wins and ends the scan.
            for (Map.Entry<String, EventInfoKeys> e : items) {
                if (e.getKey().equals(oid)) {
                    // Values are stored as text; the value under USER_DEFINED_INT_1 is read back
                    // later through getUserDefinedInt1 for the summary.
                    snmpEventInfo.setItem(e.getValue(), vbs.getVal(i).asStringValue());
                    found = true;
                    break;
                }
            }

            if (!found) {
                // check property mapping
                Set<Map.Entry<String, WellKnownNamesEnum>> props =
                    OID_TO_PROP_MAPPING.entrySet();
                for (Map.Entry<String, WellKnownNamesEnum> e : props) {
                    if (e.getKey().equals(oid)) {
                        snmpEventInfo.setProperty(e.getValue(), vbs.getVal(i).asStringValue());
                        found = true;
                        break;
                    }
                }
                // Only the severity OID reaches this assignment; the value is looked up exactly as
                // sent.
                if(!found && oid.equals(TMS_SEV_OID)){
                    SeverityEnum sev = SEVERITY_MAPPING.get(vbs.getVal(i).asStringValue());
                    if(sev == null){
                        sev = SeverityEnum.UNKNOWN;
                    }
                    snmpEventInfo.setSeverity(sev);
                }
            }
        }

        // Runs only after the whole varbind list is known, so it works no matter where the log
        // type varbind appeared.
        if (isIPSAttack) {
            for (int i = 0; i < vbs.getNumVBs(); i++) {
                String oid = vbs.getOid(i).asStringValue();
                if(oid.equals(TMS_LOG_MID_OID)){
                    String sigid = vbs.getVal(i).asStringValue();
                    // The signature ID must be numeric text; parseInt throws otherwise.
                    snmpEventInfo.setSignatureId(Integer.parseInt(sigid));
                }
                if(oid.equals(TMS_LOG_ATTACK_ID)){
                    String atkId = vbs.getVal(i).asStringValue();
                    // no-id and the empty string both mean no references; every other value is
                    // split on commas.
                    if(!atkId.equals(NOID) && !atkId.equals("")){
                        // The prefix test runs before trimming, so for CVE-123,NESSUS-456 the CVE
                        // ID gets 123 and the NESSUS ID gets 456, while in CVE-123, NESSUS-456 the
                        // second entry starts with a space, matches no prefix and is skipped.
                        String[] atk = atkId.split(",");
                        for(int a=0; a<atk.length; a++){
                            if(atk[a].startsWith(CVE)){
                                atk[a] = atk[a].replace(CVE, "");
                                snmpEventInfo.setProperty(
                                    WellKnownNamesEnum.KEY_TMS_CVE_ID,
                                    atk[a].trim());
                            }
                            else if(atk[a].startsWith(NESSUS)){
                                atk[a] = atk[a].replace(NESSUS, "");
                                snmpEventInfo.setProperty(
                                    WellKnownNamesEnum.KEY_TMS_NESSUS_ID,
                                    atk[a].trim());
                            }
                            else if(atk[a].startsWith(BUGTRAQ)){
                                atk[a] = atk[a].replace(BUGTRAQ, "");
                                snmpEventInfo.setProperty(
                                    WellKnownNamesEnum.KEY_TMS_BUGTRAQ_ID,
                                    atk[a].trim());
                            }
                        }
                    }
                    else {
                        // All three properties are still set, to empty text; the IPS layout's
                        // length checks leave them out of the summary.
                        snmpEventInfo.setProperty(
                            WellKnownNamesEnum.KEY_TMS_CVE_ID, "");
                        snmpEventInfo.setProperty(
                            WellKnownNamesEnum.KEY_TMS_NESSUS_ID, "");
                        snmpEventInfo.setProperty(
                            WellKnownNamesEnum.KEY_TMS_BUGTRAQ_ID, "");
                    }
                }
            }
        }

        // MAC lookup for source and destination IP

        if (snmpEventInfo.getSecuritySourceIp() != null) {
            // Runs after both passes so the source and destination IPs from the varbinds are in
            // place; each lookup is skipped when its IP was not sent.
            snmpEventInfo.setItem(EventInfoKeys.SECURITY_SOURCE_MAC,
                NameServer.lookupMac(snmpEventInfo.getSecuritySourceIp()));
        }

        if (snmpEventInfo.getSecurityDestIp() != null) {
            snmpEventInfo.setItem(EventInfoKeys.SECURITY_DST_MAC,
                NameServer.lookupMac(snmpEventInfo.getSecurityDestIp()));
        }

        // Create the baseText
        StringBuffer sb = new StringBuffer();
        // Header followed by a blank line; each section below ends with its own newline and
        // sections are separated by blank lines.
        sb.append("ProCurve TMS zl Event\n\n");

        // Must be read before the final setBaseText call, which overwrites the varbind message
        // with the finished summary.
        String message = snmpEventInfo.getBaseText();
        // The feature is set only when a log type varbind arrived; without one, or with a feature
        // other than FW or IPS such as VPN, HA, SYS or OTHER, the plain Message section is used.
        if (snmpEventInfo.getProperty(WellKnownNamesEnum.KEY_TMS_FEATURE) != null) {
            // Format according to feature
            if(snmpEventInfo
                .getProperty(WellKnownNamesEnum.KEY_TMS_FEATURE)
                    .equalsIgnoreCase("FW")){
                // FW layout: rule from user-defined int 1, an optional description, action text
                // from user-defined int 4, then the message.
                sb.append("Behavior\n     Rule - "
                    + snmpEventInfo.getUserDefinedInt1()
                    + "\n");
                if(snmpEventInfo
                        .getProperty(WellKnownNamesEnum.KEY_TMS_POLICY_OR_SIGNATURE_DESC)
                        != null
                    && snmpEventInfo
                        .getProperty(WellKnownNamesEnum.KEY_TMS_POLICY_OR_SIGNATURE_DESC).length() > 0){
                    sb.append("     Description - "
                        + snmpEventInfo
                            .getProperty(WellKnownNamesEnum.KEY_TMS_POLICY_OR_SIGNATURE_DESC)+ "\n");
                }

                // Codes come from LOG_RULEACTION_TO_INT_MAPPING; 0 for an unknown action prints no
                // Action line.
                int act = snmpEventInfo.getUserDefinedInt4();
                if(act == 1){
                    sb.append("     Action - permit\n");
                }
                else if(act == 2){
                    sb.append("     Action - reject\n");
                }
                else if(act == 3){
                    sb.append("     Action - terminate\n");
                }

                sb.append("     Message - " + message + "\n\n");
            }

            else if(snmpEventInfo
                .getProperty(WellKnownNamesEnum.KEY_TMS_FEATURE)
                .equalsIgnoreCase("IPS")){

                // IPS layout: each optional line is written only when its property is non-null and
                // non-empty.
                String tmpStr = null;

                // The same user-defined int 1 value labelled Rule in the FW layout is labelled ID
                // here.
                sb.append("Signature\n     ID - " + snmpEventInfo.getUserDefinedInt1() + "\n");

                tmpStr = snmpEventInfo.getProperty(
                    WellKnownNamesEnum.KEY_TMS_POLICY_OR_SIGNATURE_NAME);
                if(tmpStr != null && tmpStr.length() > 0 ){
                    sb.append("     Family - " + tmpStr + "\n");
                }

                tmpStr = snmpEventInfo
                    .getProperty(WellKnownNamesEnum.KEY_TMS_POLICY_OR_SIGNATURE_DESC);
                if(tmpStr != null && tmpStr.length() > 0){
                    sb.append("     Info - " + tmpStr + "\n");
                }

                tmpStr = snmpEventInfo.getProperty(WellKnownNamesEnum.KEY_TMS_CVE_ID);
                if(tmpStr != null && tmpStr.length() > 0){
                    sb.append("     CVE - " + tmpStr + "\n");
                }

                tmpStr = snmpEventInfo.getProperty(WellKnownNamesEnum.KEY_TMS_NESSUS_ID);
                if(tmpStr != null && tmpStr.length() > 0){
                    sb.append("     NESSUS - " + tmpStr + "\n");
                }

                tmpStr = snmpEventInfo.getProperty(WellKnownNamesEnum.KEY_TMS_BUGTRAQ_ID);
                if(tmpStr != null && tmpStr.length() > 0){
                    sb.append("     BUGTRAQ - " + tmpStr + "\n");
                }

                sb.append("     Message - " + message + "\n\n");
            }
            else{
                sb.append("Message\n     " + message + "\n\n");
            }
        }
        else{
            sb.append("Message\n     " + message + "\n\n");
        }

        // Host names are looked up only for IPs that are present; a missing IP or a failed lookup
        // both give UNRESOLVABLE_DNS, which is printed only next to a non-empty IP.
        String SourceDNS = null;
        String DestDNS = null;

        if (snmpEventInfo.getSecuritySourceIp() != null) {
            SourceDNS = NameServer.lookupHostForIp(snmpEventInfo.getSecuritySourceIp());
        }

        if (snmpEventInfo.getSecurityDestIp() != null) {
            DestDNS = NameServer.lookupHostForIp(snmpEventInfo.getSecurityDestIp());
        }

        if (SourceDNS == null) {
            SourceDNS = UNRESOLVABLE_DNS;
        }

        if (DestDNS == null) {
            DestDNS = UNRESOLVABLE_DNS;
        }

        // Offender lines use the source side and Victim lines the destination side; each IP or
        // zone line needs a non-empty value, and a blank line closes each group even when both
        // lines were skipped.
        String secSrcIp = snmpEventInfo.getSecuritySourceIp();
        String secSrcZn = snmpEventInfo
            .getProperty(WellKnownNamesEnum.KEY_SRC_ZONE);
        if (secSrcIp != null && secSrcIp.length() > 0) {
            sb.append("Offender IP(s)\n     "
                + secSrcIp
                + " - "
                + SourceDNS
                + "\n");
        }
        if (secSrcZn != null && secSrcZn.length() > 0) {
            sb.append("Offender Zone(s)\n     "
                + secSrcZn
                + "\n");
        }
        sb.append("\n");

        String secDestIp = snmpEventInfo.getSecurityDestIp();
        String secDestZn = snmpEventInfo
            .getProperty(WellKnownNamesEnum.KEY_DEST_ZONE);
        if (secDestIp != null && secDestIp.length() > 0) {
            sb.append("Victim IP(s)\n     "
                + secDestIp
                + " - "
                + DestDNS
                + "\n");

        }
        if (secDestZn != null && secDestZn.length() > 0) {
            sb.append("Victim Zone(s)\n     "
                + secDestZn
                + "\n");
        }

        sb.append("\n");

        // The connection section appears when either port is known; a side without a port keeps a
        // null service, and string concatenation prints null for that side's port and service.
        if (snmpEventInfo.getSecuritySourcePort() != null
            || snmpEventInfo.getSecurityDestPort() != null) {

            String NetSrcService = null;
            String NetDestService = null;

            if (snmpEventInfo.getSecuritySourcePort() != null) {
                String s_port = snmpEventInfo.getSecuritySourcePort().trim();
                // The port text must be an integer after trimming; parseInt throws
                // NumberFormatException otherwise.
                int port = Integer.parseInt(s_port);
                // NetName.getSapStr is called with a fixed first argument and the port; only the
                // text before the first colon is kept.
                NetSrcService = NetName.getSapStr(100663297, port);

                if (NetSrcService == null) {
                    NetSrcService = "Unknown Port";
                }

                // Example: a result abc : xyz becomes abc after the cut and trim; a result with no
                // colon, or a null result, becomes Unknown Port.
                int i = NetSrcService.indexOf(":");

                if (i != -1) {
                    NetSrcService = NetSrcService.substring(0, i).trim();
                }
                else {
                    NetSrcService = "Unknown Port";
                }
            }

            if (snmpEventInfo.getSecurityDestPort() != null) {
                String s_port = snmpEventInfo.getSecurityDestPort().trim();
                int port = Integer.parseInt(s_port);
                // Same service lookup and colon cut as for the source port.
                NetDestService = NetName.getSapStr(100663297, port);

                if (NetDestService == null) {
                    NetDestService = "Unknown Port";
                }
                int i = NetDestService.indexOf(":");

                if (i != -1) {
                    NetDestService = NetDestService.substring(0, i).trim();
                }
                else {
                    NetDestService = "Unknown Port";
                }
            }

            // Both sides show the single protocol value from the varbinds, in the form
            // ip:port/protocol (service) --> ip:port/protocol (service).
            sb.append(
                "Offender and Victim Connection Data\n     "
                    + snmpEventInfo.getSecuritySourceIp()
                    + ":"
                    + snmpEventInfo.getSecuritySourcePort()
                    + "/"
                    + snmpEventInfo.getSecurityProtocol()
                    + " ("
                    + NetSrcService
                    + ") --> "
                    + snmpEventInfo.getSecurityDestIp()
                    + ":"
                    + snmpEventInfo.getSecurityDestPort()
                    + "/"
                    + snmpEventInfo.getSecurityProtocol()
                    + " ("
                    + NetDestService
                    + ") "
                    + "\n\n");
        }

        // Replaces the varbind message text with the full summary, which already contains that
        // text in its Message line.
        snmpEventInfo.setBaseText(sb.toString());
        // Traces the finished event at level 4 through trace, which prints to the console when no
        // tracer is set.
        trace(4, snmpEventInfo.toString());
        return snmpEventInfo;
    }

    /************************************************
     * Utility Method to Log Traces
     ************************************************/
    private static void trace(int level, String msg) {
        // s_tracer is checked on every call because it may have been null when the class loaded.
        if (s_tracer != null)
            s_tracer.trace(level, msg);
        else
            System.out.println(msg);
    }

    /**
     * Same fallback as trace: without a tracer the exception's stack goes to standard error
     * through printStackTrace.
     */
    private static void stackTrace(int level, String msg, Exception e) {
        if (s_tracer != null)
            s_tracer.stackTrace(level, msg, e);
        else
            e.printStackTrace();
    }
}
