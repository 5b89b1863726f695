// Stand-in for the QQ SDK's IUiListener (vendor SDK, not served): the answer to a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);
}
