/*
 * Width and height pair with value equality. Both fields are public and can change, so the results
 * of equals and hashCode change when either field is changed.
 */
package app.model;

/** Represents a simple width/height model for view dimension needs. */
public final class ViewDimension {
    public int width;

    public int height;

    public ViewDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ViewDimension)) {
            return false;
        }
        ViewDimension otherTyped = (ViewDimension) other;
        if (this.width != otherTyped.width) {
            return false;
        }
        return this.height == otherTyped.height;
    }

    @Override
    public int hashCode() {
        // Width is weighted by 31 so that swapped sizes usually hash differently. For example, 2x3
        // gives 65 and 3x2 gives 96.
        return this.width * 31 + this.height;
    }

    @Override
    public String toString() {
        return "ViewDimension(width=" + this.width + ", height=" + this.height + ")";
    }
}
