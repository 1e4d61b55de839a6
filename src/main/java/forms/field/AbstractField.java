/*
 * Base Field that supplies only toString, built from getName and getDefaultValue; subclasses
 * provide every Field method.
 */
package forms.field;

public abstract class AbstractField implements Field {
    @Override
    public String toString() {
        return "The field " + this.getName() + " (default value is " + this.getDefaultValue() + ")";
    }
}
