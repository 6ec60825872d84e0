/*
 * Builds term maps from keyword confidences returned by ZemantaApi instead of tokenizing text
 * locally. getTermMap creates the API client lazily, records each response in a shared Stats
 * object, and converts the scores to integer counts. The constructor fixes _noScalar to true, so
 * analyzeNoScalar is the path taken. _api and _cache are transient, so a deserialized copy
 * rebuilds its client on first use and has no cache unless setCache is called on that copy first.
 */
package com.dortefen.classify.analyzer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Ehcache;

import org.apache.log4j.Logger;

/**
 * 
* Generate term map using Zemanta API
*
*/
public class ZemantaAnalyzer extends BaseAnalyzer {
    private static final Logger LOGGER = Logger.getLogger(ZemantaAnalyzer.class);
    
    /**
     * Used only by analyzeScalar; for example, a score of 0.37 becomes 7.4, which is truncated to
     * a count of 7.
     */
    private static final double CONFIDENCE_SCALAR = 20.0;
    /**
     * A keyword is kept when its score is at least 0.8 times the score of the first keyword in the
     * list.
     */
    private static final double MIN_CONFIDENCE_RATIO = 0.8;
    
    /**
     * Serializable because it is a non-transient field of a serializable analyzer and travels with
     * it.
     */
    private static class Stats implements Serializable {
        private int _numCalls;
        private int _numKeywords;
        private double _maxConfidence;
        private double _summedTopConfidence;
        private double _summedConfidence;
        
        public Stats() {
            reset();
        }
        
        public void reset() {
            _numCalls = 0;
            _numKeywords = 0;
            _maxConfidence = Double.MIN_VALUE;
            _summedTopConfidence = 0.0;
            _summedConfidence = 0.0;
        }
        
        /**
         * Synchronized so that concurrent getTermMap calls on one analyzer do not lose counter
         * updates.
         */
        public synchronized void record(List<ZemantaApi.KeywordScore> keywordScores) {
            _numCalls++;
            _numKeywords += keywordScores.size();
            for (ZemantaApi.KeywordScore ks : keywordScores) {
                double confidence = ks.getScore();
                if (confidence > _maxConfidence) {
                    _maxConfidence = confidence;
                }
                _summedConfidence += confidence;
            }
            
            // The first keyword in the returned order is counted as the top one; an empty response
            // adds to the call count only.
            if (keywordScores.size() > 0) {
                _summedTopConfidence += keywordScores.get(0).getScore();
            }
        }
        
        public void dump() {
            LOGGER.debug(String.format("%d keywords returned from %d requests, max confidence = %f", _numKeywords, _numCalls, _maxConfidence));
            // These are double divisions, so with no calls or no keywords they yield NaN rather
            // than throwing.
            double averageKeywords = (double)_numKeywords / _numCalls;
            double averageConfidence = _summedConfidence / _numKeywords;
            double averageTopConfidence = _summedTopConfidence / _numCalls;
            LOGGER.debug(String.format("Averages: %f keywords/request, %f confidence, %f top confidence", averageKeywords, averageConfidence, averageTopConfidence));
        }
    }
    
    private String _apiKey;
    private boolean _noScalar;
    private transient ZemantaApi _api;
    private transient Ehcache _cache;
    private Stats _stats;
    
    public ZemantaAnalyzer(String apiKey) {
        _apiKey = apiKey;
        _stats = new Stats();
        
        // TODO support optional scalar, and put it into reset
        _noScalar = true;
        
        // Created lazily by the synchronized init() method.
        _api = null;

    }

    /**
     * Must be called before the first getTermMap. init passes _cache to the client only when it
     * creates it, so a later call does not reach an existing client.
     */
    public void setCache(Ehcache cache) {
        _cache = cache;
    }
    
    /* (non-Javadoc)
     * @see com.dortefen.classify.analyzer.BaseAnalyzer#reset()
     */
    @Override
    public void reset() {
        // Clears only the statistics; the client and its cache are kept.
        super.reset();
        _stats.reset();
    }

    /**
     * Synchronized so that concurrent first calls create a single client.
     */
    private synchronized void init() {
        if (_api == null) {
            _api = new ZemantaApi(_apiKey, _cache);
        }
    }

    /* (non-Javadoc)
     * @see com.dortefen.classify.analyzer.BaseAnalyzer#getTermMap(java.lang.String)
     */
    @Override
    public Map<String, Integer> getTermMap(String text) {
        init();
        
        List<ZemantaApi.KeywordScore> keywordScores = _api.getKeywordsWithScores(text);
        _stats.record(keywordScores);
        if (_noScalar) {
            return analyzeNoScalar(keywordScores);
        } else {
            return analyzeScalar(keywordScores);
        }
    }

    /* (non-Javadoc)
     * @see com.dortefen.classify.analyzer.BaseAnalyzer#stats()
     */
    @Override
    public void stats() {
        super.stats();
        _stats.dump();
    }

    /**
     * Example: scores 0.5 and 0.03 give counts 10 and 0 (0.6 truncated). The second is dropped by
     * the count > 0 check.
     */
    private Map<String, Integer> analyzeScalar(List<ZemantaApi.KeywordScore> keywordScores) {
        Map<String, Integer> result = new HashMap<String, Integer>();
        
        // Scale each confidence score into an integer count.
        for (ZemantaApi.KeywordScore keywordScore : keywordScores) {
            // intValue truncates toward zero, so any score below 0.05 yields a count of 0.
            int count = new Double(keywordScore.getScore() * CONFIDENCE_SCALAR).intValue();
            if (count > 0) {
                result.put(keywordScore.getKeyword(), count);
            }
        }
        
        return result;
    }
    
    /**
     * Example: scores 0.5, 0.45 and 0.3 give ratios 0.9 and 0.6 against 0.5, so only the first two
     * keywords get count 1. If the first score is 0, topScore stays 0 and the next keyword takes
     * its place as the reference. A repeated keyword just overwrites its entry with 1.
     */
    private Map<String, Integer> analyzeNoScalar(List<ZemantaApi.KeywordScore> keywordScores) {
        double topScore = 0;
        Map<String, Integer> result = new HashMap<String, Integer>();
        
        // We have to pretend that our keyword counts are integers. So what we can do is
        // consider only keywords with scores that are > X% of the top scored keyword, and
        // give each keyword equal weight.
        for (ZemantaApi.KeywordScore keywordScore : keywordScores) {
            if (topScore == 0) {
                topScore = keywordScore.getScore();
                result.put(keywordScore.getKeyword(), 1);
            } else if ((keywordScore.getScore() / topScore) >= MIN_CONFIDENCE_RATIO) {
                result.put(keywordScore.getKeyword(), 1);
            }
        }
        
        return result;
    }

}
