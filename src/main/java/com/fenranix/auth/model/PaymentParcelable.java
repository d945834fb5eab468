/*
 * Wraps the payment list so that it can be put in an Intent. writeTypedList and
 * createTypedArrayList handle each item through PaymentItem's own Parcelable code.
 */
package com.fenranix.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenranix.auth.api.response.PaymentItem;

import java.util.List;

/**
 * Carries the payment list to PaymentListActivity inside an Intent.
 */
public class PaymentParcelable implements Parcelable {
    /**
     * The constructor keeps the list it is given, not a copy.
     */
    private final List<PaymentItem> paymentItemList;

    public PaymentParcelable(List<PaymentItem> paymentItemList) {
        this.paymentItemList = paymentItemList;
    }

    protected PaymentParcelable(Parcel in) {
        // Rebuilds the list with PaymentItem.CREATOR; this must mirror the writeTypedList call
        // below.
        paymentItemList = in.createTypedArrayList(PaymentItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(paymentItemList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentParcelable> CREATOR = new Creator<PaymentParcelable>() {
        @Override
        public PaymentParcelable createFromParcel(Parcel in) {
            return new PaymentParcelable(in);
        }

        @Override
        public PaymentParcelable[] newArray(int size) {
            return new PaymentParcelable[size];
        }
    };

    /**
     * On the receiving side, this is the list rebuilt from the Parcel, not the sender's object.
     */
    public List<PaymentItem> getPaymentItemList() {
        return paymentItemList;
    }
}
