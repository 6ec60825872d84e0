/*
 * Stand-in for Cascading 1.x's Buffer (the library is not served by any reachable registry):
 * called once a group by Every.
 */
package cascading.operation;

import cascading.flow.FlowProcess;

public interface Buffer<C> extends Operation<C> {

    void operate(FlowProcess flowProcess, BufferCall<C> bufferCall);
}
