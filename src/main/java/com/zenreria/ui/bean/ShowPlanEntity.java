/*
 * Plan summary that Android can pass through a Parcel, for example inside an Intent or Bundle.
 * Writing and reading must agree field for field, and both use the order id, uid, planId, goal,
 * description, cover.
 */
package com.zenreria.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowPlanEntity implements Parcelable{

    public String planId;
    public String cover;
    public String description;
    public String goal;
    public String id;
    public String uid;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the protected constructor; swapping two writes would silently put
        // values into the wrong fields when read back.
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.planId);
        dest.writeString(this.goal);
        dest.writeString(this.description);
        dest.writeString(this.cover);
    }

    /**
     * Leaves every field null, for callers that fill the public fields by hand.
     */
    public ShowPlanEntity() {
    }

    protected ShowPlanEntity(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.planId = in.readString();
        this.goal = in.readString();
        this.description = in.readString();
        this.cover = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, and newArray
     * supplies typed arrays when a list of them is unparceled.
     */
    public static final Parcelable.Creator<ShowPlanEntity> CREATOR = new Parcelable.Creator<ShowPlanEntity>() {
        @Override
        public ShowPlanEntity createFromParcel(Parcel source) {
            return new ShowPlanEntity(source);
        }

        @Override
        public ShowPlanEntity[] newArray(int size) {
            return new ShowPlanEntity[size];
        }
    };
}
