/*
 * Stand-in for Cascading 1.x's Each (the library is not served by any reachable registry): hands
 * each tuple to a Function.
 */
package cascading.pipe;

import cascading.operation.Function;

@SuppressWarnings({ "serial", "rawtypes" })
public class Each extends Pipe {

    private final Function _function;

    public Each(Pipe previous, Function function) {
        super(previous);
        _function = function;
    }

    public Function getFunction() {
        return _function;
    }
}
