package com.dortefen.classify.analyzer;

import org.apache.lucene.analysis.Analyzer;

/**
 * A Lucene analyzer that only looks at whitespace
 *
 */
@SuppressWarnings("serial")
public class WhitespaceAnalyzer extends LuceneAnalyzer {

    /* (non-Javadoc)
     * @see com.dortefen.classify.analyzer.LuceneAnalyzer#createAnalyzer()
     */
    @Override
    Analyzer createAnalyzer() {
        // Fully qualified because this class has the same simple name as Lucene's
        // WhitespaceAnalyzer.
        return new org.apache.lucene.analysis.WhitespaceAnalyzer();
    }
}
