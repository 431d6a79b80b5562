/*
 * Holds one job position as string and Boolean fields, set through setters, and renders it as
 * pretty JSON in toString or as an Android Parcel. The validation date is kept as the raw text
 * received and is parsed into a Date again on each call to getValidationDate. writeToParcel and
 * the Parcel constructor walk the same eleven values in the same order, so the two must always
 * change together.
 */
package com.quarirex.jobboard.rest.v1_0.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PositionItem implements Parcelable {

	private String accountId;

	private String title;

	private String commercialName;

	private String locationText;

	/**
	 * Raw date text; getValidationDate parses it on demand, while getStringValidationDate returns
	 * it unchanged.
	 */
	private String validationDate;

	private String latitude;

	private String longitude;

	private Boolean localizable;

	private Boolean confidential;

	private String codeNaf;

	private Boolean indQualifieApec;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCommercialName() {
		return commercialName;
	}

	public void setCommercialName(String commercialName) {
		this.commercialName = commercialName;
	}

	public String getLocationText() {
		return locationText;
	}

	public void setLocationText(String locationText) {
		this.locationText = locationText;
	}

	public Date getValidationDate() {
        // A missing date yields a Date one millisecond after the epoch, not null.
        if ( validationDate == null )
            return new Date(1);
        // The pattern wants year-month-day followed directly by a zone offset such as +0100; the
        // result is midnight of that day in that zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-ddZ");
        Date date = null;
        try {
            // Text that does not match, such as a date with no offset, throws ParseException,
            // which is printed and leaves the method returning null.
            date = df.parse(validationDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
	}

    public String getStringValidationDate() {
        return validationDate;
    }

	public void setValidationDate(String validationDate) {
		this.validationDate = validationDate;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public Boolean getLocalizable() {
		return localizable;
	}

	public void setLocalizable(Boolean localizable) {
		this.localizable = localizable;
	}

	public Boolean getConfidential() {
		return confidential;
	}

	public void setConfidential(Boolean confidential) {
		this.confidential = confidential;
	}

	public String getCodeNaf() {
		return codeNaf;
	}

	public void setCodeNaf(String codeNaf) {
		this.codeNaf = codeNaf;
	}

	public Boolean getIndQualifieApec() {
		return indQualifieApec;
	}

	public void setIndQualifieApec(Boolean indQualifieApec) {
		this.indQualifieApec = indQualifieApec;
	}

	@Override
	public String toString() {
		// Jackson reads the public getters, so the JSON shows the date twice: parsed under
		// validationDate and raw under stringValidationDate. On a JsonProcessingException the
		// trace is printed and null is returned.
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
        // Order is seven strings, two flag bytes, codeNaf, then one flag byte;
        // PositionItem(Parcel) reads in this same order, so a new field needs a matching read at
        // the same place.
        dest.writeString(accountId);
        dest.writeString(title);
        dest.writeString(commercialName);
        dest.writeString(locationText);
        dest.writeString(validationDate);
        dest.writeString(latitude);
        dest.writeString(longitude);
        // Each flag becomes one byte: 1 only for TRUE, 0 for FALSE or null.
        dest.writeByte((byte) (localizable != null && localizable ? 1 : 0));
        dest.writeByte((byte) (confidential != null && confidential ? 1 : 0));
        dest.writeString(codeNaf);
        dest.writeByte((byte) (indQualifieApec != null && indQualifieApec ? 1 : 0));
    }

    public static final Parcelable.Creator<PositionItem> CREATOR = new Parcelable.Creator<PositionItem>() {
        public PositionItem createFromParcel(Parcel in) {
            return new PositionItem(in);
        }

        public PositionItem[] newArray(int size) {
            return new PositionItem[size];
        }
    };

    public PositionItem() {

    }

    public PositionItem(Parcel in) {
        accountId = in.readString();
        title = in.readString();
        commercialName = in.readString();
        locationText = in.readString();
        validationDate = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        // Any nonzero byte reads as true, so a flag written from null comes back as false.
        localizable = in.readByte() != 0;
        confidential = in.readByte() != 0;
        codeNaf = in.readString();
        indQualifieApec = in.readByte() != 0;
    }
}
