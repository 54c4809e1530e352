// Stand-in for the QQ SDK (com.tencent.tauth.IUiListener), which no registry serves: the result of a QQ request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
