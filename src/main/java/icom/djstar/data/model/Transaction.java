package icom.djstar.data.model;

/**
 * One row of the transaction history. All fields are display text, mPrice included.
 */
public class Transaction {
	public String mType;
	public String mDescription;
	public String mPrice;
	public String mDate;

	public String toString() {
		return mDate + ": " + mType + " - " + mDescription + " - " + mPrice;
	}
}
