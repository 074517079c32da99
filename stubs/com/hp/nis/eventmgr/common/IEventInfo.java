// Stand-in for the event manager's IEventInfo: the event that a driver makes of a message.
package com.hp.nis.eventmgr.common;

public interface IEventInfo {
}
