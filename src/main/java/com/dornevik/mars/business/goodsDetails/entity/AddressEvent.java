/*
 * Fieldless kept class; an instance carries nothing beyond its type.
 */
package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

@Keep
public class AddressEvent {
}
