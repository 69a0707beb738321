/* Stand-in for the esafirm image picker's Image (not served): a picked file's name and path. */
package com.esafirm.imagepicker.model;

import java.io.Serializable;

public class Image implements Serializable {
    private final String name;
    private final String path;

    public Image(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
