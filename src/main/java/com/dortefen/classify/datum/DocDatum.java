package com.dortefen.classify.datum;

import cascading.tuple.Fields;
import cascading.tuple.Tuple;

import com.dortefen.cascading.PayloadDatum;

/**
 * A classified text: the label that the model gave it, and the text's TextDatum tuple as the
 * payload.
 */
@SuppressWarnings("serial")
public class DocDatum extends PayloadDatum {
    public static final String LABEL_FN = fieldName(DocDatum.class, "label");

    public static final Fields FIELDS = new Fields(LABEL_FN, PAYLOAD_FN);

    public DocDatum(Tuple tuple) {
        super(FIELDS, tuple);
    }

    public DocDatum(String label, Tuple payload) {
        super(FIELDS);
        _tupleEntry.set(LABEL_FN, label);
        setPayload(payload);
    }

    public String getLabel() {
        return _tupleEntry.getString(LABEL_FN);
    }

}
