/*
 * Holds three wage strings, wageText, minimumWage and maximumWage, which are never parsed into
 * numbers. It offers getters only, prints itself as pretty JSON, and travels through an Android
 * Parcel in the order text, minimum, maximum.
 */
package com.quarirex.jobboard.rest.v1_0.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

public class Remuneration implements Parcelable{

	/**
	 * No setters exist; among the shown methods only the Parcel constructor assigns these fields.
	 */
	private String wageText;

	private String minimumWage;

	private String maximumWage;

	public String getWageText() {
		return wageText;
	}

	public String getMinimumWage() {
		return minimumWage;
	}

	public String getMaximumWage() {
		return maximumWage;
	}

	@Override
	public String toString() {
		ObjectMapper mapper = new ObjectMapper();
		ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
		String json = null;
		try {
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
        // The Parcel constructor reads the three strings back in this same order; a null string
        // survives the round trip.
        dest.writeString(wageText);
        dest.writeString(minimumWage);
        dest.writeString(maximumWage);
    }

    public static final Creator<Remuneration> CREATOR = new Creator<Remuneration>() {
        @Override
        public Remuneration createFromParcel(Parcel source) {
            return new Remuneration(source);
        }

        @Override
        public Remuneration[] newArray(int size) {
            return new Remuneration[size];
        }
    };

    public Remuneration(){

    }

    public Remuneration(Parcel in) {
        wageText = in.readString();
        minimumWage = in.readString();
        maximumWage = in.readString();
    }
}
