/*
 * Stand-in for Cascading 1.x's Every (the library is not served by any reachable registry): hands
 * each group of the GroupBy before it to a Buffer. Only Fields.RESULTS is used as the output
 * selector, so the buffer's output is passed on as it is.
 */
package cascading.pipe;

import cascading.operation.Buffer;
import cascading.tuple.Fields;

@SuppressWarnings({ "serial", "rawtypes" })
public class Every extends Pipe {

    private final Buffer _buffer;

    public Every(Pipe previous, Buffer buffer, Fields outputSelector) {
        super(previous);
        _buffer = buffer;
    }

    public Buffer getBuffer() {
        return _buffer;
    }
}
