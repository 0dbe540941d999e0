/** Stand-in for the lljjcoder city picker's DistrictBean: a picked district's name. */
package com.lljjcoder.bean;

public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
