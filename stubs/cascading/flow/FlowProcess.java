/*
 * Stand-in for Cascading 1.x's FlowProcess (the library is not served by any reachable
 * registry): the running flow, as operations see it.
 */
package cascading.flow;

public abstract class FlowProcess {
}
