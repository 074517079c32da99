// Stand-in for the event manager's IEventDriver: what the agent loads a driver as.
package com.hp.nis.eventmgr.common;

public interface IEventDriver<T> {
    IEventInfo handleMessage(T message);
}
