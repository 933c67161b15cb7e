// Stand-in for Google flexbox-layout (com.google.android.flexbox): wrapping constants; not the vendor's code.
package com.google.android.flexbox;

public @interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
}
