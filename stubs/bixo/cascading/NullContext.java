/*
 * Stand-in for Bixo's NullContext (the library is not served by any reachable registry): the
 * context type of operations that keep no context.
 */
package bixo.cascading;

public class NullContext {
}
