/*
 * Public fields make up the request body. The two-argument constructor leaves loginProvider and
 * captchaToken null, and the empty one leaves every field null.
 */
package za.co.immedia.alchemy.models;

/** Asks the server for a one-time PIN, sent by SMS to the identity (a phone number with its country code). */
public class OtpToken {

    public String identity;
    public String deviceType;
    public String loginProvider;
    /** The reCAPTCHA token of a resend, when the tenant asks for one. */
    public String captchaToken;

    public OtpToken() {
    }

    public OtpToken(String identity, String deviceType) {
        this.identity = identity;
        this.deviceType = deviceType;
    }
}
