/*
 * Turns a text into term counts by running it through a Lucene analyzer that each subclass picks
 * in createAnalyzer, and counting each token's text. The analyzer is built lazily in getTermMap,
 * which also covers a deserialized copy whose transient field is null.
 */
package com.dortefen.classify.analyzer;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;
import org.apache.lucene.util.Version;

/**
 * Counts the terms that a Lucene analyzer makes of the text.
 */
@SuppressWarnings("serial")
public abstract class LuceneAnalyzer extends BaseAnalyzer {

    /**
     * Lucene analyzers aren't Serializable, so the analyzer is made again on first use after this
     * one is deserialized.
     */
    private transient Analyzer _analyzer;

    /**
     * Called only from getTermMap, when the field is null.
     */
    abstract Analyzer createAnalyzer();

    /**
     * Pins the standard analyzer to Lucene 3.0 behavior, so the terms don't shift with the library
     * version.
     */
    Analyzer createStandardAnalyzer() {
        return new org.apache.lucene.analysis.standard.StandardAnalyzer(Version.LUCENE_30);
    }

    @Override
    public Map<String, Integer> getTermMap(String text) {
        if (_analyzer == null) {
            _analyzer = createAnalyzer();
        }

        Map<String, Integer> result = new HashMap<String, Integer>();
        TokenStream stream = _analyzer.tokenStream("content", new StringReader(text));
        // The attribute is shared with the stream and updated in place by each incrementToken, so
        // term() must be read inside the loop.
        TermAttribute termAttribute = stream.addAttribute(TermAttribute.class);
        try {
            stream.reset();
            while (stream.incrementToken()) {
                String term = termAttribute.term();
                Integer count = result.get(term);
                // Example: the tokens "the", "fox", "the" give the:2 and fox:1.
                result.put(term, count == null ? 1 : count + 1);
            }

            stream.end();
            stream.close();
        } catch (IOException e) {
            // Wrapped because getTermMap declares no checked exceptions.
            throw new RuntimeException("Error while analyzing text", e);
        }

        return result;
    }
}
