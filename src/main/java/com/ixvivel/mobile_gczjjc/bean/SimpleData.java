package com.ixvivel.mobile_gczjjc.bean;

/**
 * An id with its display name, e.g. a province of the document tabs.
 */
public class SimpleData {
    private String id;
    private String name;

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
