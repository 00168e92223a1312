/*
 * Bean for one product variant with its own name, price, net price and discount figures, all
 * filled through setters. The main flag marks one variant apart from the others and is the only
 * value this class exposes through a getter.
 */
package com.almebex.app.lib.model;

public class Variant {

    private String id, name, price, discount, discountPercent, netprice;
    private boolean main;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setNetprice(String netprice) {
        this.netprice = netprice;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }
}
