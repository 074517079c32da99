// Stand-in for the event manager's WellKnownNamesEnum: the names of the event properties that the driver sets.
package com.hp.nis.util.common;

public enum WellKnownNamesEnum {
    KEY_TMS_FEATURE, KEY_TMS_POLICY_OR_SIGNATURE_NAME, KEY_TMS_POLICY_OR_SIGNATURE_DESC, KEY_TMS_CVE_ID,
    KEY_TMS_NESSUS_ID, KEY_TMS_BUGTRAQ_ID, KEY_SRC_ZONE, KEY_DEST_ZONE
}
