/*
 * Stand-in for Cascading 1.x's FunctionCall (the library is not served by any reachable
 * registry): one tuple in, a collector for what the function emits.
 */
package cascading.operation;

import cascading.tuple.TupleEntry;
import cascading.tuple.TupleEntryCollector;

public interface FunctionCall<C> extends OperationCall<C> {

    TupleEntry getArguments();

    TupleEntryCollector getOutputCollector();
}
