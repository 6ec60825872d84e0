/*
 * Extends Lucene's shingle wrapper so each token stream is first shingled by the parent, then
 * lower-cased, then passed through WikipediaTitleFilter.
 */
package com.dortefen.classify.analyzer;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.shingle.ShingleAnalyzerWrapper;

/**
 * ShingleWrapper that looks for dupes and acronyms
 *
 */
public class WikipediaTitleWrapper extends ShingleAnalyzerWrapper {

    public WikipediaTitleWrapper(Analyzer defaultAnalyzer, int maxShingleSize) {
        super(defaultAnalyzer, maxShingleSize);
    }

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
        // Shingles are built before lower-casing. The filter therefore sees shingles whose words
        // are all lower-case, regardless of the input's case.
        TokenStream wrapped = super.tokenStream(fieldName, reader);
        TokenStream lowerCased = new LowerCaseFilter(wrapped);
        return new WikipediaTitleFilter(lowerCased);
    }
}
