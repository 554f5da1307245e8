/*
 * Shows a dialog where the user enters a phone number and password to register for WiFi access,
 * talking to the server through Ajax calls on URLs built by WSConfig. The static show() replaces
 * any earlier copy found under FRAGMENT_TAG and passes the number to newInstance, which parks it
 * in a static field that onCreateDialog reads to prefill the form. Typing in the number field
 * reruns verifyMsisdn to show the icon of the detected carrier, and the register button goes
 * through registerWiFi's checks into doRegister. The register reply updates the shared
 * Subscriber.isLoggedInWiFi flag and the saved account, and a wrong-password reply can lead on to
 * sendPassToSMS. Outcomes reach the user as toasts or as MessageDialogFragment and
 * ConfirmationDialogFragment popups on the activity captured when the request started.
 */
package icom.djstar.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.Misc;
import com.dorvovia.lib.util.StringUtils;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.model.DTGApiResult;
import icom.djstar.data.model.Subscriber;
import icom.djstar.data.model.SubscriberService;

import mobile.tvshow.R;

public class RegisterDialogFragment extends DialogFragment {
	/**
	 * Key that show() and dismiss(activity) use to find an already attached copy in the fragment
	 * manager.
	 */
	private static final String FRAGMENT_TAG = RegisterDialogFragment.class.getSimpleName();
	
	protected static final String TAG = "RegisterDialogFragment";

	private EditText txtAccount, txtPassword;
    private ImageView ic_carrier_viettel, ic_carrier_mobifone, ic_carrier_vinaphone, ic_carrier_gtel, ic_carrier_vietnammobile;
	private Button btnRegister;
	private ImageView btnClose;
    private TextView txtTitle;

	private ProgressDialog progressBar;

    /**
     * Register, login : logout : send pass
     */
	private Ajax mAjaxRegister;        // register
    private Ajax mAjaxLogin;
    protected Ajax mAjaxLogout;
	private Ajax mAjaxSendPass;
	
	/**
	 * Phone number handed over by newInstance. Being static, it is shared by every instance and
	 * holds whatever the latest show call passed; it is not stored in the fragment's arguments.
	 */
	private static String mMsisdn;
	
	/**
	 * Private so callers go through show(); the number goes into the static field, so the returned
	 * fragment itself carries no state.
	 */
	private static RegisterDialogFragment newInstance(String msisdn) {
		RegisterDialogFragment dialogFragment = new RegisterDialogFragment();
		mMsisdn = msisdn;
		
		return dialogFragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.register_dialog_fragment, null);
		b.setView(view);
		
		progressBar = new ProgressDialog(getActivity());
		// Created hidden. Each request shows it and dismisses it again in its completion callback.
		progressBar.hide();
        
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtAccount = (EditText) view.findViewById(R.id.edt_account);
		txtPassword = (EditText) view.findViewById(R.id.edt_password);
		btnRegister = (Button) view.findViewById(R.id.btn_register);
		btnClose = (ImageView) view.findViewById(R.id.close);

		ic_carrier_viettel = (ImageView) view.findViewById(R.id.ic_operator_viettel);
		ic_carrier_mobifone = (ImageView) view.findViewById(R.id.ic_operator_moibifone);
		ic_carrier_vinaphone = (ImageView) view.findViewById(R.id.ic_operator_vinaphone);
		ic_carrier_gtel = (ImageView) view.findViewById(R.id.ic_operator_gtel);
		ic_carrier_vietnammobile = (ImageView) view.findViewById(R.id.ic_operator_vietnammobile);

        // Prefilled before the text watcher is attached, so this setText does not run
        // verifyMsisdn; the explicit call further down covers the initial text.
        if (!StringUtils.isEmpty(mMsisdn)) { txtAccount.setText(mMsisdn); }

