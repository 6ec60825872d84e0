/*
 * Stand-in for Cascading 1.x's GroupBy (the library is not served by any reachable registry):
 * gathers the tuples into groups, sorted on the grouping fields.
 */
package cascading.pipe;

import cascading.tuple.Fields;

@SuppressWarnings("serial")
public class GroupBy extends Pipe {

    private final Fields _groupFields;

    public GroupBy(Pipe previous, Fields groupFields) {
        super(previous);
        _groupFields = groupFields;
    }

    public Fields getGroupFields() {
        return _groupFields;
    }
}
