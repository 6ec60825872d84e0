package com.dortefen.classify.analyzer;

import org.apache.lucene.analysis.Analyzer;

/**
 * A Lucene analyzer that uses the "standard" analyzer, which also figures out
 * hyphenated and email address tokens
 *
 */
@SuppressWarnings("serial")
public class StandardAnalyzer extends LuceneAnalyzer {

    /* (non-Javadoc)
     * @see com.dortefen.classify.analyzer.LuceneAnalyzer#createAnalyzer()
     */
    @Override
    Analyzer createAnalyzer() {
        // Uses the standard analyzer that LuceneAnalyzer builds, so its set-up is shared with
        // ShingleAnalyzer.
        return super.createStandardAnalyzer();
    }
}