		// Every edit of the number re-evaluates which carrier icons are visible.
		txtAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				verifyMsisdn();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerWiFi();
			}
		});
		
		// Runs once for the starting text, which is either the prefilled number or empty.
		verifyMsisdn();
        // Prefills whatever password saveIcomSubscriberAccount last stored; after logout or a
        // wrong-password reply that stored value is empty.
        txtPassword.setText(Subscriber.getSavedIcomSubscriberPassword(getActivity()));

        // With the shared login flag set, the form inputs and register button are hidden; the
        // title is only touched in the else branch, so here it keeps its layout visibility.
        if (Subscriber.isLoggedInWiFi) {
            txtAccount.setVisibility(View.GONE);
            txtPassword.setVisibility(View.GONE);
            btnRegister.setVisibility(View.GONE);
        } else {
            txtAccount.setVisibility(View.VISIBLE);
            txtPassword.setVisibility(View.VISIBLE);
            btnRegister.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.VISIBLE);
        }

		
		// Both the back key and a touch outside the dialog close it.
		b.setCancelable(true);
		
		Dialog dialog = b.create();
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	/**
	 * Clears the login flag and stores the current number with an empty password, so the next form
	 * shows the number but no password, then brings the form controls back.
	 */
	protected void logout() {
        Subscriber.isLoggedInWiFi = false;
        Subscriber.saveIcomSubscriberAccount(getActivity(), txtAccount.getText().toString(), "");
        Misc.makeShortToast(getActivity(), "Đăng xuất thành công");

        txtAccount.setVisibility(View.VISIBLE);
        txtPassword.setVisibility(View.VISIBLE);
        btnRegister.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
	}

    /**
     * Verify msisdn
     */
    protected void verifyMsisdn() {
        String msisdn = txtAccount.getText().toString();
        String carrier = SubscriberService.validatePhoneNumber(msisdn, false);
        if (carrier == null) {
            ic_carrier_viettel.setVisibility(View.VISIBLE);
            ic_carrier_mobifone.setVisibility(View.VISIBLE);
            ic_carrier_vinaphone.setVisibility(View.VISIBLE);
            ic_carrier_gtel.setVisibility(View.VISIBLE);
            ic_carrier_vietnammobile.setVisibility(View.VISIBLE);
        } else {
            ic_carrier_viettel.setVisibility(View.GONE);
            ic_carrier_mobifone.setVisibility(View.GONE);
            ic_carrier_vinaphone.setVisibility(View.GONE);
            ic_carrier_gtel.setVisibility(View.GONE);
            ic_carrier_vietnammobile.setVisibility(View.GONE);

            if (SubscriberService.CARRIER_VIETTEL.equals(carrier)) {
                ic_carrier_viettel.setVisibility(View.VISIBLE);
            } else if (SubscriberService.CARRIER_MOBIPFONE.equals(carrier)) {
                ic_carrier_mobifone.setVisibility(View.VISIBLE);
            } else if (SubscriberService.CARRIER_VINAPHONE.equals(carrier)) {
                ic_carrier_vinaphone.setVisibility(View.VISIBLE);
            } else if (SubscriberService.CARRIER_GTEL.equals(carrier)) {
                ic_carrier_gtel.setVisibility(View.VISIBLE);
            } else if (SubscriberService.CARRIER_VIETNAMMOBILE.equals(carrier)) {
                ic_carrier_vietnammobile.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Send pass, reporting through the activity the register request was sent from
     */
	private void sendPassToSMS(final FragmentActivity activity, final String msisdn, final boolean register) {
		progressBar.show();

		mAjaxSendPass = new Ajax(activity).timeout(0);
		mAjaxSendPass.call(WSConfig.verify(SubscriberService.refineMsisdn(msisdn)),
				new Ajax.AjaxListener() {
					@Override
					public boolean onFinish(String url, String result,
							int status) {
						// No popup is shown once the activity's fragment manager is destroyed.
						if (activity.getSupportFragmentManager().isDestroyed()) {
							return false;
						}
						progressBar.dismiss();

						// Success needs a non-null body and ERR_NONE; a null body or any other
						// error code falls through to the failure popup below.
						if (result != null) {
							CLog.d(TAG, "Send pass result: " + result);

							if (DTGApiResult.getErrorCode(result) == DTGApiResult.ERR_NONE) {
								String msg = "Mật khẩu mới đã được gửi đến SMS của bạn, vui lòng dùng mật khẩu mới này để đăng nhập dịch vụ.";
								
								if (register) {
									msg = "Hệ thống đã gửi mật khẩu đăng nhập đến SMS của bạn, vui lòng đăng nhập với mật khẩu này để hoàn tất đăng ký.";
								}
								
								new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
										.setTitle("Gửi MK thành công")
										.setIcon(
												android.R.drawable.ic_dialog_info)
										.setMessage(msg).show();

								return true;
							}
						}
						
						new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
								.setTitle("Gửi mật khẩu thất bại")
								.setIcon(
										android.R.drawable.ic_dialog_alert)
								.setMessage(
										register ? "Có lỗi xảy ra trong quá trình đăng ký, vui lòng thử lại sau"
												: "Có lỗi xảy ra khi gửi mật khẩu mới đến SMS, vui lòng thử lại sau")
								.show();

						return false;
					}

					@Override
					public void onCacheHit(String url, String result) {
					}
				});
	}
	
	/**
	 * Register
	 */
	private void doRegister(final String msisdn, final String password) {
		// Captured now because the callback may run after the fragment is detached, when
		// getActivity() returns null.
		final FragmentActivity activity = getActivity();
		progressBar.show();
		
		Subscriber.isLoggedInWiFi = false;

 		mAjaxRegister = new Ajax(getActivity()).timeout(0);
		mAjaxRegister.call(WSConfig.registerWifi(SubscriberService.refineMsisdn(msisdn), password),
				new Ajax.AjaxListener() {
					@Override
					public boolean onFinish(String url, String result,
							int status) {
						// The reply may come after the dialog is closed; an activity gone since
						// (e.g. rotated) has nobody left to tell.
						if (activity.getSupportFragmentManager().isDestroyed()) {
							return false;
						}
						progressBar.dismiss();

						if (result != null) {
							CLog.d(TAG, "Register WIFI result: " + result);
							// Three outcomes by error code: ERR_NONE logs in and saves the
							// account, ERR_EXIST reports an existing account and closes this
							// dialog, and any other code is treated as a wrong password.
							if (DTGApiResult.getErrorCode(result) == DTGApiResult.ERR_NONE) {
                                Subscriber.isLoggedInWiFi = true;

                                // The saved number and password are what onCreateDialog prefills
                                // next time.
                                Subscriber.saveIcomSubscriberAccount(activity, msisdn, password);

                                Misc.makeShortToast(activity, "Đăng ký thành công");
                                dismiss();

							} else if (DTGApiResult.getErrorCode(result) == DTGApiResult.ERR_EXIST){
                                new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
                                        .setTitle("Đăng ký thất bại")
                                        .setIcon(
                                                android.R.drawable.ic_dialog_alert)
                                        .setMessage(
                                                "Tài khoản đã tồn tại. Vui lòng đăng nhập để sử dụng dịch vụ.")
                                        .show();
                                dismiss();

                            } else {
                                // Keeps the number but stores an empty password, so the rejected
                                // one is not prefilled again.
                                Subscriber.saveIcomSubscriberAccount(activity, msisdn, "");

								new ConfirmationDialogFragment.ConfirmationDialogFragmentBuilder(
										activity)
										.setTitle("Đăng ký thất bại")
										.setMessage(
												"Mật khẩu của bạn không đúng, vui lòng \"Nhập lại\". Nếu quên MK, bạn có thể chọn \"Nhận MK mới\", hệ thống sẽ gửi MK mới cho bạn qua SMS.")
										.setPositiveButton(
												"Gửi MK mới",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Passes false so the popup uses the
														// forgotten-password wording rather than the
														// registration wording.
														sendPassToSMS(activity, msisdn,
																false);
													}
												})
										.setNegativeButton("Nhập lại", null)
										.show();
							}
						} else {
							new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
									.setTitle("Đăng ký thất bại")
									.setIcon(
											android.R.drawable.ic_dialog_alert)
									.setMessage(
											"Đăng nhập không thành công do hệ thống đang bận, vui lòng thử lại sau.")
									.show();
							// Returns false when the body is null or the activity is gone, and
							// true once a server reply has been handled.
							return false;
						}
						return true;
					}

					@Override
					public void onCacheHit(String url, String result) {
					}
				});
	}
	
	private void registerWiFi() {
		// Trimmed, so a number made only of spaces counts as empty.
		String msisdn = txtAccount.getText().toString().trim();
	
		if (msisdn.length() <= 0) {
			Misc.makeToast(getActivity(), "Bạn chưa điền số điện thoại.");
		} else if (SubscriberService.CARRIER_MOBIPFONE.equals(SubscriberService.validatePhoneNumber(msisdn, true))) {
            if (txtPassword.getText().toString().trim().length() <= 0) {
                Misc.makeToast(getActivity(), "Bạn chưa điền mật khẩu.");
            } else {
                // The password is trimmed too, so leading or trailing spaces are never sent.
                doRegister(msisdn, txtPassword.getText().toString().trim());
            }
		} else {
			Misc.makeToast(	getActivity(),
					"Số điện thoại bạn nhập vào không đúng, vui lòng nhập số điện thoại hợp lệ của MobiFone");
		}
	}
	
	/**
	 * Removes any dialog already attached under FRAGMENT_TAG in a transaction added to the back
	 * stack, then shows a fresh one. A null or empty msisdn leaves the account field blank.
	 */
	public static void show(FragmentActivity activity, String msisdn) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    	if (fragment != null) {
        	fragmentTransaction.remove(fragment);
    	}
    
    	fragmentTransaction.addToBackStack(null);
    	fragmentTransaction.commit();
    
    	RegisterDialogFragment dialogFragment = RegisterDialogFragment.newInstance(msisdn);
    	dialogFragment.show(fragmentManager, FRAGMENT_TAG);
	}
	
	/**
	 * Removes the dialog by tag without a back stack entry; when none is attached the commit
	 * carries no operation.
	 */
	public static void dismiss(FragmentActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
        	ft.remove(fragment);
        }
        ft.commit();
	}

}
