/*
 * Stand-in for Cascading 1.x's BaseOperation (the library is not served by any reachable
 * registry): holds the declared fields; prepare and cleanup do nothing unless overridden.
 */
package cascading.operation;

import cascading.flow.FlowProcess;
import cascading.tuple.Fields;

import java.io.Serializable;

@SuppressWarnings("serial")
public abstract class BaseOperation<C> implements Operation<C>, Serializable {

    private final Fields _fieldDeclaration;

    protected BaseOperation() {
        this(null);
    }

    protected BaseOperation(Fields fieldDeclaration) {
        _fieldDeclaration = fieldDeclaration;
    }

    @Override
    public Fields getFieldDeclaration() {
        return _fieldDeclaration;
    }

    @Override
    public void prepare(FlowProcess flowProcess, OperationCall<C> operationCall) {
    }

    @Override
    public void cleanup(FlowProcess flowProcess, OperationCall<C> operationCall) {
    }
}
