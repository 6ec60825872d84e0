package com.dortefen.classify.analyzer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.shingle.ShingleAnalyzerWrapper;

/**
 * A Lucene analyzer that tokenizes using a "standard" analyzer, and outputs
 * 1 and 2-word shingles as a result
 *
 */
@SuppressWarnings("serial")
public class ShingleAnalyzer extends LuceneAnalyzer {

    /* (non-Javadoc)
     * @see com.dortefen.classify.analyzer.LuceneAnalyzer#createAnalyzer()
     */
    @Override
    Analyzer createAnalyzer() {
        // The 2 is the maximum shingle size, so single words plus adjacent word pairs come out.
        return new ShingleAnalyzerWrapper(createStandardAnalyzer(), 2);
    }
}
