package com.dortefen.classify;

import com.dortefen.classify.util.ToolUtils;

/**
 * Classifies the texts of the input directory's classifier-input with the model in its
 * classifier-model, and writes them with their labels to the output directory's
 * classifier-output.
 */
public class ClassifyDocsTool {

    public static void main(String[] args) {
        final ClassifyDocsOptions options = new ClassifyDocsOptions();
        ToolUtils.run(args, options, () -> ClassifyDocsWorkflow.createFlow(options.getInputDir(), options.getOutputDir(), options));
    }
}
