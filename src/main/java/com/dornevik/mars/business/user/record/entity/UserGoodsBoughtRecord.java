/*
 * One date's group of bought goods; the bought-goods list flattens these groups.
 */
package com.dornevik.mars.business.user.record.entity;

import com.dornevik.mars.medium.base.entity.Goods;

import java.util.List;

public class UserGoodsBoughtRecord {
    public String date;
    public List<Goods> list;
}
