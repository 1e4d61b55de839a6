/*
 * Root of the form node types, exposing a g8.e_2 and an h8.q_2 through two getters.
 */
package forms.field;

public interface FormNode {
    g8.e_2 getPath();

    h8.q_2 getSchema();
}
