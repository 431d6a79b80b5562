/*
 * Wraps a list of Profile entries for JSON printing and Android Parcel transport, written and read
 * as one typed list.
 */
package com.quarirex.jobboard.rest.v1_0.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.util.ArrayList;
import java.util.List;

public class ProfileListResponse implements Parcelable{

	private List<Profile> profile = new ArrayList<Profile>();

	public List<Profile> getProfile() {
		return profile;
	}

	/**
	 * Replaces the list object; the list passed here is the one writeToParcel later writes.
	 */
	public void setProfile(List<Profile> profile) {
		this.profile = profile;
	}

	@Override
	public String toString() {
		ObjectMapper mapper = new ObjectMapper();
		ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
		String json = null;
		try {
			// A JsonProcessingException is printed and leaves toString returning null.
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
        // Each Profile writes its own fields and nested positions; Profile.CREATOR rebuilds them
        // on read.
        dest.writeTypedList(profile);
    }

    public static final Creator<ProfileListResponse> CREATOR = new Creator<ProfileListResponse>() {
        @Override
        public ProfileListResponse createFromParcel(Parcel source) {
            return new ProfileListResponse(source);
        }

        @Override
        public ProfileListResponse[] newArray(int size) {
            return new ProfileListResponse[size];
        }
    };

    public ProfileListResponse(){

    }

    public ProfileListResponse(Parcel in){
        this();
        // Fills the list made by the field initialiser in place, so its order matches the written
        // list.
        in.readTypedList(profile, Profile.CREATOR);
    }
}
