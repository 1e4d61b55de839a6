package com.draledor.londoncab.model;

/**
 * <p>
 * Callback that receives a {@link Result} when data arrives.
 * </p>
 */
public interface DataCallback<T> {

    /**
     * <p>
     * Called with the result once the data is available.
     * </p>
     *
     * @param result the result holding the data or the errors
     */
    void onComplete(Result<T> result);

    /**
     * Lets the caller stop waiting for a result.
     */
    void cancel();
}
