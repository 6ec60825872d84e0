/*
 * Stand-in for Cascading 1.x's TupleEntryCollector (the library is not served by any reachable
 * registry): where an operation or a tap's writer puts its tuples.
 */
package cascading.tuple;

public abstract class TupleEntryCollector {

    public abstract void add(Tuple tuple);

    public void close() {
        // Nothing to release by default
    }
}
