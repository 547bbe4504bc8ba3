/*
 * Plain holder pairing a style name with an image string, both written through setters.
 */
package com.beltetor.voicechanger.model;

public class StyleEntry {

    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
