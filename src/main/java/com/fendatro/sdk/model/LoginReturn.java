/*
 * A read-only response model: ret and msg give the outcome, and info carries the account's uid,
 * uname and p. LoginControl reads uid and uname from info, and AuthenticationNoticeDialogn reads
 * msg.
 */
package com.fendatro.sdk.model;

/**
 * The backend's answer to a login or registration.
 */
public class LoginReturn {
    private int ret;
    private String msg;
    private Info info;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String uid;
        private String uname;
        private String p;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getP() {
            return p;
        }
    }
}
