/*
 * Command-line options of the WEX article reader: the input file and output directory are
 * required, and an optional fields list limits what is kept; args4j sets them and the workflow
 * reads them through the getters.
 */
package com.dortefen.classify.wex;

import com.dortefen.classify.BaseOptions;

import org.kohsuke.args4j.Option;

public class WexArticleReaderOptions extends BaseOptions {

    private String _inputFile;
    private String _outputDir;
    /**
     * Stays null, for all fields, when -fields is not given.
     */
    private String _fields = null;

    @Option(name = "-inputfile", usage = "WEX dump file", required = true)
    public void setInputFile(String inputFile) {
        _inputFile = inputFile;
    }

    @Option(name = "-outputdir", usage = "output directory", required = true)
    public void setOutputDir(String outputDir) {
        _outputDir = outputDir;
    }

    /**
     * The list is passed on as one unsplit string; splitting and checking the names happen in the
     * workflow.
     */
    @Option(name = "-fields", usage = "comma-separated fields to keep (wpid,title,lastModified,content,topContent)", required = false)
    public void setFields(String fields) {
        _fields = fields;
    }

    public String getInputFile() {
        return _inputFile;
    }

    public String getOutputDir() {
        return _outputDir;
    }

    public String getFields() {
        return _fields;
    }

}
