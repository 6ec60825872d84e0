/*
 * Command-line options of the training tool: args4j fills four required values through the
 * setters, and the training workflow reads the directories and the analyzer and model names
 * through the getters.
 */
package com.dortefen.classify;

import org.kohsuke.args4j.Option;

public class TrainModelOptions extends BaseOptions {

    private String _inputDir;
    private String _outputDir;
    private String _analyzer;
    private String _model;

    @Option(name = "-inputdir", usage = "input directory, holding classifier-training", required = true)
    public void setInputDir(String inputDir) {
        _inputDir = inputDir;
    }

    @Option(name = "-outputdir", usage = "output directory, for classifier-model", required = true)
    public void setOutputDir(String outputDir) {
        _outputDir = outputDir;
    }

    /**
     * An unknown name is refused only when the workflow builds its flow, as testRefusals in
     * ClassifyWorkflowsTest shows for "Foo".
     */
    @Option(name = "-analyzer", usage = "analyzer: Standard, Shingle, Whitespace or WikipediaTitle", required = true)
    public void setAnalyzer(String analyzer) {
        _analyzer = analyzer;
    }

    /**
     * Like the analyzer, the name is a short one that the workflow turns into a class name.
     */
    @Option(name = "-model", usage = "model: NaiveBayes", required = true)
    public void setModel(String model) {
        _model = model;
    }

    public String getInputDir() {
        return _inputDir;
    }

    public String getOutputDir() {
        return _outputDir;
    }

    public String getAnalyzer() {
        return _analyzer;
    }

    public String getModel() {
        return _model;
    }

}
