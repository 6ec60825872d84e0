/*
 * Stand-in for Cascading 1.x's OperationCall (the library is not served by any reachable
 * registry): what an operation is handed in prepare and cleanup.
 */
package cascading.operation;

public interface OperationCall<C> {
}
