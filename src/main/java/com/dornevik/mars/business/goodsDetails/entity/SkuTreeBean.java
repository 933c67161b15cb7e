package com.dornevik.mars.business.goodsDetails.entity;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * One spec of the goods (e.g. colour): its name k, the key ks ("s1".."s5") under which each SKU of
 * SkusBean.list names its value, and the values v.
 */
@Keep
public class SkuTreeBean implements Serializable {

    public String k;

    public String ks;

    public List<VBean> v;

    public List<VBean> getV() {
        return v;
    }

    @Keep
    public static class VBean implements Serializable {

        public String id;

        public String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
