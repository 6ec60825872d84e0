/*
 * Stand-in for the Zemanta Java client, whose remote service can't be reached and whose client was
 * never on Maven Central. suggest works the keywords out of the text itself: its significant
 * words (Lucene's standard analysis, which drops stop words), ranked by how often they occur,
 * each with the confidence count / top count.
 */
package com.zemanta.api;

import com.zemanta.api.suggest.Keyword;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;
import org.apache.lucene.util.Version;

public class Zemanta {

    public Zemanta(String apiKey) {
        // The key would sign requests to the remote service; nothing is sent here.
    }

    public ZemantaResult suggest(String text) {
        ZemantaResult result = new ZemantaResult();
        if (text == null || text.trim().isEmpty()) {
            result.isError = true;
            result.errorString = "No text to suggest keywords for";
            return result;
        }

        final Map<String, Integer> counts = new HashMap<String, Integer>();
        TokenStream stream = new StandardAnalyzer(Version.LUCENE_30).tokenStream("text", new StringReader(text));
        TermAttribute term = stream.addAttribute(TermAttribute.class);
        try {
            while (stream.incrementToken()) {
                Integer count = counts.get(term.term());
                counts.put(term.term(), count == null ? 1 : count + 1);
            }
            stream.close();
        } catch (IOException e) {
            result.isError = true;
            result.errorString = "Input/Output error";
            return result;
        }

        List<String> words = new ArrayList<String>(counts.keySet());
        Collections.sort(words, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int byCount = counts.get(b).compareTo(counts.get(a));
                return byCount != 0 ? byCount : a.compareTo(b);
            }
        });

        for (String word : words) {
            result.keywords.add(new Keyword(word, (double)counts.get(word) / counts.get(words.get(0))));
        }

        return result;
    }
}
