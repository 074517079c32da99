// Stand-in for the event manager's SeverityEnum: the event severities.
package com.hp.nis.util.common.eventmgr;

public enum SeverityEnum {
    CRITICAL, MAJOR, MINOR, WARNING, INFORMATIONAL, UNKNOWN
}
