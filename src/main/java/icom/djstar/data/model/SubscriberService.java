/*
 * Describes a subscriber's service status and parcels it field by field in one fixed order. It
 * covers the number, auto-detected number, service, expiry, Wi-Fi access, error fields, session,
 * email and carrier code. Static helpers work on raw phone numbers: refineMsisdn rewrites a
 * leading 0 or +84 to 84, and validatePhoneNumber picks a carrier code by prefix regex. The SMS
 * helpers use that carrier code to choose the register syntax and short code. getCarrierName turns
 * a stored carrier code back into a display name.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscriberService implements Parcelable {
	public static final String TAG = SubscriberService.class.getSimpleName();
	
	/**
	 * These codes are not final, so they can be reassigned at runtime; validatePhoneNumber returns
	 * them and getCarrierName compares against them.
	 */
	public static String CARRIER_VIETTEL = "Viettel";
	public static String CARRIER_MOBIPFONE = "VMS";
	public static String CARRIER_VINAPHONE = "GPC";
	public static String CARRIER_GTEL = "GTEL";
	public static String CARRIER_VIETNAMMOBILE = "VNMOBI";

	
	public String mMSISDN;
	public String mAutoDetectMSISDN;
	public String mService;
	public String mExpiryDate;
	public int mIsWiFiAccess = 0;
	public String mErrorCode;
	public String mErrorNo;
	public String mSession;
	public String mMessage;
	public String mEmail;
	public String mEmailStatus;
	public String mCarrierCode;

	
	public SubscriberService(){}

	public SubscriberService(String mMSISDN, String mService, String mExpiryDate) {
		super();
		this.mMSISDN = mMSISDN;
		this.mService = mService;
		this.mExpiryDate = mExpiryDate;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a change on one side must be made on the
	 * other.
	 */
	private SubscriberService(Parcel in) {
		mMSISDN = in.readString();
		mAutoDetectMSISDN = in.readString();
		mService = in.readString();
		mExpiryDate = in.readString();
		mIsWiFiAccess = in.readInt();
		mErrorCode = in.readString();
		mErrorNo = in.readString();
		mSession = in.readString();
		mMessage = in.readString();
		mEmail = in.readString();
		mEmailStatus = in.readString();
		mCarrierCode = in.readString();
		
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mMSISDN);
		dest.writeString(mAutoDetectMSISDN);
		dest.writeString(mService);
		dest.writeString(mExpiryDate);
		dest.writeInt(mIsWiFiAccess);
		dest.writeString(mErrorCode);
		dest.writeString(mErrorNo);
		dest.writeString(mSession);
		dest.writeString(mMessage);
		dest.writeString(mEmail);
		dest.writeString(mEmailStatus);
		dest.writeString(mCarrierCode);
		
	}

	public static final Parcelable.Creator<SubscriberService> CREATOR = new Parcelable.Creator<SubscriberService>() {
		public SubscriberService createFromParcel(Parcel in) {
			return new SubscriberService(in);
		}

		public SubscriberService[] newArray(int size) {
			return new SubscriberService[size];
		}
	};
	
	/**
	 * Only one leading prefix is rewritten: "0912345678" becomes "84912345678", "+84912345678"
	 * also becomes "84912345678", and "84912345678" comes back unchanged. A null argument throws
	 * NullPointerException.
	 */
	public static String refineMsisdn(String msisdn) {
		String res = msisdn;
		if (res.indexOf("0") == 0) {
			res = "84"+res.substring(1);
		} else if (res.indexOf("+84") == 0) {
			res = "84"+res.substring(3);
		}
		return res;
	}
	
	/**
	 * Each pattern is a country prefix (+84, 84 or 0) plus a carrier prefix, followed by a digit
	 * tail. When completely is true, the tail must be exactly seven digits, or six for GTel. When
	 * completely is false, the tail may be up to that many digits, so partly typed numbers still
	 * resolve. Patterns are tried in the order Viettel, MobiFone, Vinaphone, VietnamMobile, GTel,
	 * and the first full match wins; null means no carrier matched. Example: "0981234567" is 0, 98
	 * and seven digits, giving CARRIER_VIETTEL, while "098" matches only when completely is false.
	 */
	public static String validatePhoneNumber(String phoneNumber,boolean completely){
		String exViettel = "^(\\+84|84|0)(96|97|98|162|163|164|165|166|167|168|169)";
		String exMobiFone = "^(\\+84|84|0)(90|93|120|121|122|126|128)";
		String exVinaphone = "^(\\+84|84|0)(91|94|123|124|125|127|129)";
		String exGTel = "^(\\+84|84|0)(993|994|995|996|199\\d)";
		String exVietnamMobile = "^(\\+84|84|0)(92|188)";
		
		if (!completely) {
			exViettel+= "\\d{0,7}$";
			exMobiFone+= "\\d{0,7}$";
			exVinaphone+= "\\d{0,7}$";
			exGTel+= "\\d{0,6}$";
			exVietnamMobile+="\\d{0,7}$";
		} else {
			exViettel+= "\\d{7}$";
			exMobiFone+= "\\d{7}$";
			exVinaphone+= "\\d{7}$";
			exGTel+= "\\d{6}$";
			exVietnamMobile+="\\d{7}$";
		}
		if (phoneNumber.matches(exViettel))
			return CARRIER_VIETTEL;
		else if (phoneNumber.matches(exMobiFone))
			return CARRIER_MOBIPFONE;
		else if (phoneNumber.matches(exVinaphone))
			return CARRIER_VINAPHONE;
    	else if (phoneNumber.matches(exVietnamMobile))
    		return CARRIER_VIETNAMMOBILE;
    	else if (phoneNumber.matches(exGTel))
    		return CARRIER_GTEL;
    	
		return null;
	}
	
	/**
	 * Only numbers recognized as MobiFone get a choice between two syntaxes by the daily flag.
	 * Every other number, including unrecognized ones, gets the same syntax, and daily is ignored.
	 */
	public static String getSMSRegisterSyntax(String phonenumber,boolean daily) {
		if (CARRIER_MOBIPFONE.equals(SubscriberService.
				validatePhoneNumber(phonenumber, true))) {
			return daily  ? "DK B1" : "DK Bongda1";
		}
			
		return "DKB1";
	}
	
	/**
	 * Viettel numbers get one short code; all other numbers, including ones validatePhoneNumber
	 * cannot place, get the other.
	 */
	public static String getSMSShortCode(String phonenumber) {
		if (CARRIER_VIETTEL.equals(SubscriberService.
				validatePhoneNumber(phonenumber, true))) {
			return "9209";
		}
		
		return "1555";
	}
	
	/**
	 * The argument is not used; every number gets the same text.
	 */
	public static String getSMSCancelSyntax(String phonenumber){
			return "HUY BD\t";
	}
	
	public static String getSMSResetPasswordSyntax(String phonenumber){
			return "MK";
	}
	
	/**
	 * Compares mCarrierCode against the current carrier constants, so a null or unlisted code
	 * gives UNKNOWN.
	 */
	public String getCarrierName(){
		if(SubscriberService.CARRIER_MOBIPFONE.equals(mCarrierCode)){
			return "Mobifone";
		}else if(SubscriberService.CARRIER_VINAPHONE.equals(mCarrierCode)){
			return "Vinaphone";
		}else if(SubscriberService.CARRIER_VIETTEL.equals(mCarrierCode)){
			return "Viettel";
		}else if(SubscriberService.CARRIER_GTEL.equals(mCarrierCode)){
			return "GTel";
		}else if(SubscriberService.CARRIER_VIETNAMMOBILE.equals(mCarrierCode)){
			return "VietnamMobile";
		}
		
		return "UNKNOWN";
	}
	
	/**
	 * Shows the auto-detected number rather than mMSISDN.
	 */
	public String toString() {
		String res = "SDT: " + mAutoDetectMSISDN +", email: "+mEmail+", service: " +mService + ", expire: "+mExpiryDate+", wifi: " +mIsWiFiAccess+"\n";
		return res;
	}
}
