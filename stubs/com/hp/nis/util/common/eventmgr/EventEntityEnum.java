// Stand-in for the event manager's EventEntityEnum: the entity that generated an event.
package com.hp.nis.util.common.eventmgr;

public enum EventEntityEnum {
    DEVICE
}
