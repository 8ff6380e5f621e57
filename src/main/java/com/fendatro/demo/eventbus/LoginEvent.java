/*
 * An immutable event that carries a login outcome code from the SDK to the host.
 */
package com.fendatro.demo.eventbus;

/**
 * Posted on the EventBus: code 1, logged in; code 2, back to the phone page.
 */
public class LoginEvent {
    private final int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
