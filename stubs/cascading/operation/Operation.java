/*
 * Stand-in for Cascading 1.x's Operation (the library is not served by any reachable registry):
 * what Flow calls on every Function and Buffer.
 */
package cascading.operation;

import cascading.flow.FlowProcess;
import cascading.tuple.Fields;

public interface Operation<C> {

    /** The fields of the tuples this operation emits; null when it emits what it is given. */
    Fields getFieldDeclaration();

    void prepare(FlowProcess flowProcess, OperationCall<C> operationCall);

    void cleanup(FlowProcess flowProcess, OperationCall<C> operationCall);
}
