// Stand-in for the agent's Tracer logger: writes each trace to standard error.
package com.hp.jcore.logger;

public class Tracer {
    public void trace(int level, String msg) {
        System.err.println("[" + level + "] " + msg);
    }

    public void stackTrace(int level, String msg, Exception e) {
        trace(level, msg);
        e.printStackTrace();
    }
}
