/*
 * Stand-in for Cascading 1.x's Fields (the library is not served by any reachable registry):
 * an ordered list of field names.
 */
package cascading.tuple;

import java.io.Serializable;
import java.util.Arrays;

@SuppressWarnings("serial")
public class Fields implements Serializable {

    /** As an output selector: keep what the operation emits. */
    public static final Fields RESULTS = new Fields();

    /** As grouping fields: every tuple in one group. */
    public static final Fields NONE = new Fields();

    private final String[] _names;

    public Fields(String... names) {
        _names = names;
    }

    public int size() {
        return _names.length;
    }

    public String get(int pos) {
        return _names[pos];
    }

    public int getPos(String name) {
        int pos = Arrays.asList(_names).indexOf(name);
        if (pos < 0) {
            throw new IllegalArgumentException("No field named " + name + " in " + this);
        }

        return pos;
    }

    @Override
    public String toString() {
        return Arrays.toString(_names);
    }
}
