/*
 * Stand-in for Cascading 1.x's SubAssembly (the library is not served by any reachable
 * registry): a pipe that stands for the chain ending in its tail.
 */
package cascading.pipe;

@SuppressWarnings("serial")
public class SubAssembly extends Pipe {

    public SubAssembly() {
        super((String)null);
    }

    /** Only one tail is supported: the pipes of the assembly end in tails[0]. */
    protected void setTails(Pipe[] tails) {
        setPrevious(tails[0]);
    }
}
