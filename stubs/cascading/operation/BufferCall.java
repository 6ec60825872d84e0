/*
 * Stand-in for Cascading 1.x's BufferCall (the library is not served by any reachable registry):
 * the tuples of one group.
 */
package cascading.operation;

import cascading.tuple.TupleEntry;

import java.util.Iterator;

public interface BufferCall<C> extends OperationCall<C> {

    Iterator<TupleEntry> getArgumentsIterator();
}
