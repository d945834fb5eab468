/*
 * Payment option that Gson fills from "name" and "link", optionally paired with an IabModel, and
 * that Android can pass between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same three values in the same order, because a Parcel stores no
 * field names.
 */
package com.fenranix.auth.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenranix.auth.model.IabModel;

public class PaymentItem implements Parcelable {
    /**
     * Android calls this to rebuild instances from a Parcel through the protected constructor, and
     * to size arrays of them.
     */
    public static final Parcelable.Creator<PaymentItem> CREATOR = new Parcelable.Creator<PaymentItem>() {
        @Override
        public PaymentItem createFromParcel(Parcel parcel) {
            return new PaymentItem(parcel);
        }

        @Override
        public PaymentItem[] newArray(int size) {
            return new PaymentItem[size];
        }
    };
    private IabModel iabModel;
    @SerializedName("name")
    private String paymentName;
    @SerializedName("link")
    private String paymentLink;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.paymentName);
        parcel.writeString(this.paymentLink);
        parcel.writeParcelable(this.iabModel, flags);
    }

    /**
     * No-argument constructor that Gson can use before setting fields by reflection.
     */
    public PaymentItem() {
    }

    protected PaymentItem(Parcel parcel) {
        this.paymentName = parcel.readString();
        this.paymentLink = parcel.readString();
        // IabModel's class loader lets the Parcel locate that class while unmarshalling.
        this.iabModel = parcel.readParcelable(IabModel.class.getClassLoader());
    }

    public String getPaymentName() {
        return this.paymentName;
    }

    public String getPaymentLink() {
        return this.paymentLink;
    }

    public IabModel getIabModel() {
        return this.iabModel;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public void setIabModel(IabModel iabModel) {
        this.iabModel = iabModel;
    }
}
