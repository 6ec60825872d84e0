/*
 * Trains and applies a multinomial naive Bayes classifier in two phases that share the count maps:
 * addTrainingTerms accumulates per-label text counts and per-label term counts, train turns them
 * into log priors and smoothed log term probabilities, and classify scores each label with those.
 * The order reset, addTrainingTerms, train, classify matters, since classify only reads what train
 * wrote and train reads only what was added. With no training texts, train leaves the log maps
 * empty and classify returns null.
 */
package com.dortefen.classify;

import com.dortefen.classify.datum.TermsDatum;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Multinomial naive Bayes over the term counts, with add-one smoothing. A text gets the label
 * with the highest log(P(label)) + sum of count * log(P(term | label)), over the terms that
 * training saw.
 */
@SuppressWarnings("serial")
public class NaiveBayesModel extends BaseModel {

    /**
     * Number of training texts seen per label; the sum over labels is the prior's denominator.
     */
    private Map<String, Integer> _docCounts;
    /**
     * Per label, each term's counts summed over that label's training texts.
     */
    private Map<String, Map<String, Integer>> _termCounts;
    /**
     * Every term seen under any label; its size is added to each label's denominator for add-one
     * smoothing.
     */
    private Set<String> _vocabulary;

    /**
     * Filled by train and read by classify; empty until train has run.
     */
    private Map<String, Double> _logPriors;
    private Map<String, Map<String, Double>> _logTermProbs;

    public NaiveBayesModel() {
        // Starts every field as an empty map or set, so the other methods never meet null.
        reset();
    }

    @Override
    public void reset() {
        _docCounts = new HashMap<String, Integer>();
        _termCounts = new HashMap<String, Map<String, Integer>>();
        _vocabulary = new HashSet<String>();
        _logPriors = new HashMap<String, Double>();
        _logTermProbs = new HashMap<String, Map<String, Double>>();
    }

    /**
     * Each call counts as one text for its label and adds its term counts, so calling train again
     * afterwards is needed for the new data to affect classify.
     */
    @Override
    public void addTrainingTerms(TermsDatum termsDatum) {
        String label = termsDatum.getLabel();
        Integer docCount = _docCounts.get(label);
        _docCounts.put(label, docCount == null ? 1 : docCount + 1);

        Map<String, Integer> labelCounts = _termCounts.get(label);
        if (labelCounts == null) {
            labelCounts = new HashMap<String, Integer>();
            _termCounts.put(label, labelCounts);
        }

        for (Map.Entry<String, Integer> entry : termsDatum.getTermMap().entrySet()) {
            Integer count = labelCounts.get(entry.getKey());
            labelCounts.put(entry.getKey(), (count == null ? 0 : count) + entry.getValue());
            _vocabulary.add(entry.getKey());
        }
    }

    @Override
    public void train() {
        int numDocs = 0;
        for (int docCount : _docCounts.values()) {
            numDocs += docCount;
        }

        for (String label : _docCounts.keySet()) {
            // Example: three texts labelled a and one labelled b give log(3/4) and log(1/4).
            _logPriors.put(label, Math.log((double)_docCounts.get(label) / numDocs));

            Map<String, Integer> labelCounts = _termCounts.get(label);
            int labelTotal = 0;
            for (int count : labelCounts.values()) {
                labelTotal += count;
            }

            Map<String, Double> logProbs = new HashMap<String, Double>();
            for (String term : _vocabulary) {
                Integer count = labelCounts.get(term);
                // Example: label a with total 3 and vocabulary size 2 gives apple (3+1)/(3+2) =
                // 0.8 and an unseen banana (0+1)/5 = 0.2, so no term of the vocabulary gets
                // probability zero.
                logProbs.put(term, Math.log((double)((count == null ? 0 : count) + 1) / (labelTotal + _vocabulary.size())));
            }

            _logTermProbs.put(label, logProbs);
        }
    }

    @Override
    public String classify(TermsDatum termsDatum) {
        Map<String, Integer> termMap = termsDatum.getTermMap();
        String bestLabel = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        // The first label, in HashMap order, that reaches the highest score wins, because the
        // comparison is strict.
        for (String label : _logPriors.keySet()) {
            Map<String, Double> logProbs = _logTermProbs.get(label);
            double score = _logPriors.get(label);
            for (Map.Entry<String, Integer> entry : termMap.entrySet()) {
                // A term outside the training vocabulary has no probability under any label and is
                // skipped, leaving the label scores unchanged.
                Double logProb = logProbs.get(entry.getKey());
                if (logProb != null) {
                    // A term's count multiplies its log probability, so a term seen twice counts
                    // as two occurrences.
                    score += entry.getValue() * logProb;
                }
            }

            if (score > bestScore) {
                bestScore = score;
                bestLabel = label;
            }
        }

        return bestLabel;
    }
}
