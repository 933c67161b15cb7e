// Stand-in for Google flexbox-layout (com.google.android.flexbox): main-axis alignment constants; not the vendor's code.
package com.google.android.flexbox;

public @interface JustifyContent {
    int FLEX_START = 0;
}
