/*
 * Stand-in for the channel SDK's error type (the channel's own SDK is outside code and is not
 * rebuilt here): a code and a message.
 */
package com.dorrevik;

public class DorrevikError {
    private final int code;
    private final String message;

    public DorrevikError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getMErrorCode() {
        return code;
    }

    public String getMErrorMessage() {
        return message;
    }
}
