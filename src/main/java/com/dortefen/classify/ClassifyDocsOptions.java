/*
 * Command-line options of the classify tool: args4j fills the two required directories through the
 * setters before the workflow reads them through the getters, beside the logging options that
 * BaseOptions adds.
 */
package com.dortefen.classify;

import org.kohsuke.args4j.Option;

public class ClassifyDocsOptions extends BaseOptions {

    private String _inputDir;
    private String _outputDir;

    @Option(name = "-inputdir", usage = "input directory, holding classifier-input and classifier-model", required = true)
    public void setInputDir(String inputDir) {
        _inputDir = inputDir;
    }

    @Option(name = "-outputdir", usage = "output directory, for classifier-output", required = true)
    public void setOutputDir(String outputDir) {
        _outputDir = outputDir;
    }

    public String getInputDir() {
        return _inputDir;
    }

    public String getOutputDir() {
        return _outputDir;
    }

}
