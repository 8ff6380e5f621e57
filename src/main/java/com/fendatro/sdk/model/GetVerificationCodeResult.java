package com.fendatro.sdk.model;

/**
 * The backend's answer to a code request; that it arrived is what the phone page needs.
 */
public class GetVerificationCodeResult {
}
