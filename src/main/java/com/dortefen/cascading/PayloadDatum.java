/*
 * Wraps a Cascading tuple entry whose one field holds a nested payload Tuple, which is read and
 * written through the inherited _tupleEntry. The field name comes from
 * fieldName(PayloadDatum.class, "payload"). getClassifiedPayloadFields derives a per-class copy of
 * these names.
 */
package com.dortefen.cascading;

import cascading.tuple.Fields;
import cascading.tuple.Tuple;

/**
 * Datum (field structure) that includes a payload Tuple
 */
@SuppressWarnings("serial")
public class PayloadDatum extends Datum {

    public static final String PAYLOAD_FN = fieldName(PayloadDatum.class, "payload");
    private static final String[] FIELD_NAMES = { PAYLOAD_FN };
    public static final Fields FIELDS = new Fields(FIELD_NAMES);
    
    public PayloadDatum(Fields fields) {
        super(fields);
    }
    
    public PayloadDatum(Fields fields, Tuple tuple) {
        super(fields, tuple);
    }
    
    public Tuple getPayload() {
        return (Tuple)_tupleEntry.get(PAYLOAD_FN);
    }
    
    public void setPayload(Tuple payload) {
        _tupleEntry.set(PAYLOAD_FN, payload);
    }
    
    /**
     * Builds a Fields with one name per entry in FIELD_NAMES, keeping their order.
     */
    public static Fields getClassifiedPayloadFields(Class clazz) {
        String[] classifiedFieldNames = new String[FIELD_NAMES.length];
        int i = 0;
        for (String fieldName : FIELD_NAMES) {
            // Each occurrence of this class's simple name inside a field name is swapped for the
            // given class's simple name. A name that does not contain it is kept unchanged.
            classifiedFieldNames[i++] = fieldName.replace(PayloadDatum.class.getSimpleName(), clazz.getSimpleName());
        }
        
        return new Fields(classifiedFieldNames);
    }

}
