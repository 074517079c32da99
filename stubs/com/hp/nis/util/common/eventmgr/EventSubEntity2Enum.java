// Stand-in for the event manager's EventSubEntity2Enum: the second sub-entity that generated an event.
package com.hp.nis.util.common.eventmgr;

public enum EventSubEntity2Enum {
    PROCURVE
}
