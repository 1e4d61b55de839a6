package forms.field;

/**
 * Exposes a Field together with its validator and label objects.
 */
public interface FieldBinding {
    g8.e_2 getValidator();

    h8.q_2 getLabel();

    Field getField();
}
