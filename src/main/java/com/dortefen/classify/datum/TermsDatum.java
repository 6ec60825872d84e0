/*
 * Holds a text's term counts and label in a tuple, flattening the term map into one nested Tuple
 * of alternating term and count, so it can travel as a single field. getTermMap rebuilds a new map
 * from those pairs on each call; changing that map doesn't change the tuple.
 */
package com.dortefen.classify.datum;

import cascading.tuple.Fields;
import cascading.tuple.Tuple;

import com.dortefen.cascading.Datum;

import java.util.HashMap;
import java.util.Map;

/**
 * The term counts of a text, and its label. The term map is kept in the tuple as a nested Tuple
 * of term, count pairs.
 */
@SuppressWarnings("serial")
public class TermsDatum extends Datum {
    public static final String TERMS_FN = fieldName(TermsDatum.class, "terms");
    public static final String LABEL_FN = fieldName(TermsDatum.class, "label");

    public static final Fields FIELDS = new Fields(TERMS_FN, LABEL_FN);

    public TermsDatum(Tuple tuple) {
        super(FIELDS, tuple);
    }

    public TermsDatum(Map<String, Integer> termMap, String label) {
        super(FIELDS);

        // Example: {apple=2, pie=1} becomes ("apple", 2, "pie", 1) in the map's iteration order;
        // an empty map gives an empty nested tuple.
        Tuple terms = new Tuple();
        for (Map.Entry<String, Integer> entry : termMap.entrySet()) {
            terms.add(entry.getKey());
            terms.add(entry.getValue());
        }

        _tupleEntry.set(TERMS_FN, terms);
        _tupleEntry.set(LABEL_FN, label);
    }

    public Map<String, Integer> getTermMap() {
        Tuple terms = (Tuple)_tupleEntry.get(TERMS_FN);
        Map<String, Integer> result = new HashMap<String, Integer>();
        // Reads back two entries at a time, relying on the even length the constructor writes.
        for (int i = 0; i < terms.size(); i += 2) {
            // Terms must be Strings and counts Integers, or the casts throw ClassCastException.
            result.put((String)terms.get(i), (Integer)terms.get(i + 1));
        }

        return result;
    }

    public String getLabel() {
        return _tupleEntry.getString(LABEL_FN);
    }

}
