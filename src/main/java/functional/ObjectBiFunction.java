/*
 * Takes two objects and combines them into one result object.
 */
package functional;

public interface ObjectBiFunction {
    Object combine(Object a, Object b);
}
