/*
 * Holds a purchase request with three string fields, and moves it through a Parcel so it can
 * travel in an Intent or Bundle. The Parcel constructor and writeToParcel must handle the fields
 * in the same order.
 */
package com.fenranix.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's purchase request: the Play product id, the standalone flag and an extra value that
 * travels with the purchase.
 */
public class IabModel implements Parcelable {
    /**
     * Set through the setters; each field is null until then and stays null through a Parcel.
     */
    private String productId;
    private String standAlone;
    private String extra;

    public IabModel() {
    }

    /**
     * Reads in the order productId, standAlone, extra; adding a field means changing both this and
     * writeToParcel.
     */
    protected IabModel(Parcel in) {
        productId = in.readString();
        standAlone = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Same order as the Parcel constructor reads.
        parcel.writeString(productId);
        parcel.writeString(standAlone);
        parcel.writeString(extra);
    }

    @Override
    public int describeContents() {
        // 0, because the object carries no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to create typed arrays.
     */
    public static final Creator<IabModel> CREATOR = new Creator<IabModel>() {
        @Override
        public IabModel createFromParcel(Parcel in) {
            return new IabModel(in);
        }

        @Override
        public IabModel[] newArray(int size) {
            return new IabModel[size];
        }
    };

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStandAlone() {
        return standAlone;
    }

    public void setStandAlone(String standAlone) {
        this.standAlone = standAlone;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
