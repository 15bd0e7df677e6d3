/*
 * Carries a numeric result code and a message across an Android Parcel. writeToParcel writes the
 * code and then the message, and readFromParcel reads them back in that same order, so both must
 * change together. RESPONSE_OK and RESPONSE_ERROR are the code values defined here.
 */
package com.android.email.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceResponse implements Parcelable {
	public ServiceResponse(Parcel in) {
		readFromParcel(in);
	}

	public ServiceResponse(int code, String msg) {
		responseCode = code;
		responseMesssage = msg;
	}
	
	private void readFromParcel(Parcel in) {		
		responseCode = in.readInt();
		responseMesssage = in.readString();
	}
	
	public int getResponseCode() {
		return responseCode;
	}
	
	public String getResponseMessage() {
		return responseMesssage;
	}
	
	@Override
	public String toString() {
		return "Code: " + responseCode + ", Message: '" + responseMesssage + "'";
	}

	/**
	 * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<ServiceResponse> CREATOR = new Parcelable.Creator<ServiceResponse>() {
        @Override
        public ServiceResponse createFromParcel(Parcel in) {
            return new ServiceResponse(in);
        }

        @Override
        public ServiceResponse[] newArray(int size) {
            return new ServiceResponse[size];
        }
    };

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(responseCode);
		dest.writeString(responseMesssage);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	
	private int responseCode;
	private String responseMesssage;
	
	static public final int RESPONSE_OK = 0;
	static public final int RESPONSE_ERROR = 1;
}
