/*
 * Dialog for getting WiFi access by a password sent to a phone number or an email address. Two
 * radio buttons switch one input field between phone and email, refilling it from saved
 * preferences or from the signed-in account's email. The send button checks the field isn't blank
 * and passes it to doSendPass, which calls the server and reports the outcome in a
 * MessageDialogFragment. updateViewVisibility swaps between a status view and the entry form
 * according to mIsWiFiLoggedIn. The listener arrives through newInstance, and the static show and
 * dismiss helpers locate the dialog by a fixed tag.
 */
package icom.djstar.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.Misc;

import icom.djstar.AppClass;
import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.CommonApiResponseFactory;
import icom.djstar.data.model.CommonApiResponse;
import icom.djstar.data.model.Subscriber;

import mobile.tvshow.R;

public class WiFiAccessDialogFragment extends DialogFragment {
	public interface WiFiAccessDialogListener {
		public void onWiFiAccessChange(boolean isLoggedIn);
	}
	
	private boolean mIsWiFiLoggedIn;
	private WiFiAccessDialogListener onWiFiAccessChangeListener;
	
	private Button btnSendPass;
	private Button btnLoginLogout;
	private EditText edtPhoneNumber;
	private EditText edtPass;
	private TextView txtStatus;
	private ImageView btnClose;
	
	private TextView textOTPHint;
	private RadioGroup radioGroupOTPMethod;
	
	private RadioButton radioSMS;
	private RadioButton radioEmail;

	private Ajax mAjaxSendPass;
	private Ajax mAjaxLoginLogout;
	private static final String PREF_PHONE_NUMBER = "wifi_phone_number";
	private static final String PREF_EMAIL = "wifi_email";

	private static final String FRAGMENT_TAG = "namviet.mfilm.dialogs.wifilogin";
	
	private static WiFiAccessDialogFragment newInstance(WiFiAccessDialogListener onWiFiAccessChangeListener) {
		WiFiAccessDialogFragment dialogFragment = new WiFiAccessDialogFragment();
		// The listener is held only in this field, not in the arguments bundle, so an instance
		// rebuilt by the framework has none.
		dialogFragment.onWiFiAccessChangeListener = onWiFiAccessChangeListener;
		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.wifi_login_dialog, null);
		builder.setView(view);
		
		btnSendPass = (Button) view.findViewById(R.id.btn_send_pass);
		btnLoginLogout = (Button) view.findViewById(R.id.btn_wifi_login);
		edtPhoneNumber = (EditText) view.findViewById(R.id.edt_phone_number);
		
		radioGroupOTPMethod = (RadioGroup) view.findViewById(R.id.radioOTPMethod);
		textOTPHint = (TextView) view.findViewById(R.id.textOTPHint);
		
		radioSMS = (RadioButton) view.findViewById(R.id.radioSMS);
		radioEmail = (RadioButton) view.findViewById(R.id.radioEmail);
		
