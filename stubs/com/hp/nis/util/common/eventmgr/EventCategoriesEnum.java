// Stand-in for the event manager's EventCategoriesEnum: the event categories that the driver files events under.
package com.hp.nis.util.common.eventmgr;

public enum EventCategoriesEnum {
    ACCESS_CONTROL, ATTACK, DEVICE_CONFIGURATION, DEVICE_HEALTH, NETWORK_ACTIVITY, TRAFFIC_ANOMALY,
    PROTOCOL_ANOMALY, GENERAL
}
