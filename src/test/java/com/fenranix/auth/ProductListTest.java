/*
 * Checks that the product list arrives as the data of the info callback: three items, with the
 * second one's fields matching the test server.
 */
package com.fenranix.auth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenranix.auth.api.response.ProductItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
    @Test
    public void productListArrivesAsInfoData() {
        Activity game = SignInKit.startSdk(false);
        SignInKit cb = new SignInKit();
        SuperSDKManager.instance(game).getProductList(cb);
        List<ProductItem> products = cb.waitInfo().getData();
        assertEquals(3, products.size());
        ProductItem second = products.get(1);
        // The fields are joined with spaces and compared as one string, so any single mismatch
        // fails with the whole line shown: id item02, name, description, real money 120, game
        // money 1200.
        assertEquals("item02 1200 gems 1200 gems for game 1001 120 1200", String.join(" ", second.getProductId(),
                second.getProductName(), second.getDescription(), second.getRealMoney(), second.getGameMoney()));
    }
}
