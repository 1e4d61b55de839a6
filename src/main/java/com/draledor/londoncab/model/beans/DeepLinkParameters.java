/*
 * Immutable pair of deep-link source and medium values.
 */
package com.draledor.londoncab.model.beans;

public class DeepLinkParameters {

    private final String custSource;
    private final String custMedium;

    public DeepLinkParameters(String custSource, String custMedium) {
        this.custSource = custSource;
        this.custMedium = custMedium;
    }

    public String getCustMedium() {
        return custMedium;
    }

    public String getCustSource() {
        return custSource;
    }

    /**
     * True when at least one value is non-null and non-empty: (null, "email") gives true, while
     * ("", null) gives false.
     */
    public boolean hasAnyValue() {
        return !(this.custSource == null || this.custSource.isEmpty()) ||
                !(this.custMedium == null || this.custMedium.isEmpty());
    }

    @Override
    public String toString() {
        return "DeepLinkParameters{" +
                "custSource='" + custSource + '\'' +
                ", custMedium='" + custMedium + '\'' +
                '}';
    }
}
