package com.dortefen.cascading;

import cascading.tuple.Fields;
import cascading.tuple.Tuple;
import cascading.tuple.TupleEntry;

import java.io.Serializable;

/**
 * Base of the data that travel through flows as tuples: the subclasses read and write their
 * values by field name through _tupleEntry.
 */
@SuppressWarnings("serial")
public abstract class Datum implements Serializable {

    protected TupleEntry _tupleEntry;

    /**
     * A new tuple with every field present, each value null until it is set.
     */
    public Datum(Fields fields) {
        this(fields, Tuple.size(fields.size()));
    }

    /**
     * Reads and writes go through the given tuple, so no copy is made here.
     */
    public Datum(Fields fields, Tuple tuple) {
        _tupleEntry = new TupleEntry(fields, tuple);
    }

    public Tuple getTuple() {
        return _tupleEntry.getTuple();
    }

    /**
     * Field names start with the datum class's simple name (e.g. "TextDatum-content"), so two
     * data in one tuple stream never share a name.
     */
    protected static String fieldName(Class<?> clazz, String name) {
        return clazz.getSimpleName() + "-" + name;
    }
}
