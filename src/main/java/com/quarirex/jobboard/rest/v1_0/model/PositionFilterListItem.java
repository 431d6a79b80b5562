package com.quarirex.jobboard.rest.v1_0.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Element of PositionSearchResponse.positionFilterListItem. No member is read anywhere in the
 * app, so it carries nothing; it exists to be parcelled with the search response.
 */
public class PositionFilterListItem implements Parcelable {

    public PositionFilterListItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<PositionFilterListItem> CREATOR =
            new Parcelable.Creator<PositionFilterListItem>() {
                public PositionFilterListItem createFromParcel(Parcel in) {
                    return new PositionFilterListItem();
                }

                public PositionFilterListItem[] newArray(int size) {
                    return new PositionFilterListItem[size];
                }
            };
}
