package com.jallevio.hshz;

import java.io.Serializable;

/**
 * Passed between activities as a Serializable extra.
 */
public class UserInfo implements Serializable {

    private String name;
    private int age;

    public UserInfo(String name, int age) {
        this.name = name;
        this.age = age;
    }

    public String getName() {
        return name;
    }
}
