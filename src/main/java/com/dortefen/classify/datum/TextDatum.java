package com.dortefen.classify.datum;

import cascading.tuple.Fields;
import cascading.tuple.Tuple;

import com.dortefen.cascading.Datum;

/**
 * A text and its label; the label is null for a text that is still to be classified.
 */
@SuppressWarnings("serial")
public class TextDatum extends Datum {
    public static final String CONTENT_FN = fieldName(TextDatum.class, "content");
    public static final String LABEL_FN = fieldName(TextDatum.class, "label");

    public static final Fields FIELDS = new Fields(CONTENT_FN, LABEL_FN);

    public TextDatum(Tuple tuple) {
        super(FIELDS, tuple);
    }

    public TextDatum(String content, String label) {
        super(FIELDS);
        _tupleEntry.set(CONTENT_FN, content);
        _tupleEntry.set(LABEL_FN, label);
    }

    public String getContent() {
        return _tupleEntry.getString(CONTENT_FN);
    }

    public String getLabel() {
        return _tupleEntry.getString(LABEL_FN);
    }

}
