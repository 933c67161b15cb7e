// Stand-in for the QQ open SDK (com.tencent.tauth): share result callback; not the vendor's code.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
