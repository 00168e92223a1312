/*
 * Plain holder for one category's name, id and image URL, filled through setters. Each field is
 * null until its setter is called.
 */
package com.almebex.app.lib.model;

public class Category {

    /**
     * imgUrl goes to GridProductAdapter.loadImage, so it must be a string, empty when there is no
     * picture.
     */
    private String name, id, imgUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
