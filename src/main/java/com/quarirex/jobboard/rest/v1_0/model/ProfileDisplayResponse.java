/*
 * Wraps a list of PositionItem entries that starts empty and is reachable only through its getter,
 * and carries it as pretty JSON in toString or as a single typed list in an Android Parcel.
 */
package com.quarirex.jobboard.rest.v1_0.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.util.ArrayList;
import java.util.List;

public class ProfileDisplayResponse implements Parcelable{

	private List<PositionItem> position = new ArrayList<PositionItem>();

	public List<PositionItem> getPosition() {
		return position;
	}

	@Override
	public String toString() {
		ObjectMapper mapper = new ObjectMapper();
		ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
		String json = null;
		try {
			// Null comes back if Jackson fails; the trace is printed.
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
        // Each item goes through its own writeToParcel; the Parcel constructor reads them with
        // PositionItem.CREATOR.
        dest.writeTypedList(position);
    }

    public static final Creator<ProfileDisplayResponse> CREATOR = new Creator<ProfileDisplayResponse>() {
        @Override
        public ProfileDisplayResponse createFromParcel(Parcel source) {
            return new ProfileDisplayResponse(source);
        }

        @Override
        public ProfileDisplayResponse[] newArray(int size) {
            return new ProfileDisplayResponse[size];
        }
    };

    public ProfileDisplayResponse(){

    }

    public ProfileDisplayResponse(Parcel in){
        this();
        // readTypedList fills the already created list in place; it does not replace the field.
        in.readTypedList(position, PositionItem.CREATOR);
    }
}
