package com.dortefen.classify.wex;

import com.dortefen.classify.util.ToolUtils;

/**
 * Builds the title map (title-map.ser) in the output directory from the articles of the input
 * directory.
 */
public class WexTitleMapperTool {

    public static void main(String[] args) {
        final WexTitleMapperOptions options = new WexTitleMapperOptions();
        ToolUtils.run(args, options, () -> WexTitleMapperWorkflow.createFlow(options.getInputDir(), options.getOutputDir(), options.getCapacity(), options));
    }
}
