/*
 * Stand-in for Cascading 1.x's Pipe (the library is not served by any reachable registry): a
 * link in a chain of pipes that Flow runs in-process, from the head to the tail.
 */
package cascading.pipe;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Pipe implements Serializable {

    private final String _name;
    private Pipe _previous;

    public Pipe(String name) {
        _name = name;
    }

    protected Pipe(Pipe previous) {
        this(previous.getName());
        _previous = previous;
    }

    public String getName() {
        return _name;
    }

    /** The pipe that hands this one its tuples; null at the head. */
    public Pipe getPrevious() {
        return _previous;
    }

    protected void setPrevious(Pipe previous) {
        _previous = previous;
    }
}
