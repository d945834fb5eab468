/*
 * Reply whose "data" array becomes a list of ProductItem, with status and message inherited from
 * CommonResponse.
 */
package com.fenranix.auth.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListResponse extends CommonResponse {
    @SerializedName("data")
    private List<ProductItem> productItemList;

    public List<ProductItem> getProductItemList() {
        return this.productItemList;
    }
}
