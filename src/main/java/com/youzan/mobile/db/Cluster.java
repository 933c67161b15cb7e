package com.youzan.mobile.db;

/**
 * One key/value row of the cluster store (greenDAO entity of {@link ClusterDao}).
 */
public class Cluster {
    private String key;
    private String value;

    public Cluster() {
    }

    public Cluster(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
