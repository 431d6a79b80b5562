/*
 * Wraps one search result: a list of filter entries and a list of PositionSearchItem results, both
 * starting empty, printable as pretty JSON and passable as an Android Parcel. The Parcel layout is
 * the filter list followed by the result list, each written as a typed list, and the Parcel
 * constructor refills the two existing lists in that same order.
 */
package com.quarirex.jobboard.rest.v1_0.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.util.ArrayList;
import java.util.List;

public class PositionSearchResponse implements Parcelable {

    /**
     * No setters exist; callers and the Parcel constructor fill these lists in place.
     */
    private List<PositionFilterListItem> positionFilterListItem = new ArrayList<PositionFilterListItem>();

	private List<PositionSearchItem> positionSearchItem = new ArrayList<PositionSearchItem>();

	public List<PositionFilterListItem> getPositionFilterListItem() {
		return positionFilterListItem;
	}

	public List<PositionSearchItem> getPositionSearchItem() {
		return positionSearchItem;
	}

	@Override
	public String toString() {
		ObjectMapper mapper = new ObjectMapper();
		ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
		String json = null;
		try {
			// Returns null after printing the trace if Jackson cannot serialize.
			json = ow.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return json;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(positionFilterListItem);
        dest.writeTypedList(positionSearchItem);
    }

    public static final Parcelable.Creator<PositionSearchResponse> CREATOR =
            new Parcelable.Creator<PositionSearchResponse>() {

            public PositionSearchResponse createFromParcel(Parcel in) {
                return new PositionSearchResponse(in);
            }

            public PositionSearchResponse[] newArray(int size) {
                return new PositionSearchResponse[size];
            }
        };


    public PositionSearchResponse(){

    }

    public PositionSearchResponse(Parcel in) {
        this();
        // readTypedList fills the list passed in, so the field lists must already exist; the reads
        // must stay in writeToParcel's order.
        in.readTypedList(positionFilterListItem, PositionFilterListItem.CREATOR);
        in.readTypedList(positionSearchItem, PositionSearchItem.CREATOR);
    }
}
