package com.dortefen.classify.util;

import java.util.Properties;

import org.apache.log4j.Level;

public class LoggingUtils {

    /**
     * Sets the log level of the flow's map and reduce tasks.
     */
    public static void setLoggingProperties(Properties props, Level level) {
        props.setProperty("mapred.map.child.log.level", level.toString());
        props.setProperty("mapred.reduce.child.log.level", level.toString());
    }
}
