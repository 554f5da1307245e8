/*
 * Asks the user to confirm leaving and reports the choice through ExitConfirmDialogListener.
 * show() commits the removal of any dialog under the tag as a back stack entry, then shows a new
 * one built by newInstance with the given listener. The negative button and a cancel both call
 * onExitCancel, and the positive button calls onExitConfirm. With no listener set, nothing is
 * reported. dismiss() removes the tagged dialog without a back stack entry.
 */
package icom.djstar.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import mobile.tvshow.R;

public final class ExitConfirmationDialogFragment extends DialogFragment {

    private static final String FRAGMENT_TAG =
            "namviet.mfilmdialogs.exitDialog";

    /**
     * May stay null when no listener was passed and the activity does not implement the interface,
     * so each call site checks it first.
     */
    private ExitConfirmDialogListener mExitConfirmDialogListener;
    
    private static ExitConfirmationDialogFragment newInstance(ExitConfirmDialogListener dialogListener) {
        final ExitConfirmationDialogFragment dialogFragment = new ExitConfirmationDialogFragment();
        dialogFragment.mExitConfirmDialogListener = dialogListener;
        return dialogFragment;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A dialog the system recreates (e.g. on rotation) gets no listener from show(); an
        // activity that listens takes its place.
        if (null == mExitConfirmDialogListener && getActivity() instanceof ExitConfirmDialogListener) {
            mExitConfirmDialogListener = (ExitConfirmDialogListener) getActivity();
        }

        builder.setTitle(R.string.s_quit);
        builder.setMessage(R.string.s_exit_confirmation);        
        builder.setIcon(android.R.drawable.ic_dialog_info);

        // Lets Back and an outside tap cancel the dialog, which goes to onCancel rather than to
        // either button.
        setCancelable(true);
        

        
        // set the close button
        builder.setNegativeButton(R.string.s_turnback, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != mExitConfirmDialogListener) {
                	mExitConfirmDialogListener.onExitCancel();
                }
            }
        });
        
        // set the quit button
        builder.setPositiveButton(R.string.s_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != mExitConfirmDialogListener) {
                	mExitConfirmDialogListener.onExitConfirm();
                }
            }
        });
        
        // build dialog
        return builder.create();
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
    	super.onCancel(dialog);
        // Cancelling counts as turning back, so the listener gets the same onExitCancel as from
        // the negative button.
        if (null != mExitConfirmDialogListener) {
            mExitConfirmDialogListener.onExitCancel();            
        }
    }
    
    public static void show(final FragmentActivity activity, final ExitConfirmDialogListener dialogListener) {
        final FragmentManager     fragmentManager     = activity.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        final Fragment f = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (f != null) {
            fragmentTransaction.remove(f);
        }
        fragmentTransaction.addToBackStack(null);

        // This commit and the one inside show() are separate transactions, so the removal forms
        // its own back stack entry and popping that entry reverses only the removal.
        fragmentTransaction.commit();

        final ExitConfirmationDialogFragment dialogFragment = ExitConfirmationDialogFragment.newInstance(dialogListener);

        // Shown through the manager, so DialogFragment opens and commits its own transaction for
        // the add.
        dialogFragment.show(fragmentManager, FRAGMENT_TAG);
    }
    
    /**
     * Remove the fragment dialog from the view
     *
     * @param activity the activity lauching the dialog
     */
    public static void dismiss(final FragmentActivity activity) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        final Fragment f = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (f != null) {
            fragmentTransaction.remove(f);
        }

        // Commits without a back stack entry; when no dialog holds the tag the transaction is
        // empty.
        fragmentTransaction.commit();
    }
    
    /**
     * onExitConfirm runs only from the positive button; onExitCancel runs from the negative button
     * and on cancel.
     */
    public static interface ExitConfirmDialogListener{
        public void onExitCancel();
        public void onExitConfirm();
    }
}
