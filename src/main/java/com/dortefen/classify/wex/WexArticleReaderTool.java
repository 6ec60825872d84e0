package com.dortefen.classify.wex;

import com.dortefen.classify.util.ToolUtils;

/**
 * Reads a WEX dump into the articles SequenceFile of the output directory.
 */
public class WexArticleReaderTool {

    public static void main(String[] args) {
        final WexArticleReaderOptions options = new WexArticleReaderOptions();
        ToolUtils.run(args, options, () -> WexArticleReaderWorkflow.createFlow(options.getInputFile(), options.getOutputDir(), options.getFields(), options));
    }
}
