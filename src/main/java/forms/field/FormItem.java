/*
 * Subtype of FormNode that adds no methods; LeafCollector casts Group children to it.
 */
package forms.field;

public interface FormItem extends FormNode {
}
