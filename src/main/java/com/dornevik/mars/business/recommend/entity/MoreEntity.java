/*
 * Adds nothing to Goods; it exists only as a distinct subtype.
 */
package com.dornevik.mars.business.recommend.entity;

import com.dornevik.mars.medium.base.entity.Goods;

public class MoreEntity extends Goods {

}
