/*
 * An abstract class with only a public no-argument constructor that calls super.
 */
package com.draledor.londoncab.model.source;

public abstract class PlaceholderSourceF {
    public PlaceholderSourceF() {
        super();
    }
}
