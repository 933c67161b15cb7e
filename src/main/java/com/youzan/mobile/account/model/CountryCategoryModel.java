package com.youzan.mobile.account.model;

import java.util.List;

/**
 * Country codes under one heading (e.g. an initial letter).
 */
public class CountryCategoryModel {
    public String category;
    public List<Country> countries;

    public static class Country {
        public String name;
        public String code;
    }
}
