/*
 * Describes one profile: a title, a number, a favorite flag, a position count and a list of
 * PositionItem entries. It prints itself as pretty JSON through Jackson and travels through an
 * Android Parcel, where writeToParcel and the Parcel constructor share a fixed order of title,
 * number, flag, count and list.
 */
package com.quarirex.jobboard.rest.v1_0.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.util.ArrayList;
import java.util.List;

public class Profile implements  Parcelable {

	private String title;

	private Long numProfile;

	private Boolean favorite;

	private Long nbPositions;

	/**
	 * Starts null; among the shown methods only the Parcel constructor and setPosition assign it.
	 */
	private List<PositionItem> position;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getNumProfile() {
		return numProfile;
	}

	public void setNumProfile(Long numProfile) {
		this.numProfile = numProfile;
	}

	public Boolean getFavorite() {
		return favorite;
	}

	public void setFavorite(Boolean favorite) {
		this.favorite = favorite;
	}

	public Long getNbPositions() {
		return nbPositions;
	}

	public void setNbPositions(Long nbPositions) {
		this.nbPositions = nbPositions;
	}

	public List<PositionItem> getPosition() {
		return position;
	}

	public void setPosition(List<PositionItem> position) {
		this.position = position;
	}

	@Override
	public String toString() {
		ObjectMapper mapper = new ObjectMapper();
		ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
		String json = null;
		try {
			// On a JsonProcessingException the trace is printed and null is returned.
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
        dest.writeString(title);
        // writeValue tags each Long with its type so null survives, unlike the favorite byte,
        // which flattens null to false.
        dest.writeValue(numProfile);
        dest.writeByte((byte) ((favorite != null && favorite) ? 1 : 0));
        dest.writeValue(nbPositions);
        // Each element is written with its own writeToParcel and read back through
        // PositionItem.CREATOR; a null list is written as a count of -1 and comes back as an empty
        // list.
        dest.writeTypedList(position);
    }

    public static final Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    public Profile(){

    }

    /**
     * A fresh list is created before readTypedList because that call fills the list passed to it.
     * favorite reads back as true for any nonzero byte (false for a null), and the two Longs come
     * back as written, null included.
     */
    public Profile(Parcel in) {
        title = in.readString();
        numProfile = (Long) in.readValue(Long.class.getClassLoader());
        favorite = in.readByte() != 0;
        nbPositions = (Long) in.readValue(Long.class.getClassLoader());
        position = new ArrayList<PositionItem>();
        in.readTypedList(position, PositionItem.CREATOR);
    }
}
