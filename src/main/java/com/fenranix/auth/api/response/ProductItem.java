/*
 * Purchasable product that Gson maps from short JSON keys (product_id, name, desc, imoney,
 * gmoney), with setters so callers can build or change one.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

public class ProductItem {
    @SerializedName("desc")
    private String description;
    /**
     * Kept as a String exactly as received, so any arithmetic needs parsing first.
     */
    @SerializedName("gmoney")
    private String gameMoney;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("name")
    private String productName;
    /**
     * Also a String; Gson accepts either a JSON string or a JSON number here and keeps its text,
     * so a price such as 0.99 is not rounded.
     */
    @SerializedName("imoney")
    private String realMoney;

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRealMoney() {
        return this.realMoney;
    }

    public void setRealMoney(String realMoney) {
        this.realMoney = realMoney;
    }

    public String getGameMoney() {
        return this.gameMoney;
    }

    public void setGameMoney(String gameMoney) {
        this.gameMoney = gameMoney;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
