/*
 * Pairs a ParamsBus with an HTTP method and wraps both in a RequestCall.
 */
package com.fendatro.sdk.net.http;

import java.util.List;

/**
 * A form POST; no builder here adds files, so the list is not sent.
 */
public class PostFormRequest {
    private final ParamsBus paramsBus;
    private String method;

    public PostFormRequest(ParamsBus paramsBus, List<PostFormBuilder.FileInput> files) {
        this.paramsBus = paramsBus;
    }

    /**
     * Returns this so the call chains before build. The name goes unchanged to setRequestMethod,
     * for example "POST".
     */
    public PostFormRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(paramsBus, method);
    }
}
