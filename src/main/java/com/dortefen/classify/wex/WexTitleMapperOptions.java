/*
 * Command-line options for the title mapper, filled by args4j through its annotated setters. Input
 * and output directories are required; capacity is optional and stays 0 unless -capacity is given.
 */
package com.dortefen.classify.wex;

import com.dortefen.classify.BaseOptions;

import org.kohsuke.args4j.Option;

public class WexTitleMapperOptions extends BaseOptions {

    private String _inputDir;
    private String _outputDir;
    /**
     * Keeps its default of 0 when the optional -capacity flag is absent.
     */
    private int _capacity = 0;
    
    public WexTitleMapperOptions() {
        super();
    }
    
    @Option(name = "-inputdir", usage = "input directory", required = true)
    public void setInputDir(String inputDir) {
        _inputDir = inputDir;
    }

    @Option(name = "-outputdir", usage = "output directory", required = true)
    public void setOutputDir(String outputDir) {
        _outputDir = outputDir;
    }

    @Option(name = "-capacity", usage = "initial map capacity", required = false)
    public void setCapacity(int capacity) {
        _capacity = capacity;
    }

    public String getInputDir() {
        return _inputDir;
    }

    public String getOutputDir() {
        return _outputDir;
    }

    public int getCapacity() {
        return _capacity;
    }

}
