/*
 * Extends the position model with search-result data: highlight title, position text, logo path
 * and URL, score, infosSuivi, parentCodeNaf and clientReel. It declares its own private copies of
 * the parent's fields and overrides the matching getters and setters to use them, so values set
 * through a PositionSearchItem live in this class. codeNaf is the exception: it exists only in the
 * parent and is reached through the inherited getCodeNaf and setCodeNaf. It has its own Parcel
 * layout and CREATOR, inherits toString, and makes Jackson skip unknown JSON keys.
 */
package com.quarirex.jobboard.rest.v1_0.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PositionSearchItem extends PositionItem implements Parcelable {

	/**
	 * Shadows PositionItem.accountId; the same holds for each field down to indQualifieApec except
	 * infosSuivi, which has no parent counterpart.
	 */
	private String accountId;

	private String title;

	private String commercialName;

	private String locationText;

	private String validationDate;

	private String latitude;

	private String longitude;

	private Boolean localizable;

	private Boolean confidential;

	private String infosSuivi;

	private Boolean indQualifieApec;

    /**
     * The fields from here down exist only in this class; their setters follow the overrides and
     * their getters close the class.
     */
    private String titleForHighlight;

    private String positionText;

    private String logoPath;

    private String logoUrl;

    private String score;

    private String parentCodeNaf;

    private String clientReel;



	@Override
	public String getAccountId() {
		return accountId;
	}

	@Override
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getCommercialName() {
		return commercialName;
	}

	@Override
	public void setCommercialName(String commercialName) {
		this.commercialName = commercialName;
	}

	@Override
	public String getLocationText() {
		return locationText;
	}

	@Override
	public void setLocationText(String locationText) {
		this.locationText = locationText;
	}

    @Override
	public Date getValidationDate() {
        if ( validationDate == null )
            return new Date(1);
        DateFormat df = new SimpleDateFormat("yyyy-MM-ddZ");
        Date date = null;
        try {
            date = df.parse(validationDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
	}

    @Override
    public String getStringValidationDate() {
        return validationDate;
    }

    @Override
	public void setValidationDate(String validationDate) {
		this.validationDate = validationDate;
	}

    @Override
	public String getLatitude() {
		return latitude;
	}

    @Override
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

    @Override
	public String getLongitude() {
		return longitude;
	}

    @Override
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

    @Override
	public Boolean getLocalizable() {
		return localizable;
	}

    @Override
	public void setLocalizable(Boolean localizable) {
		this.localizable = localizable;
	}

    @Override
	public Boolean getConfidential() {
		return confidential;
	}

    @Override
	public void setConfidential(Boolean confidential) {
		this.confidential = confidential;
	}

	public String getInfosSuivi() {
		return infosSuivi;
	}

	public void setInfosSuivi(String infosSuivi) {
		this.infosSuivi = infosSuivi;
	}

    @Override
	public Boolean getIndQualifieApec() {
		return indQualifieApec;
	}

    @Override
	public void setIndQualifieApec(Boolean indQualifieApec) {
		this.indQualifieApec = indQualifieApec;
	}

    public void setTitleForHighlight(String titleForHighlight) {
        this.titleForHighlight = titleForHighlight;
    }

    public void setPositionText(String positionText) {
        this.positionText = positionText;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setParentCodeNaf(String parentCodeNaf) {
        this.parentCodeNaf = parentCodeNaf;
    }

    public void setClientReel(String clientReel) {
        this.clientReel = clientReel;
    }

    /**
     * Leaves every field null; the parent's no-arg constructor runs first.
     */
    public PositionSearchItem(){

    }
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This class's fields and the parent's codeNaf are written, in this order. A null flag is
	 * written as 0, so after a round trip it reads back as false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(accountId);
		dest.writeString(title);
		dest.writeString(commercialName);
		dest.writeString(locationText);
		dest.writeString(validationDate);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeByte((byte) (localizable != null && localizable ? 1 : 0));
		dest.writeByte((byte) (confidential != null && confidential ? 1 : 0));
		// infosSuivi sits in the slot where PositionItem's layout has codeNaf, so a parcel written
		// by one class cannot be read with the other's CREATOR.
		dest.writeString(infosSuivi);
		dest.writeByte((byte) (indQualifieApec != null && indQualifieApec ? 1 : 0));
		// codeNaf has no field here, so it is taken from the parent through the inherited getter.
		dest.writeString(getCodeNaf());
		// The seven search-only strings close the parcel; a new field goes after clientReel here
		// and is read at the end of PositionSearchItem(Parcel).
		dest.writeString(titleForHighlight);
		dest.writeString(positionText);
		dest.writeString(logoPath);
		dest.writeString(logoUrl);
        dest.writeString(score);
        dest.writeString(parentCodeNaf);
        dest.writeString(clientReel);
	}
	/**
	 * Rebuilds items through PositionSearchItem(Parcel); PositionSearchResponse uses it to restore
	 * its result list.
	 */
	public static final Parcelable.Creator<PositionSearchItem> CREATOR =
			new Parcelable.Creator<PositionSearchItem>() {
				public PositionSearchItem createFromParcel(Parcel in) {
					return new PositionSearchItem(in);
				}

				public PositionSearchItem[] newArray(int size) {
					return new PositionSearchItem[size];
				}
			};

	/**
	 * The no-arg PositionItem constructor runs implicitly, and codeNaf goes back through its
	 * setter. The reads must follow writeToParcel's order.
	 */
	public PositionSearchItem(Parcel in) {
		accountId = in.readString();
		title = in.readString();
		commercialName = in.readString();
		locationText = in.readString();
		validationDate = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		// A 1 byte gives TRUE and 0 gives FALSE, never null.
		localizable = in.readByte() != 0;
		confidential = in.readByte() != 0;
		infosSuivi = in.readString();
		indQualifieApec = in.readByte() != 0;
		setCodeNaf(in.readString());
		titleForHighlight = in.readString();
		positionText = in.readString();
		logoPath = in.readString();
		logoUrl = in.readString();
		score = in.readString();
        parentCodeNaf = in.readString();
        clientReel = in.readString();
	}

    public String getTitleForHighlight() {
        return titleForHighlight;
    }

    public String getPositionText() {
        return positionText;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getScore() {
        return score;
    }

    public String getParentCodeNaf() {
        return parentCodeNaf;
    }

    public String getClientReel() {
        return clientReel;
    }
}
