/*
 * Overrides the acceptance test so every well-formed JSON answer reaches onNext. Only non-JSON
 * bodies and transport failures still go to onError.
 */
package com.fendatro.sdk.net.http;

/**
 * Hands every parsed answer to onNext, whatever its ret: the caller decides on it.
 */
public abstract class MediaCallback<T> extends Callback<T> {
    public MediaCallback(Class<T> clazz) {
        super(clazz);
    }

    @Override
    boolean accepts(int ret) {
        return true;
    }
}
