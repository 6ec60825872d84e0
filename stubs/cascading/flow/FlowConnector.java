/*
 * Stand-in for Cascading 1.x's FlowConnector (the library is not served by any reachable
 * registry): joins a source, a sink and a pipe chain into a Flow that runs in this process.
 */
package cascading.flow;

import cascading.pipe.Pipe;
import cascading.tap.Tap;

import java.util.Properties;

public class FlowConnector {

    private final Properties _properties;

    public FlowConnector(Properties properties) {
        _properties = properties;
    }

    public Flow connect(Tap source, Tap sink, Pipe tail) {
        return new Flow(_properties, source, sink, tail);
    }
}
