// Stand-in for the event manager's IEventMessage: a message that the agent hands to a driver.
package com.hp.nis.eventmgr.common;

public interface IEventMessage {
}
