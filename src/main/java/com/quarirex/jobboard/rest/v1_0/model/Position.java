/*
 * Carries one offer, made of an account id and four parts, in a form Android can put in a Parcel.
 * Each part is its own Parcelable type, and Position writes it with writeParcelable. Every
 * writeToParcel must list its fields in the same order as the matching reader. That reader is the
 * Parcel constructor for Position and the CREATOR for each nested type. Within this code, the
 * fields have getters only and are filled only by those readers. toString prints the whole offer,
 * nested parts included, as indented JSON.
 */
package com.quarirex.jobboard.rest.v1_0.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.util.Date;

/**
 * One offer as shown on the detail screen. The offer page needs remuneration, detail and
 * organization to be non-null; infosSuivi is optional. Each part is parcelled through its own
 * CREATOR, which also keeps null parts null.
 */
public class Position implements Parcelable {

	private String accountId;

	private Remuneration remuneration;

	private Detail detail;

	private Organization organization;

	private InfosSuivi infosSuivi;

	public String getAccountId() {
		return accountId;
	}

	public Remuneration getRemuneration() {
		return remuneration;
	}

	public Detail getDetail() {
		return detail;
	}

	public Organization getOrganization() {
		return organization;
	}

	public InfosSuivi getInfosSuivi() {
		return infosSuivi;
	}

	@Override
	public String toString() {
		ObjectMapper mapper = new ObjectMapper();
		ObjectWriter ow = mapper.writer().withDefaultPrettyPrinter();
		String json = null;
		try {
			// Jackson walks the getters of Position and of each nested part, so the parts appear
			// as nested objects. By default it writes validateDate as a millisecond number. On a
			// JsonProcessingException, null is returned.
			json = ow.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return json;
	}

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel format: accountId, remuneration, detail, organization,
        // infosSuivi. Reordering or adding a field here without the same change in the Parcel
        // constructor shifts every later read onto the wrong value.
        dest.writeString(accountId);
        // writeParcelable records the part's class name before its fields, and readParcelable uses
        // that name to pick the CREATOR that rebuilds it.
        dest.writeParcelable(remuneration, flags);
        dest.writeParcelable(detail, flags);
        dest.writeParcelable(organization, flags);
        dest.writeParcelable(infosSuivi, flags);
    }

    /**
     * Android finds this static field by name whenever it rebuilds a Position from a parcel; it
     * hands the work to the Parcel constructor.
     */
    public static final Parcelable.Creator<Position> CREATOR = new Parcelable.Creator<Position>() {
        public Position createFromParcel(Parcel in) {
            return new Position(in);
        }

        // Called when a Position array is read from a parcel, to size it before each slot is
        // filled.
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };

    /**
     * Leaves every field null, so each getter returns null until the object is filled.
     */
    public Position() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Position(Parcel in) {
        // readParcelable needs a class loader to resolve the class names that writeParcelable
        // stored. Position's loader also loads its nested part classes.
        ClassLoader loader = Position.class.getClassLoader();
        accountId = in.readString();
        remuneration = in.readParcelable(loader);
        detail = in.readParcelable(loader);
        organization = in.readParcelable(loader);
        infosSuivi = in.readParcelable(loader);
    }

    /**
     * The offer's own fields. Codes are the ids of the model/ lookup classes (Statuts, Contrats,
     * ExperiencesDetailOffre, Fonctions); the flags are the strings "true"/"false".
     */
    public static class Detail implements Parcelable {

        /**
         * Every field but validateDate is kept as the text received; coordinates, counts and flags
         * must be parsed by whoever reads them.
         */
        private String title;
        private String latitude;
        private String longitude;
        private String indQualifieApec;
        private Date validateDate;
        private String formattedDescription;
        private String requiredExperienceLevel;
        private String jobCategory;
        private String numberToFill;
        private String contractType;
        private String dureeContrat;
        private String locationText;
        private String jobCode;
        private String confidential;

