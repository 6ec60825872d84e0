package com.dortefen.classify;

import com.dortefen.classify.util.ToolUtils;

/**
 * Trains a model on the labelled texts of the input directory's classifier-training, and writes
 * it to the output directory's classifier-model.
 */
public class TrainModelTool {

    public static void main(String[] args) {
        final TrainModelOptions options = new TrainModelOptions();
        ToolUtils.run(args, options, () -> TrainModelWorkflow.createFlow(options.getInputDir(), options.getOutputDir(), options.getAnalyzer(), options.getModel(), options));
    }
}
