package com.dortefen.classify.analyzer;

import com.dortefen.classify.wex.MapWexTitleBuffer;

import org.apache.lucene.analysis.Analyzer;

/**
 * Analyzer that splits on whitespace, generates shingles of up to 4 words,
 * lower-cases them and passes them through a filter for the title of a
 * Wikipedia page.
 *
 */
public class WikipediaTitleAnalyzer extends LuceneAnalyzer {

    /* (non-Javadoc)
     * @see com.dortefen.classify.analyzer.LuceneAnalyzer#createAnalyzer()
     */
    @Override
    Analyzer createAnalyzer() {
        // Splits on whitespace only; shingles are no longer than the longest title in the map.
        // Lower-casing is done in the wrapper.
        return new WikipediaTitleWrapper(new org.apache.lucene.analysis.WhitespaceAnalyzer(), MapWexTitleBuffer.MAX_TITLE_TOKENS);
    }
}
