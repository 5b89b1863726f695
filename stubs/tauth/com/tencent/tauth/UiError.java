// Stand-in for the QQ SDK's UiError (vendor SDK, not served): why a QQ request failed.
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    /**
     * Unlike the QQ SDK, this takes no error code or detail.
     */
    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
