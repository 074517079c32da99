// Stand-in for the event manager's EventSubEntity1Enum: the first sub-entity that generated an event.
package com.hp.nis.util.common.eventmgr;

public enum EventSubEntity1Enum {
    SECURITY_DEVICE
}
