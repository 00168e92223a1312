/*
 * Mutable bean for one product row, filled through setters. GridProductAdapter reads the name,
 * image URL, price, net price, discount percent, label and variant info, and calls isEmpty on most
 * of them. Those fields must therefore be set to a string, empty when absent.
 */
package com.almebex.app.lib.model;

import java.util.ArrayList;

public class Product {

    /**
     * price is the list price, which the grid strikes through, and netprice is shown beside it.
     * discountPercent is a bare number to which the grid appends "% OFF".
     */
    private String id, name, imgUrl, price, discount, variantInfo, discountPercent, netprice, label;
    private String variantId, selectedVariantValue, variantName;
    private boolean giftCard;
    /**
     * The variant list is stored as given, not copied.
     */
    private ArrayList<Variant> variantList;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getVariantInfo() {
        return variantInfo;
    }

    public void setVariantInfo(String variantInfo) {
        this.variantInfo = variantInfo;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public String getNetprice() {
        return netprice;
    }

    public void setNetprice(String netprice) {
        this.netprice = netprice;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public void setGiftCard(boolean giftCard) {
        this.giftCard = giftCard;
    }

    public void setSelectedVariantValue(String selectedVariantValue) {
        this.selectedVariantValue = selectedVariantValue;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
    }

    public void setVariantList(ArrayList<Variant> variantList) {
        this.variantList = variantList;
    }
}
