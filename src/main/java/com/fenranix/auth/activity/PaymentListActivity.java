/*
 * Shows the payment items carried by the launching intent in a vertical list and acts on the item
 * the user taps. onCreate runs a fixed sequence, and each step uses what the step before it
 * created: orientation and layout, then an adapter filled from the PaymentParcelable, then view
 * lookup, then list wiring, then listeners. A tapped item with an empty url starts a purchase
 * through BillingServices. Any other url opens MemberArticleActivity, and if that activity returns
 * RESULT_CLOSE_PAGE this list finishes too.
 */
package com.fenranix.auth.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.adapter.MyAdapter;
import com.fenranix.auth.billing.BillingServices;
import com.fenranix.auth.model.IabModel;
import com.fenranix.auth.model.PaymentParcelable;
import com.fenranix.auth.utils.StringUtils;
import com.fenranix.auth.wrapper.SuperSDKBaseContextWrapper;

public class PaymentListActivity extends AppCompatActivity {
    private static final String EXTRA_PAYMENT = "extra_payment";
    private static final String EXTRA_MODEL = "extra_model";
    private MyAdapter myAdapter;
    private RecyclerView recyclerView;
    private ImageView imgClose;

    /**
     * Time of the last accepted item tap, in SystemClock.elapsedRealtime milliseconds; each tap is
     * checked against it for the one-second debounce.
     */
    private long lastClickTime = 0;

    private static final String INTENT_URL = "INTENT_URL";
    /**
     * Result code MemberArticleActivity returns to ask that this list close as well; any other
     * result leaves the list open.
     */
    private static final int RESULT_CLOSE_PAGE = 10001;

    private final MyAdapter.OnClickListener myAdapterClickListener = (url, model) -> {
        // Ignore clicks within one second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) return;
        // For example, a tap at 5000 ms is accepted and one at 5800 ms is dropped because 800 <
        // 1000, so the next accepted tap must come at 6000 ms or later.
        lastClickTime = SystemClock.elapsedRealtime();
        openPayment(url, model);
    };

    private final View.OnClickListener imgCloseClickListener = view -> finish();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SuperSDKBaseContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        init();
        initView();
        setRecyclerView();
        setListener();
    }

    private void setContentView() {
        // Only these two orientations are forced; any other SuperSDKManager.screenOrientation
        // value leaves the requested orientation unchanged.
        if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (SuperSDKManager.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_payment_list);
    }

    private void init() {
        Intent intent = getIntent();
        // The launching intent must carry a PaymentParcelable under EXTRA_PAYMENT, and its item
        // list becomes the adapter's data before the RecyclerView is attached.
        PaymentParcelable paymentParcelable = intent.getParcelableExtra(EXTRA_PAYMENT);
        this.myAdapter = new MyAdapter(this);
        this.myAdapter.setData(paymentParcelable.getPaymentItemList());
    }

    private void initView() {
        this.imgClose = findViewById(R.id.img_close);
        this.recyclerView = findViewById(R.id.recyclerView);
    }

    private void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(myAdapter);
    }

    private void setListener() {
        this.imgClose.setOnClickListener(imgCloseClickListener);
        this.myAdapter.setOnClickListener(myAdapterClickListener);
    }

    // An empty url starts a purchase, otherwise the url is opened as an article page
    private void openPayment(String url, IabModel model) {
        if (StringUtils.isEmpty(url)) {
            // BillingServices is a shared instance: the tapped model is set on it, and setup is
            // given this activity, before the purchase starts.
            BillingServices billingServices = BillingServices.getInstance().setIabModel(model).setup(PaymentListActivity.this);
            billingServices.startPurchase();
        } else {
            Intent intent = new Intent(PaymentListActivity.this, MemberArticleActivity.class);
            intent.putExtra(INTENT_URL, url);
            activityResultLauncher.launch(intent);
        }
    }

    /**
     * Registered in a field initializer so the launcher exists before the activity starts, as
     * AndroidX requires of registerForActivityResult.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_CLOSE_PAGE) {
                    finish();
                }
            });
}
