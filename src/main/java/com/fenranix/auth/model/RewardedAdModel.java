/*
 * Carries four strings describing a rewarded-ad request (ad unit id, role id, order id, extra)
 * between Android components as a Parcelable, and can flatten them into a string map. Fields are
 * filled through the no-argument constructor and setters. writeToParcel and the Parcel constructor
 * must stay in the same field order.
 */
package com.fenranix.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdModel implements Parcelable {
    private String adUnitId;
    private String roleId;
    private String orderId;
    private String extra;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A Parcel is read back by position, so this write order must match the read order in the
        // Parcel constructor; reordering only one side would swap values between fields.
        parcel.writeString(adUnitId);
        parcel.writeString(roleId);
        parcel.writeString(orderId);
        parcel.writeString(extra);
    }

    public RewardedAdModel() {}

    protected RewardedAdModel(Parcel in) {
        adUnitId = in.readString();
        roleId = in.readString();
        orderId = in.readString();
        extra = in.readString();
    }

    /**
     * Required by Parcelable so the system can rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<RewardedAdModel> CREATOR = new Creator<RewardedAdModel>() {
        @Override
        public RewardedAdModel createFromParcel(Parcel in) {
            return new RewardedAdModel(in);
        }

        @Override
        public RewardedAdModel[] newArray(int size) {
            return new RewardedAdModel[size];
        }
    };

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Builds a new HashMap on each call with four fixed keys. Unset fields map to null, which
     * HashMap accepts.
     */
    public Map<String,String> toHashMap() {
        Map<String,String> map = new HashMap<>();
        map.put("adUnitId",this.getAdUnitId());
        map.put("roleId",this.getRoleId());
        map.put("orderId",this.getOrderId());
        map.put("extra",this.getExtra());

        return map;
    }
}
