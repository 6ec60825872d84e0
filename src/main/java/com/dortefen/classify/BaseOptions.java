package com.dortefen.classify;

import org.apache.log4j.Level;
import org.kohsuke.args4j.Option;

/**
 * Options that every tool takes, beside its own.
 */
public class BaseOptions {

    private boolean _debug = false;
    private boolean _trace = false;

    @Option(name = "-debug", usage = "debug logging", required = false)
    public void setDebugLogging(boolean debug) {
        _debug = debug;
    }

    @Option(name = "-trace", usage = "trace logging", required = false)
    public void setTraceLogging(boolean trace) {
        _trace = trace;
    }

    /**
     * INFO unless -debug or -trace asks for more.
     */
    public Level getLogLevel() {
        if (_trace) {
            return Level.TRACE;
        } else if (_debug) {
            return Level.DEBUG;
        } else {
            return Level.INFO;
        }
    }
}
