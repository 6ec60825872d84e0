package com.dortefen.classify.analyzer;

import com.dortefen.classify.wex.TitleMap;

import java.io.IOException;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;

/**
 * Passes on only the tokens that are Wikipedia titles in the TitleMap that TitleMap.load() reads
 * from the classpath.
 */
public class WikipediaTitleFilter extends TokenFilter {

    /**
     * Loaded on first use, once for all filters.
     */
    private static TitleMap _titleMap = null;

    private TermAttribute _termAttribute;

    public WikipediaTitleFilter(TokenStream input) {
        super(input);
        _termAttribute = addAttribute(TermAttribute.class);
    }

    private static synchronized TitleMap getTitleMap() {
        if (_titleMap == null) {
            _titleMap = TitleMap.load();
        }

        return _titleMap;
    }

    @Override
    public boolean incrementToken() throws IOException {
        while (input.incrementToken()) {
            // TitleMap.get gives 0 for a title that isn't in the map.
            if (getTitleMap().get(_termAttribute.term()) != 0) {
                return true;
            }
        }

        return false;
    }
}
