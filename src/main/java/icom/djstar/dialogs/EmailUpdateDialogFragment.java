/*
 * Shows a dialog where the user types an email, sends it to the registration web service and
 * reports the outcome. show() replaces any earlier dialog held under the shared tag and passes the
 * listener to newInstance. onCreateDialog inflates the form and wires its two buttons, and a
 * non-blank entry goes to doRegisterEmail. The reply handler in doRegisterEmail parses the server
 * reply, shows a message dialog and, on success, tells the listener the email. dismiss() removes
 * whatever dialog holds the tag.
 */
package icom.djstar.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.Misc;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.CommonApiResponseFactory;
import icom.djstar.data.model.CommonApiResponse;

import mobile.tvshow.R;

public class EmailUpdateDialogFragment extends DialogFragment {

    /**
     * Tag that show() and dismiss() use to find the one dialog of this kind, so a second show()
     * replaces it rather than stacking another.
     */
    private static final String FRAGMENT_TAG = "namviet.mfilm.dialogs.emailupdate";
    
    private EditText edtEmail;
    private Button btnRegisterEmail;
    private ImageView btnClose;
    
    private Ajax mAjaxRegisterEmail;
    
    /**
     * Set only through newInstance and not kept in the fragment's arguments, so a dialog the
     * system recreates has it null; the success path checks for that before calling it.
     */
    private EmailUpdateDialogListener onEmailUpdateListener;
    
    /**
     * Private so callers go through show(), which also removes any earlier dialog of this kind.
     */
    private static EmailUpdateDialogFragment newInstance(EmailUpdateDialogListener listener) {
    	EmailUpdateDialogFragment dialogFragment = new EmailUpdateDialogFragment();
    	dialogFragment.onEmailUpdateListener = listener;
        return dialogFragment;
    }
    
    
    
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.email_update_dialog, null);
        builder.setView(view);

        btnRegisterEmail= (Button) view.findViewById(R.id.btn_register_email);
        edtEmail= (EditText) view.findViewById(R.id.edt_email);
        btnClose = (ImageView) view.findViewById(R.id.close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        btnRegisterEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty or blanks-only input is rejected here, but the text passed on is the
				// untrimmed original, so " a@b " is sent with its spaces.
				if(edtEmail.getText().toString().trim().length()<=0){
					Misc.makeToast(getActivity(),"Bạn chưa điền số điện thoại để nhận mật khẩu");
				}else {
					doRegisterEmail(edtEmail.getText().toString());
				}
				
			}
		});
    
    	// Back press and a tap outside both close the dialog without sending anything.
    	builder.setCancelable(true);
        
    	Dialog dialog=builder.create();
    	dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    

    protected void doRegisterEmail(final String email) {
    	// Captured once so the reply handler still has the activity after this fragment is
    	// detached, when getActivity() would return null.
    	final FragmentActivity activity = getActivity();
    	mAjaxRegisterEmail= new Ajax(activity).timeout(0);
    	mAjaxRegisterEmail.call(WSConfig.getRegisterEmailUrl(email), new Ajax.AjaxListener() {
			
			@Override
			public boolean onFinish(String url, String result, int status) {
				// The reply may come after the dialog is closed; an activity gone since (e.g.
				// rotated) has nobody left to tell.
				if (activity.getSupportFragmentManager().isDestroyed()) {
					return false;
				}
				// A null result means no response body arrived. status is not consulted.
				if (result == null) {
					new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
		            .setTitle("Đăng ký email")
		            .setIcon(android.R.drawable.ic_dialog_alert)
		            .setMessage("Có lỗi xảy ra khi đăng ký được email, xin vui lòng thử lại sau")
		            .show();
				}else{
					CommonApiResponse res=CommonApiResponseFactory.parseResult(result);
					// Success needs a parsed reply whose error code or error number is the string
					// "0"; a reply that fails to parse gives null and falls to the error branch.
					if(res!=null && ("0".equals(res.mErrorCode) || "0".equals(res.mErrorNo))){
						new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
			            .setTitle("Đăng ký email thành công")
			            .setIcon(android.R.drawable.ic_dialog_info)
			            .setMessage(res.mMessage)
			            .show();
						// The listener hears of the email only on success, after the success
						// message has been shown.
						if(onEmailUpdateListener!=null){
							onEmailUpdateListener.onEmailUpdate(email);
						}
					}else{
						// A reply carrying message "x" produces text ending in ": x"; a null reply
						// or a blank message gives the generic retry suffix instead.
						String errorDetails = (res!=null && res.mMessage!=null && res.mMessage.trim().length()>0) ? ": "+res.mMessage : ", xin vui lòng thử lại sau";
						new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
			            .setTitle("Đăng ký email")
			            .setIcon(android.R.drawable.ic_dialog_alert)
			            .setMessage("Chưa đăng ký được email"+errorDetails)
			            .show();
					}
				}
				
				return false;
			}
			
			// Cached replies are ignored; only onFinish reacts to the request.
			@Override
			public void onCacheHit(String url, String result) {
			}
		});
		
	}




	/**
	 * The removal of the earlier dialog and the adding of the new one share one transaction, which
	 * DialogFragment.show(FragmentTransaction, String) commits.
	 */
	public static void show(final FragmentActivity activity,EmailUpdateDialogListener listener) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        final Fragment f = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (f != null) {
            fragmentTransaction.remove(f);
        }
        // Popping this back stack entry reverses the removal. The new dialog is added in the same
        // entry, which closing it pops, so no empty entry is left behind.
        fragmentTransaction.addToBackStack(null);

        final EmailUpdateDialogFragment dialogFragment = EmailUpdateDialogFragment.newInstance(listener);

        dialogFragment.show(fragmentTransaction, FRAGMENT_TAG);
    }
    
    
    /**
     * Remove the fragment dialog from the view
     *
     * @param activity the activity lauching the dialog
     */
    public static void dismiss(final FragmentActivity activity) {
        // Commits without a back stack entry; when no dialog holds the tag the transaction is
        // empty.
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        final Fragment f = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (f != null) {
            fragmentTransaction.remove(f);
        }

        fragmentTransaction.commit();
    }
    
    /**
     * Implemented by callers that want the email once the server has accepted it.
     */
    public static interface EmailUpdateDialogListener{
    	public void onEmailUpdate(String email);
    }
}
