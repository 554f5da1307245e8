/*
 * Shows a question with one or two buttons, built through the nested builder. The builder collects
 * the title, message, button labels and click listeners. Its show() stores the texts in the
 * fragment's arguments Bundle, sets the listeners directly on the new fragment's fields, and shows
 * the fragment under a fixed tag. onCreateDialog then builds the AlertDialog from those arguments
 * and fields. The texts live in the arguments; the listeners live only in the fields.
 */
package icom.djstar.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * A question with a positive button and an optional negative one. Built and shown through
 * ConfirmationDialogFragmentBuilder.
 */
public class ConfirmationDialogFragment extends DialogFragment {

	private static final String FRAGMENT_TAG = "icom.djstar.dialogs.confirmationDialog";

	/**
	 * These Bundle keys are written by the builder's show() and read back in onCreateDialog, so
	 * both sides must use the same key.
	 */
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE = "positive";
	private static final String ARG_NEGATIVE = "negative";

	private DialogInterface.OnClickListener mPositiveListener;
	private DialogInterface.OnClickListener mNegativeListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// onCreateDialog needs the Bundle that the builder's show() sets before the fragment is
		// shown.
		Bundle args = getArguments();
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(args.getString(ARG_TITLE));
		builder.setMessage(args.getString(ARG_MESSAGE));
		// A button without a listener just closes the dialog; a button without a label is left out.
		if (args.getString(ARG_POSITIVE) != null) {
			builder.setPositiveButton(args.getString(ARG_POSITIVE), mPositiveListener);
		}
		if (args.getString(ARG_NEGATIVE) != null) {
			builder.setNegativeButton(args.getString(ARG_NEGATIVE), mNegativeListener);
		}
		return builder.create();
	}

	/**
	 * Collects the texts and the button actions, then shows the question over the activity.
	 */
	public static class ConfirmationDialogFragmentBuilder {
		private final FragmentActivity mActivity;
		private String mTitle;
		private String mMessage;
		private String mPositiveLabel;
		private DialogInterface.OnClickListener mPositiveListener;
		private String mNegativeLabel;
		private DialogInterface.OnClickListener mNegativeListener;

		public ConfirmationDialogFragmentBuilder(FragmentActivity activity) {
			mActivity = activity;
		}

		public ConfirmationDialogFragmentBuilder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public ConfirmationDialogFragmentBuilder setMessage(String message) {
			mMessage = message;
			return this;
		}

		/**
		 * A null label leaves the positive button out, because onCreateDialog adds it only for a
		 * non-null label.
		 */
		public ConfirmationDialogFragmentBuilder setPositiveButton(String label, DialogInterface.OnClickListener listener) {
			mPositiveLabel = label;
			mPositiveListener = listener;
			return this;
		}

		/** Optional; a null listener just closes the dialog. */
		public ConfirmationDialogFragmentBuilder setNegativeButton(String label, DialogInterface.OnClickListener listener) {
			mNegativeLabel = label;
			mNegativeListener = listener;
			return this;
		}

		public void show() {
			Bundle args = new Bundle();
			args.putString(ARG_TITLE, mTitle);
			args.putString(ARG_MESSAGE, mMessage);
			args.putString(ARG_POSITIVE, mPositiveLabel);
			args.putString(ARG_NEGATIVE, mNegativeLabel);
			// Each show() call makes a new fragment, so calling it twice shows two dialogs under
			// the same tag.
			ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
			dialogFragment.setArguments(args);
			// The builder is a nested class, so it may set these private fields directly.
			dialogFragment.mPositiveListener = mPositiveListener;
			dialogFragment.mNegativeListener = mNegativeListener;
			dialogFragment.show(mActivity.getSupportFragmentManager(), FRAGMENT_TAG);
		}
	}
}
