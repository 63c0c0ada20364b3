/*
 * A plain id and name pair whose toString prints both values in single quotes.
 */
package com.valdanix.binpoint.model;

public class SimpleModel {
    public String id;
    public String name;

    @Override
    public String toString() {
        return "SimpleModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
