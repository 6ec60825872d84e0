/*
 * Stand-in for Cascading 1.x's TupleEntry (the library is not served by any reachable registry):
 * a Tuple read and written by field name. Reads and writes go through the wrapped Tuple.
 */
package cascading.tuple;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TupleEntry implements Serializable {

    private final Fields _fields;
    private final Tuple _tuple;

    public TupleEntry(Fields fields, Tuple tuple) {
        _fields = fields;
        _tuple = tuple;
    }

    public Tuple getTuple() {
        return _tuple;
    }

    public Object get(String fieldName) {
        return _tuple.get(_fields.getPos(fieldName));
    }

    public void set(String fieldName, Object value) {
        _tuple.set(_fields.getPos(fieldName), value);
    }

    public String getString(String fieldName) {
        Object value = get(fieldName);
        return value == null ? null : value.toString();
    }

    public long getLong(String fieldName) {
        return ((Number)get(fieldName)).longValue();
    }

    /** The values of the given fields, in the selector's order. */
    public Tuple selectTuple(Fields selector) {
        Tuple result = new Tuple();
        for (int i = 0; i < selector.size(); i++) {
            result.add(get(selector.get(i)));
        }

        return result;
    }

    @Override
    public String toString() {
        return _fields + " = " + _tuple;
    }
}
