package com.fenranix.auth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenranix.auth.api.response.ProductItem;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
    @Test
    public void productListArrivesAsInfoData() {
        Activity game = MemberKit.startSdk();
        List<Info> results = new ArrayList<>();
        SuperSDKManager.instance(game).getProductList(new SuperSDKCallback() {
            @Override
            public void onSuccess(Info info) {
                results.add(info);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                throw new AssertionError(errorInfo.getErrorMessage());
            }
        });
        TestServer.waitFor(() -> !results.isEmpty());
        List<ProductItem> products = results.get(0).getData();
        assertEquals(3, products.size());
        ProductItem second = products.get(1);
        assertEquals("item02 1200 gems 1200 gems for game 1001 120 1200", String.join(" ", second.getProductId(),
                second.getProductName(), second.getDescription(), second.getRealMoney(), second.getGameMoney()));
    }
}
