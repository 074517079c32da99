// Stand-in for the event manager's EventInfoKeys: the keys of the event items that the driver sets.
package com.hp.nis.eventmgr.common;

public enum EventInfoKeys {
    SECURITY_SOURCE_IP, SECURITY_SOURCE_PORT, SECURITY_SOURCE_MAC, SECURITY_DST_IP, SECURITY_DST_PORT,
    SECURITY_DST_MAC, SECURITY_PROTOCOL, USER_DEFINED_INT_1, BASETEXT
}
