// Stand-in for the QQ open SDK's IUiListener (callback of QQ sign-in and sharing).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
