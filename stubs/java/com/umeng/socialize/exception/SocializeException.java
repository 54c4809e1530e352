// Stand-in for Umeng social (com.umeng.socialize): an error of a sign-in.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    public SocializeException(String message) {
        super(message);
    }
}
