/*
 * Wraps the Zemanta suggest client and returns keyword/confidence pairs for a text. Results are
 * optionally cached in an Ehcache, keyed by the MD5 hex digest of the text's UTF-8 bytes.
 * getKeywordsWithScores is the core: it checks the cache and, on a miss, calls analyze and stores
 * the list. analyze makes the remote call, retrying once on an I/O error. getKeywords and
 * getKeywordsAsString only reshape that list.
 */
package com.dortefen.classify.analyzer;

import com.zemanta.api.Zemanta;
import com.zemanta.api.ZemantaResult;
import com.zemanta.api.suggest.Keyword;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ZemantaApi {
    private static final Logger LOGGER = Logger.getLogger(ZemantaApi.class);

    /**
     * Serializable because lists of these are stored as Ehcache values.
     */
    public static class KeywordScore implements Serializable {
        private String _keyword;
        private double _score;
        
        public KeywordScore(String keyword, double score) {
            _keyword = keyword;
            _score = score;
        }

        public String getKeyword() {
            return _keyword;
        }
        
        public double getScore() {
            return _score;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            // Example output: "news: 0.500000".
            return String.format("%s: %f", _keyword, _score);
        }
        
        
    }
    
    private Zemanta _zemanta; 
    private Ehcache _cache;
    
    public ZemantaApi(String apiKey, Ehcache cache) {
        _zemanta = new Zemanta(apiKey);
        _cache = cache;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void finalize() throws Throwable {
        _cache.flush();
        _cache = null;
        _zemanta = null;
        
        super.finalize();
    }

    /**
     * Removes every entry in the cache passed in, not only the entries this instance added, then
     * flushes it.
     */
    public void clear() {
        _cache.removeAll();
        _cache.flush();
    }
    
    /**
     * Only an error whose text is exactly "Input/Output error" is retried, and only once. Any
     * error still present afterwards becomes a RuntimeException.
     */
    public ZemantaResult analyze(String text) {
        ZemantaResult zr = _zemanta.suggest(text);
        
        if (zr.isError && zr.errorString.equals("Input/Output error")) {
            // %.100s cuts the logged text to its first 100 characters.
            LOGGER.debug(String.format("Retrying request for %.100s", text));
            zr = _zemanta.suggest(text);
        }
        
        if (zr.isError) {
            throw new RuntimeException(String.format("Error processing %.100s: %s", text, zr.errorString));
        }
        
        return zr;
    }

    /**
     * Formatter prints a byte's %x as its unsigned value, so a byte of -1 becomes "ff". A 16-byte
     * MD5 digest yields 32 lowercase hex characters.
     */
    private String encodeDigest(byte[] md5) {
        StringBuilder result = new StringBuilder();
        for (byte b : md5) {
            result.append(String.format("%02x", b));
        }
        
        return result.toString();
    }
    
    /**
     * Does nothing when no cache was given, so every request then goes to the remote service.
     */
    private void putInCache(String key, Serializable value) {
        if (_cache != null) {
            Element element = new Element(key, value);
            _cache.put(element);
        }
    }
    
    private Serializable getFromCache(Serializable key) {
        if (_cache != null) {
            Element element = _cache.get(key);
            if (element != null) {
                return element.getValue();
            }
        }
        
        return null;
    }
    
    /**
     * The same text always maps to the same key, so repeated texts reuse cached results.
     */
    public List<KeywordScore> getKeywordsWithScores(String text) {
        String key = null;
        
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes("UTF-8"));
            key = encodeDigest(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        
        // The cast relies on every value under these keys being the LinkedList stored below; a
        // miss returns null and triggers the remote call.
        LinkedList<KeywordScore> result = (LinkedList<ZemantaApi.KeywordScore>)getFromCache(key);
        if (result == null) {
            result = new LinkedList<KeywordScore>();
            ZemantaResult zr = analyze(text);
            for (Keyword keyword : zr.keywords) {
                result.add(new KeywordScore(keyword.name, keyword.confidence));
            }
            
            // Empty keyword lists are cached as well, so a text with no keywords is not queried
            // again.
            putInCache(key, result);
        }        

        return result;
    }

    public List<String> getKeywords(String text) {
        List<String> result = new LinkedList<String>();

        List<KeywordScore> keywordScores = getKeywordsWithScores(text);
        for (KeywordScore keywordScore : keywordScores) {
            result.add(keywordScore.getKeyword());
        }
        
        return result;
    }
    
    /**
     * Joins keywords with single spaces, for example "alpha beta". An empty list yields "".
     */
    public String getKeywordsAsString(String text) {
        StringBuilder result = new StringBuilder();
        
        List<KeywordScore> keywords = getKeywordsWithScores(text);
        for (KeywordScore keyword : keywords) {
            result.append(keyword.getKeyword());
            result.append(' ');
        }
        
        if (keywords.size() > 0) {
            // Chop off the trailing space
            result.setLength(result.length() - 1);
        }
        
        return result.toString();
    }

}
