// Stand-in for the vivo push SDK (com.vivo.push): push switch state callback; not the vendor's code.
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
