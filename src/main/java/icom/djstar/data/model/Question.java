package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A quiz question with two options; answer is the right option, 1 or 2. mt_true and mt_fail are
 * the titles shown after a right or a wrong answer.
 */
public class Question implements Parcelable {
	public int id;
	public String contents;
	public int answer;
	public String mt_true;
	public String mt_fail;
	public int type;
	public int point;
	private boolean isAnswered = false;

	public Question() {
	}

	public void setIsAnswered(boolean answered) {
		isAnswered = answered;
	}

	public boolean getIsAnswered() {
		return isAnswered;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private Question(Parcel in) {
		id = in.readInt();
		contents = in.readString();
		answer = in.readInt();
		mt_true = in.readString();
		mt_fail = in.readString();
		type = in.readInt();
		point = in.readInt();
		isAnswered = (in.readInt() == 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(contents);
		dest.writeInt(answer);
		dest.writeString(mt_true);
		dest.writeString(mt_fail);
		dest.writeInt(type);
		dest.writeInt(point);
		dest.writeInt(isAnswered ? 1 : 0);
	}

	public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
		public Question createFromParcel(Parcel in) {
			return new Question(in);
		}

		public Question[] newArray(int size) {
			return new Question[size];
		}
	};

	public String toString() {
		return "#" + id + " " + contents + " (answer " + answer + ", " + point + " points)";
	}
}
