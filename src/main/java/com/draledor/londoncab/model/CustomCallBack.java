/*
 * Callback that delivers either a typed result or an untyped error object.
 */
package com.draledor.londoncab.model;

public interface CustomCallBack<T> {
    void onComplete(T result);

    void onError(Object object);
}
