// Stand-in for the agent's event input thread: hands out network event ids and keeps no trace log.
package com.hp.nis.eventmgr.agent.mevents;

import com.hp.jcore.logger.Tracer;

public class NioEventInputThread {
    private static final NioEventInputThread s_instance = new NioEventInputThread();
    private long m_lastNetworkEventId = 0;

    public static NioEventInputThread getInstance() {
        return s_instance;
    }

    public static Tracer getTracer() {
        return null;
    }

    public synchronized long getNetworkEventId() {
        return ++m_lastNetworkEventId;
    }
}
