/*
 * Data holder for a named collection: slogan, banner, link URL and its goods list.
 */
package com.dornevik.mars.business.recommend.entity;

import com.dornevik.mars.medium.base.entity.Goods;

import java.util.List;

public class Collection {
    public String name;

    public String slogan;

    public String banner;

    public String url;

    public List<Goods> items;
}
