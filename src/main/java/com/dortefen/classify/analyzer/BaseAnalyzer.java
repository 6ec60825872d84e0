/*
 * Turns a TextDatum into a TermsDatum. Subclasses map the raw content to term counts in
 * getTermMap, and analyzeText pairs that map with the datum's label. The class is Serializable so
 * instances can travel inside Cascading operations; reset and stats are optional hooks that do
 * nothing here.
 */
package com.dortefen.classify.analyzer;

import com.dortefen.classify.datum.TermsDatum;
import com.dortefen.classify.datum.TextDatum;

import java.io.Serializable;
import java.util.Map;

@SuppressWarnings("serial")
public abstract class BaseAnalyzer implements Serializable {

    public abstract Map<String, Integer> getTermMap(String text);
    
    public TermsDatum analyzeText(TextDatum textDatum) {

        Map<String, Integer> termMap = getTermMap(textDatum.getContent());
        return new TermsDatum(termMap, textDatum.getLabel());
    }

    public void reset() {
        // Do nothing by default
    }
    
    public void stats() {
        // Do nothing by default
    }
}