		CompoundButton.OnCheckedChangeListener radioCheckListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking one button also unchecks the other, which fires this listener a second
				// time; only the newly checked button is acted on.
				if (isChecked) {
					if (buttonView == radioSMS) {
						edtPhoneNumber.setHint("Số điện thoại nhận mật khẩu");
						edtPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
						edtPass.setHint("Mật khẩu nhận qua SMS");
						SharedPreferences pref = PreferenceManager
								.getDefaultSharedPreferences(getActivity()
										.getApplicationContext());
						edtPhoneNumber.setText(pref.getString(PREF_PHONE_NUMBER, ""));
						btnSendPass.setText("Gửi mật khẩu qua SMS");
					} else {
						edtPhoneNumber.setHint("Email nhận mật khẩu");
						edtPhoneNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
						edtPass.setHint("Mật khẩu nhận qua Email");
						// An email from the account is used when it is non-null and non-empty;
						// otherwise the saved email is used, or an empty field when none is saved.
						if (AppClass.accountInfo != null
								&& AppClass.accountInfo.mEmail != null
								&& AppClass.accountInfo.mEmail.length() > 0) {
							edtPhoneNumber.setText(AppClass.accountInfo.mEmail);
						} else {
							SharedPreferences pref = PreferenceManager
									.getDefaultSharedPreferences(getActivity()
											.getApplicationContext());
							edtPhoneNumber
									.setText(pref.getString(PREF_EMAIL, ""));
						}
						btnSendPass.setText("Gửi mật khẩu qua Email");
					}
				}
			}
		};
		
		radioSMS.setOnCheckedChangeListener(radioCheckListener);
		radioEmail.setOnCheckedChangeListener(radioCheckListener);
		
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity()
						.getApplicationContext());
		// Before any radio change the field holds the saved phone number, or stays empty when
		// nothing is saved.
		edtPhoneNumber.setText(pref.getString(PREF_PHONE_NUMBER, ""));

		// The check listener above reads this field, but only when a check changes, which can't
		// happen before this line runs.
		edtPass = (EditText) view.findViewById(R.id.edt_pass);
		txtStatus = (TextView) view.findViewById(R.id.textStatus);
		btnClose = (ImageView) view.findViewById(R.id.close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Must come after every view lookup, since it sets the text and visibility of fields found
		// just above.
		updateViewVisibility();
		
		btnSendPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The blank check trims, so "   " is refused with a toast, but the untrimmed text
				// is what gets sent.
				if (edtPhoneNumber.getText().toString().trim().length() <= 0) {
					if (radioSMS.isChecked()) {
						Misc.makeToast(getActivity(),
								"Bạn chưa điền số điện thoại để nhận mật khẩu");
					} else {
						Misc.makeToast(getActivity(),
								"Bạn chưa điền email để nhận mật khẩu");
					}
				} else {
					// The checked radio chooses which argument carries the input; the other is
					// passed as null.
					if (radioSMS.isChecked()) {
						doSendPass(edtPhoneNumber.getText().toString(), null);
					} else {
						doSendPass(null, edtPhoneNumber.getText().toString());
					}
				}
			}
		});
		

		btnLoginLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		builder.setCancelable(true);
		
		Dialog dialog = builder.create();
		// The dialog closes on back or on a touch outside it, as well as through the close icon.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	/**
	 * Logged in: the status shows the phone number if it is non-empty, otherwise the email, and
	 * the OTP controls and inputs are hidden. Logged out: the hint text and all inputs are shown.
	 */
	private void updateViewVisibility() {
		if (mIsWiFiLoggedIn) {
			if (Subscriber.phone_number != null && Subscriber.phone_number.length() > 0) {
				txtStatus.setText("Bạn đang đăng nhập bằng WiFi với số điện thoại: " + Subscriber.phone_number);
			} else {
				txtStatus.setText("Bạn đang đăng nhập bằng WiFi với email: " + Subscriber.email);
			}
			btnSendPass.setVisibility(View.GONE);
			radioGroupOTPMethod.setVisibility(View.GONE);
			textOTPHint.setVisibility(View.GONE);
			edtPhoneNumber.setVisibility(View.GONE);
			edtPass.setVisibility(View.GONE);
			btnLoginLogout.setText("Đăng xuất");
		} else {
			txtStatus.setText(getActivity().getString(R.string.wifi_login_hint));
			btnSendPass.setVisibility(View.VISIBLE);
			radioGroupOTPMethod.setVisibility(View.VISIBLE);
			textOTPHint.setVisibility(View.VISIBLE);
			edtPhoneNumber.setVisibility(View.VISIBLE);
			edtPass.setVisibility(View.VISIBLE);
			btnLoginLogout.setText("Đăng nhập");
		}
	}

	protected void doSendPass(String phone, String email) {
		// The activity is taken before the request so the reply handler can still reach it after
		// this fragment detaches.
		final FragmentActivity activity = getActivity();
		mAjaxSendPass = new Ajax(activity).timeout(0);
		mAjaxSendPass.call(WSConfig.getSendWifiPassToSubscriberUrl(phone, email),
				new Ajax.AjaxListener() {

					@Override
					public boolean onFinish(String url, String result, int status) {
						// The reply may come after the dialog is closed; an activity gone since
						// (e.g. rotated) has nobody left to tell.
						if (activity.getSupportFragmentManager().isDestroyed()) {
							return false;
						}
						if (result == null) {
							new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
									.setTitle("Gửi mật khẩu")
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(
											"Chưa gửi được mật khẩu truy cập bằng WiFi qua SMS, xin vui lòng thử lại sau")
									.show();
						} else {
							CommonApiResponse res = CommonApiResponseFactory
									.parseResult(result);
							// Success means either code equals the string "0"; a code of "00" or a
							// null response goes to the error branch.
							if (res != null && ("0".equals(res.mErrorCode) || "0".equals(res.mErrorNo))) {
								new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
										.setTitle("Tặng phim")
										.setIcon(
												android.R.drawable.ic_dialog_info)
										.setMessage(res.mMessage).show();
							} else {
								// The default ending asks the user to retry; a non-blank server
								// message replaces it, giving for example "...qua SMS: " followed
								// by that message.
								String errorDetail = ", xin vui lòng thử lại sau";
								if (res != null && res.mMessage != null && res.mMessage.trim().length() > 0) {
									errorDetail = ": " + res.mMessage;
								}
								new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
										.setTitle("Gửi mật khẩu")
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.setMessage(
												"Chưa gửi được mật khẩu truy cập bằng WiFi qua SMS" + errorDetail)
										.show();
							}
						}

						return false;
					}

					@Override
					public void onCacheHit(String url, String result) {
					}
				});
	}
	
	/**
	 * Sends the phone number, email and password to the login address; a null reply shows a
	 * failure dialog, and any other reply is passed to the response parser.
	 */
	private void doLogin(String phoneNumber, String email, String pass) {
		mAjaxLoginLogout = new Ajax(getActivity()).timeout(0);
		mAjaxLoginLogout.call(
				WSConfig.getWifiLoginUrl(phoneNumber, email,
						pass), new Ajax.AjaxListener() {

					@Override
					public boolean onFinish(String url, String result,
							int status) {
						if (result == null) {
							new MessageDialogFragment.MessageDialogFragmentBuilder(getActivity())
									.setTitle("Đặng nhập bằng WiFi")
									.setIcon(
											android.R.drawable.ic_dialog_alert)
									.setMessage(
											"Đăng nhập không thành công, xin vui lòng thử lại sau")
									.show();
						} else {
							CommonApiResponseFactory.parseResult(result);
						}
						return false;
					}

					@Override
					public void onCacheHit(String url, String result) {
					}
				});
	}
	
	/**
	 * Sends a logout request; onFinish returns false whatever reply arrives.
	 */
	private void doLogout() {
		mAjaxLoginLogout = new Ajax(getActivity()).timeout(0);
		mAjaxLoginLogout.call(WSConfig.getWifiLogoutUrl(),
				new Ajax.AjaxListener() {

					@Override
					public boolean onFinish(String url, String result, int status) {
						return false;
					}

					@Override
					public void onCacheHit(String url, String result) {
					}
				});
	}

	

	/**
	 * The removal of any tagged dialog is committed first, with a back-stack entry, and then show
	 * adds the new instance in its own transaction.
	 */
	public static void show(FragmentActivity activity, WiFiAccessDialogListener onWiFiAccessChangeListener) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		newInstance(onWiFiAccessChangeListener).show(fragmentManager, FRAGMENT_TAG);
	}

	/**
	 * Removes the tagged dialog if present; with none, an empty transaction is committed.
	 */
	public static void dismiss(FragmentActivity activity) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}

		fragmentTransaction.commit();

	}

}
