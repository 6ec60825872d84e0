/*
 * Stand-in for Cascading 1.x's Function (the library is not served by any reachable registry):
 * called once a tuple by Each.
 */
package cascading.operation;

import cascading.flow.FlowProcess;

public interface Function<C> extends Operation<C> {

    void operate(FlowProcess flowProcess, FunctionCall<C> functionCall);
}
