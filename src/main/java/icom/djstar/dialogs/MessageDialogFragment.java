package icom.djstar.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * A message with a title, an optional icon and one OK button. Built and shown through
 * MessageDialogFragmentBuilder.
 */
public class MessageDialogFragment extends DialogFragment {

	private static final String FRAGMENT_TAG = "icom.djstar.dialogs.messageDialog";

	private static final String ARG_TITLE = "title";
	private static final String ARG_ICON = "icon";
	private static final String ARG_MESSAGE = "message";

	private DialogInterface.OnClickListener mOnClickListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(args.getString(ARG_TITLE));
		builder.setIcon(args.getInt(ARG_ICON));
		builder.setMessage(args.getString(ARG_MESSAGE));
		// A null listener just closes the dialog.
		builder.setPositiveButton(android.R.string.ok, mOnClickListener);
		return builder.create();
	}

	/**
	 * Collects the texts and the OK action, then shows the message over the activity.
	 */
	public static class MessageDialogFragmentBuilder {
		private final FragmentActivity mActivity;
		private String mTitle;
		private int mIcon;
		private String mMessage;
		private DialogInterface.OnClickListener mOnClickListener;

		public MessageDialogFragmentBuilder(FragmentActivity activity) {
			mActivity = activity;
		}

		public MessageDialogFragmentBuilder setTitle(String title) {
			mTitle = title;
			return this;
		}

		/** A drawable resource id; 0 shows no icon. */
		public MessageDialogFragmentBuilder setIcon(int icon) {
			mIcon = icon;
			return this;
		}

		/** A null message shows the title and button only. */
		public MessageDialogFragmentBuilder setMessage(String message) {
			mMessage = message;
			return this;
		}

		/** Called when OK is clicked. */
		public MessageDialogFragmentBuilder setOnClickListener(DialogInterface.OnClickListener listener) {
			mOnClickListener = listener;
			return this;
		}

		public void show() {
			Bundle args = new Bundle();
			args.putString(ARG_TITLE, mTitle);
			args.putInt(ARG_ICON, mIcon);
			args.putString(ARG_MESSAGE, mMessage);
			MessageDialogFragment dialogFragment = new MessageDialogFragment();
			dialogFragment.setArguments(args);
			dialogFragment.mOnClickListener = mOnClickListener;
			dialogFragment.show(mActivity.getSupportFragmentManager(), FRAGMENT_TAG);
		}
	}
}
