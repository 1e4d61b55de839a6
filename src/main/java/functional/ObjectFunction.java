/*
 * Maps one object to another through a single call method.
 */
package functional;

public interface ObjectFunction {
    public Object call(Object obj);
}
