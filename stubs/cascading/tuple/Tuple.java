/*
 * Stand-in for Cascading 1.x's Tuple (the library is not served by any reachable registry): an
 * ordered list of values. Tuples compare element by element, so they can be grouped and sorted.
 */
package cascading.tuple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("serial")
public class Tuple implements Serializable, Comparable<Tuple> {

    private final List<Object> _values;

    public Tuple(Object... values) {
        _values = new ArrayList<Object>(Arrays.asList(values));
    }

    /** A tuple of the given size, every value null. */
    public static Tuple size(int size) {
        return new Tuple(new Object[size]);
    }

    public int size() {
        return _values.size();
    }

    public Object get(int pos) {
        return _values.get(pos);
    }

    public void set(int pos, Object value) {
        _values.set(pos, value);
    }

    public void add(Object value) {
        _values.add(value);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public int compareTo(Tuple other) {
        for (int i = 0; i < Math.min(size(), other.size()); i++) {
            Comparable mine = (Comparable)get(i);
            Object theirs = other.get(i);
            int result = (mine == null || theirs == null) ? Boolean.compare(mine != null, theirs != null) : mine.compareTo(theirs);
            if (result != 0) {
                return result;
            }
        }

        return Integer.compare(size(), other.size());
    }

    /** Byte arrays and nested tuples are compared by content. */
    @Override
    public boolean equals(Object other) {
        return (other instanceof Tuple) && Arrays.deepEquals(_values.toArray(), ((Tuple)other)._values.toArray());
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(_values.toArray());
    }

    @Override
    public String toString() {
        return Arrays.deepToString(_values.toArray());
    }
}