        public String getTitle() {
            return title;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getIndQualifieApec() {
            return indQualifieApec;
        }

        public Date getValidateDate() {
            return validateDate;
        }

        public String getFormattedDescription() {
            return formattedDescription;
        }

        public String getRequiredExperienceLevel() {
            return requiredExperienceLevel;
        }

        public String getJobCategory() {
            return jobCategory;
        }

        public String getNumberToFill() {
            return numberToFill;
        }

        public String getContractType() {
            return contractType;
        }

        public String getDureeContrat() {
            return dureeContrat;
        }

        public String getLocationText() {
            return locationText;
        }

        public String getJobCode() {
            return jobCode;
        }

        public String getConfidential() {
            return confidential;
        }

        public Detail() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Detail's parcel order is title, latitude, longitude, indQualifieApec, then the date
            // as a long, then the remaining nine strings; the CREATOR below reads them back in
            // exactly this order.
            dest.writeString(title);
            dest.writeString(latitude);
            dest.writeString(longitude);
            dest.writeString(indQualifieApec);
            // -1 stands for a null date
            dest.writeLong(validateDate == null ? -1 : validateDate.getTime());
            dest.writeString(formattedDescription);
            dest.writeString(requiredExperienceLevel);
            dest.writeString(jobCategory);
            dest.writeString(numberToFill);
            dest.writeString(contractType);
            dest.writeString(dureeContrat);
            dest.writeString(locationText);
            dest.writeString(jobCode);
            dest.writeString(confidential);
        }

        /**
         * The CREATOR can set Detail's private fields directly because it is declared inside
         * Detail; it needs no setters or constructor arguments.
         */
        public static final Parcelable.Creator<Detail> CREATOR = new Parcelable.Creator<Detail>() {
            public Detail createFromParcel(Parcel in) {
                Detail d = new Detail();
                d.title = in.readString();
                d.latitude = in.readString();
                d.longitude = in.readString();
                d.indQualifieApec = in.readString();
                // A date of 1386716400000 ms is written as that long and read back as an equal
                // Date.
                long time = in.readLong();
                d.validateDate = time == -1 ? null : new Date(time);
                d.formattedDescription = in.readString();
                d.requiredExperienceLevel = in.readString();
                d.jobCategory = in.readString();
                d.numberToFill = in.readString();
                d.contractType = in.readString();
                d.dureeContrat = in.readString();
                d.locationText = in.readString();
                d.jobCode = in.readString();
                d.confidential = in.readString();
                return d;
            }

            public Detail[] newArray(int size) {
                return new Detail[size];
            }
        };
    }

    /**
     * The recruiting company. logoUrl is a path relative to RestClient.IMAGES_BASE_URL.
     */
    public static class Organization implements Parcelable {

        private String commercialName;
        private String logoUrl;

        public String getCommercialName() {
            return commercialName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public Organization() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // commercialName then logoUrl. writeString(null) reads back as null, so a missing logo
            // stays missing.
            dest.writeString(commercialName);
            dest.writeString(logoUrl);
        }

        public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
            public Organization createFromParcel(Parcel in) {
                Organization o = new Organization();
                o.commercialName = in.readString();
                o.logoUrl = in.readString();
                return o;
            }

            public Organization[] newArray(int size) {
                return new Organization[size];
            }
        };
    }

    /**
     * The person who follows the offer.
     */
    public static class InfosSuivi implements Parcelable {

        private String prenom;
        private String nom;

        public String getPrenom() {
            return prenom;
        }

        public String getNom() {
            return nom;
        }

        public InfosSuivi() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // prenom then nom, the order the CREATOR reads.
            dest.writeString(prenom);
            dest.writeString(nom);
        }

        public static final Parcelable.Creator<InfosSuivi> CREATOR = new Parcelable.Creator<InfosSuivi>() {
            public InfosSuivi createFromParcel(Parcel in) {
                InfosSuivi s = new InfosSuivi();
                s.prenom = in.readString();
                s.nom = in.readString();
                return s;
            }

            public InfosSuivi[] newArray(int size) {
                return new InfosSuivi[size];
            }
        };
    }
}
