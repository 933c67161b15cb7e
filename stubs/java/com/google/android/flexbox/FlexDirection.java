// Stand-in for Google flexbox-layout (com.google.android.flexbox): main-axis direction constants; not the vendor's code.
package com.google.android.flexbox;

public @interface FlexDirection {
    int ROW = 0;
}
