package com.dortefen.classify.util;

import cascading.flow.Flow;

import com.dortefen.classify.BaseOptions;

import java.util.concurrent.Callable;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;

/**
 * What every tool's main does.
 */
public class ToolUtils {

    /**
     * Parses args into options, then builds the tool's flow and runs it to completion. Bad
     * arguments print the error and the usage, and they and a failed flow exit non-zero.
     */
    public static void run(String[] args, BaseOptions options, Callable<Flow> flowMaker) {
        CmdLineParser parser = new CmdLineParser(options);
        try {
            parser.parseArgument(args);
        } catch (CmdLineException e) {
            System.err.println(e.getMessage());
            parser.printUsage(System.err);
            System.exit(1);
        }

        try {
            flowMaker.call().complete();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
