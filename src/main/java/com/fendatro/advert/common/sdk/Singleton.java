/*
 * A lazy, synchronized holder: each Singleton object builds its instance once through the
 * subclass's of() and returns that same one after.
 */
package com.fendatro.advert.common.sdk;

/**
 * create() makes the instance with of() the first time and returns that same one after.
 */
public abstract class Singleton<T> {
    private T instance;

    public abstract T of();

    public synchronized T create() {
        if (instance == null) {
            instance = of();
        }
        return instance;
    }
}
