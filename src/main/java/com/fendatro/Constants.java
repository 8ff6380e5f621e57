/*
 * A single static boolean, mutable and shared across the whole process.
 */
package com.fendatro;

public class Constants {
    /**
     * Set by the host to open the login dialog on the account page.
     */
    public static boolean FENDATRO_ISUPDATA_ACCOUNT = false;
}
