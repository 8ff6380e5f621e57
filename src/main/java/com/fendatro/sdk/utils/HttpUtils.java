/*
 * A stateless shared entry point. Each post() returns a fresh PostFormBuilder, so requests share
 * no builder state.
 */
package com.fendatro.sdk.utils;

import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.service.BaseService;

public class HttpUtils {
    private static final HttpUtils instance = new HttpUtils();

    public static HttpUtils getInstance() {
        return instance;
    }

    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * A POST to the backend's base address; addDo names the action.
     */
    public PostFormBuilder postBASE_URL() {
        // Reads BASE_URL at call time, so BASE_URL must be set before this runs.
        return post().url(BaseService.BASE_URL);
    }
}
