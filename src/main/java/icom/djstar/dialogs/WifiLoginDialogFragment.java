/*
 * Shows a dialog where the user enters a phone number and password, checks the number's carrier
 * locally, and calls web services to log in, register, or have a password sent by SMS.
 * onCreateDialog builds the view, wires the buttons to login, logout and registerWiFi, and chooses
 * between a login form and a logged-in panel using the static flags Subscriber.isLoggedInWiFi and
 * Subscriber.isRegistered3G. Login runs through login() to doLogin, and registration runs through
 * registerWiFi to sendPassToSMS with register set to true. Every request shows the shared
 * progressBar, and its callback hides it again and reports the outcome through further dialog
 * fragments. A successful login or a logout updates the saved account through Subscriber and
 * notifies the optional LoginDialogListener.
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

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.model.DTGApiResult;
import icom.djstar.data.model.Subscriber;
import icom.djstar.data.model.SubscriberService;

import mobile.tvshow.R;

public class WifiLoginDialogFragment extends DialogFragment {

    private static final String FRAGMENT_TAG = WifiLoginDialogFragment.class.getSimpleName();
    protected static final String TAG = WifiLoginDialogFragment.class.getSimpleName();
    /**
     * Set only by newInstance, so a fragment built any other way has no listener. Every call site
     * checks it for null first and silently skips the notification when it is missing.
     */
    private LoginDialogListener onLoginChangeListener;

    /**
     * One ProgressDialog shared by all three requests. It is created in onCreateDialog, so any
     * method that uses it must run after the dialog has been built.
     */
    private ProgressDialog progressBar;
    private EditText txtAccount;
    private EditText txtPassword;
    private Button btnLogin;
    private Button btnRegister;
    private Button btnLogout;
    private ImageView btnClose;
    /**
     * Each Ajax field holds only the latest request of its kind and is replaced with a new
     * instance on every call.
     */
    private Ajax mAjaxSendPass;
    protected Ajax mAjaxLogout;
    private TextView txtTitle;
    private Ajax mAjaxRegister;
    private Ajax mAjaxLogin;
    private ImageView ic_carrier_viettel;
    private ImageView ic_carrier_vinaphone;
    private ImageView ic_carrier_mobifone;
    private ImageView ic_carrier_gtel;
    private ImageView ic_carrier_vietnammobile;

    /**
     * Receives true after a successful doLogin and false from logout.
     */
    public interface LoginDialogListener {
        void onLoginChange(boolean isLoggedIn);
    }

    /**
     * The only way show() creates the dialog. It puts the listener straight into the instance
     * field rather than into fragment arguments.
     */
    private static WifiLoginDialogFragment newInstance(LoginDialogListener listener) {
        WifiLoginDialogFragment loginDialogFragment = new WifiLoginDialogFragment();
        loginDialogFragment.onLoginChangeListener = listener;
        return loginDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is called.
        View view = getActivity().getLayoutInflater().inflate(R.layout.login_dialog_fragment, null);
        builder.setView(view);

        // Created hidden at build time; each request later calls show() and its callback calls
        // dismiss().
        progressBar = new ProgressDialog(getActivity());
        progressBar.hide();

        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtAccount = (EditText) view.findViewById(R.id.edt_account);
        txtPassword = (EditText) view.findViewById(R.id.edt_password);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        btnLogout = (Button) view.findViewById(R.id.btn_logout);
        btnRegister = (Button) view.findViewById(R.id.btn_register);
        btnClose = (ImageView) view.findViewById(R.id.close);
        ic_carrier_viettel = (ImageView) view.findViewById(R.id.ic_operator_viettel);
        ic_carrier_mobifone = (ImageView) view.findViewById(R.id.ic_operator_moibifone);
        ic_carrier_vinaphone = (ImageView) view.findViewById(R.id.ic_operator_vinaphone);
        ic_carrier_gtel = (ImageView) view.findViewById(R.id.ic_operator_gtel);
        ic_carrier_vietnammobile = (ImageView) view.findViewById(R.id.ic_operator_vietnammobile);
        // Recomputes the carrier icons on every text change. Only onTextChanged does any work; the
        // other two callbacks are empty.
        txtAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verifyMsisdn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login();

            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logout();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                registerWiFi(getActivity());
            }
        });

        // Restores the saved number and password. verifyMsisdn runs here so the icons match the
        // restored number as soon as the dialog opens.
        txtAccount.setText(Subscriber.getSavedIcomSubscriberMsisdn(getActivity()));
        verifyMsisdn();
        txtPassword.setText(Subscriber.getSavedIcomSubscriberPassword(getActivity()));


        CLog.d(TAG, "IS LOGGIN WIFI " + Subscriber.isLoggedInWiFi + "Subscriber.isRegistered3G : " + Subscriber.isRegistered3G);
        // The login form appears only when neither flag is set. If either flag is true, the inputs
        // and login and register buttons are hidden, the logout button is shown, and the title
        // greets the saved number.
        if (!Subscriber.isLoggedInWiFi && !Subscriber.isRegistered3G) {
            txtAccount.setVisibility(View.VISIBLE);
            txtPassword.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.VISIBLE);
            btnRegister.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.GONE);
            txtTitle.setText("Đăng nhập để tham gia trò chơi và có cơ hội sở hữu giải thưởng từ MobiFone. Để trống mật khẩu để đăng ký nếu bạn chưa có tài khoản.");
        } else {
            txtAccount.setVisibility(View.GONE);
            txtPassword.setVisibility(View.GONE);
            btnLogin.setVisibility(View.GONE);
            btnRegister.setVisibility(View.GONE);
            btnLogout.setVisibility(View.VISIBLE);
            txtTitle.setText("Xin chào thuê bao: " + Subscriber.getSavedIcomSubscriberMsisdn(getActivity()) + ". Bạn đang sử dụng gói cước Giọng hát Việt. Hãy tham gia trò chơi để có cơ hội sở hữu giải thưởng từ MobiFone.");
        }

        // The dialog closes on back press as well as on a tap outside it.
        builder.setCancelable(true);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Clears the static login flag and re-saves the account with the current number and an empty
     * password, so a reopened dialog shows the number but not the password. It then notifies the
     * listener and switches this open dialog back to the same login form as the first branch of
     * onCreateDialog, without closing it.
     */
    protected void logout() {
        Subscriber.isLoggedInWiFi = false;
        Subscriber.saveIcomSubscriberAccount(getActivity(), txtAccount.getText().toString(), "");
        if (onLoginChangeListener != null) {
            onLoginChangeListener.onLoginChange(false);
        }
        Misc.makeShortToast(getActivity(), "Đăng xuất thành công");
        txtAccount.setVisibility(View.VISIBLE);
        txtPassword.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.VISIBLE);
        btnRegister.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
        btnLogout.setVisibility(View.GONE);
        txtTitle.setText("Đăng nhập để tham gia trò chơi và có cơ hội sở hữu giải thưởng từ MobiFone. Để trống mật khẩu để đăng ký nếu bạn chưa có tài khoản.");

    }

    /**
     * A null carrier from validatePhoneNumber shows all five icons. A recognised carrier hides all
     * five and then shows only the matching one. A non-null value that matches none of the five
     * constants leaves every icon hidden.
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

            // The constants are compared with equals on the constant side, so the chain works by
            // string value.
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
     * Checks run in order: a non-empty trimmed number, then validation with the flag set to true,
     * which must return CARRIER_MOBIPFONE, then a non-empty trimmed password. Each failure shows a
     * toast and sends no request.
     */
    private void login() {
        String msisdn = txtAccount.getText().toString().trim();
        if (msisdn.length() <= 0) {
            Misc.makeToast(getActivity(), "Bạn chưa điền số điện thoại.");
            return;
        }

        String carrier = SubscriberService.validatePhoneNumber(msisdn, true);
        if (SubscriberService.CARRIER_MOBIPFONE.equals(carrier)) {
            String pass = txtPassword.getText().toString().trim();
            if (pass.length() <= 0) {
                Misc.makeToast(getActivity(), "Bạn chưa điền mật khẩu.");
            } else {
                doLogin(txtAccount.getText().toString(), txtPassword.getText().toString());
            }
        } else {
            Misc.makeToast(getActivity(), "Số điện thoại bạn nhập vào không đúng, vui lòng nhập số điện thoại hợp lệ của MobiFone");
        }
    }

    /**
     * Requests registration for the refined number and reports the error code in a dialog. Code 0
     * shows a success message. Code 5 offers sendPassToSMS without registration. Any other code,
     * or a null result, shows an error and makes the callback return false.
     */
    private void doRegister(final String msisdn) {
        final FragmentActivity activity = getActivity();
        progressBar.show();
        // The flag is cleared before the request, so the user counts as logged out while the
        // request is pending and after it fails.
        Subscriber.isLoggedInWiFi = false;
        mAjaxRegister = new Ajax(activity).timeout(0);

        mAjaxRegister.call(WSConfig.getIComRegister3G(SubscriberService.refineMsisdn(msisdn)), new Ajax.AjaxListener() {

            @Override
            public void onCacheHit(String url, String result) {

            }

            @Override
            public boolean onFinish(String url, String result, int status) {
                // This check must come before progressBar.dismiss() and the dialog builders, which
                // need a live activity.
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return false;
                }
                progressBar.dismiss();
                boolean validReply = true;
                if (result != null) {
                    CLog.d(TAG, "RESGITER result: " + result);
                    // getErrorCode parses the same result string again in each else-if branch; the
                    // branches never change the result between checks.
                    if (DTGApiResult.getErrorCode(result) == 0) {
                        new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
                                .setTitle("Đăng ký thành công")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage("Hệ thống đã gửi mật khẩu truy cập dịch vụ đến SMS của bạn, vui lòng dùng mật khẩu này để đăng nhập").show();
                        validReply = true;
                    } else if (DTGApiResult.getErrorCode(result) == 5) {
                        new ConfirmationDialogFragment.ConfirmationDialogFragmentBuilder(activity)
                                .setTitle("Đăng ký không thành công")
                                .setMessage("Thuê bao đang sử dụng gói cước, nếu không nhớ mật khẩu, bạn có thể chọn \"Nhận MK mới\", hệ thống sẽ gửi MK mới cho bạn qua SMS.")
                                .setPositiveButton("Gửi MK mới", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendPassToSMS(activity, msisdn, false);
                                    }
                                }).setNegativeButton("Quay lại", null).show();

                        validReply = true;
                    } else {
                        validReply = false;
                        new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
                                .setTitle("Đăng ký không thành công")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage("Hệ thống đang bận. Xin vui lòng thử lại sau.").show();
                    }
                } else {
                    validReply = false;
                    new MessageDialogFragment.MessageDialogFragmentBuilder(
                            activity)
                            .setTitle("Không kết nối")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage("Không lấy được trạng thái thuê bao, vui lòng kiểm tra kết nối mạng và thử lại").show();
                }
                return validReply;
            }
        });
    }

    /**
     * Sends the number and password to WSConfig.login and acts on the error code. Only ERR_NONE
     * sets the login flag and stores the password. Code 4 and the wrong-password branch overwrite
     * the saved password with an empty string.
     */
    private void doLogin(final String msisdn, final String password) {
        final FragmentActivity activity = getActivity();
        progressBar.show();
        // Because the flag is cleared up front, every outcome except ERR_NONE leaves the user
        // logged out.
        Subscriber.isLoggedInWiFi = false;
        mAjaxLogin = new Ajax(activity).timeout(0);


        mAjaxLogin.call(WSConfig.login(SubscriberService.refineMsisdn(msisdn), password), new Ajax.AjaxListener() {

            @Override
            public void onCacheHit(String url, String result) {

            }

            @Override
            public boolean onFinish(String url, String result, int status) {
                // The reply may come after the dialog is closed; an activity gone since (e.g.
                // rotated) has nobody left to tell.
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return false;
                }
                progressBar.dismiss();
                boolean validReply = true;
                if (result != null) {
                    CLog.d(TAG, "Login 3G result: " + result);
                    // On success, the flag and saved account are updated before the listener runs,
                    // so the listener sees the logged-in state. Then this dialog closes.
                    if (DTGApiResult.getErrorCode(result) == DTGApiResult.ERR_NONE) {
                        Subscriber.isLoggedInWiFi = true;
                        Subscriber.saveIcomSubscriberAccount(activity, msisdn, password);
                        if (onLoginChangeListener != null) {
                            onLoginChangeListener.onLoginChange(true);
                        }
                        Misc.makeShortToast(activity, "Đăng nhập thành công");
                        dismiss();
                    } else if (DTGApiResult.getErrorCode(result) == 4) {
                        CLog.d(TAG, "Ban chua dang ky su dung dich vu");
                        Subscriber.saveIcomSubscriberAccount(activity, msisdn, "");
                        registerWiFi(activity);
                    } else if (DTGApiResult.getErrorCode(result) == DTGApiResult.ERR_ACCOUNT_NOT_EXIST) {
                        new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
                                .setTitle("Đăng nhập thất bại")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage("Bạn chưa đăng ký dịch vụ. Vui lòng chọn \"Đăng ký\" để kích hoạt dịch vụ.").show();
                        validReply = true;
                    } else {
                        validReply = true;
                        Subscriber.saveIcomSubscriberAccount(activity, msisdn, "");
                        new ConfirmationDialogFragment.ConfirmationDialogFragmentBuilder(activity)
                                .setTitle("Sai mật khẩu")
                                .setMessage("Mất khẩu của bạn không đúng, vui lòng \"Nhập lại\". Nếu quên MK, bạn có thể chọn \"Nhận MK mới\", hệ thống sẽ gửi MK mới cho bạn qua SMS.")
                                .setPositiveButton("Gửi MK mới", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendPassToSMS(activity, msisdn, false);
                                    }
                                }).setNegativeButton("Nhập lại", null).show();
                    }
                } else {
                    // A null result means no reply arrived; the callback then returns false.
                    validReply = false;
                    new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
                            .setTitle("Đăng nhập thất bại")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage("Đăng nhập không thành công do hệ thống đang bận, vui lòng thử lại sau.").show();
                }
                return validReply;
            }
        });
    }

    /**
     * Applies the same number checks as login() and then asks for confirmation. Confirming calls
     * sendPassToSMS with register set to true. Going back closes this whole login dialog, not just
     * the confirmation.
     */
    private void registerWiFi(final FragmentActivity activity) {
        // Declared final because both button callbacks below capture it.
        final String msisdn = txtAccount.getText().toString().trim();
        if (msisdn.length() <= 0) {
            Misc.makeToast(activity, "Bạn chưa điền số điện thoại.");
            return;
        }

        String carrier = SubscriberService.validatePhoneNumber(msisdn, true);
        if (!SubscriberService.CARRIER_MOBIPFONE.equals(carrier)) {
            Misc.makeToast(activity, "Số điện thoại bạn nhập vào không đúng, vui lòng nhập số điện thoại hợp lệ của MobiFone");
            return;
        }
        new ConfirmationDialogFragment.ConfirmationDialogFragmentBuilder(activity)
                .setTitle("Đăng ký dịch vụ")
                .setMessage(
                        "Chào bạn, bạn chưa đăng ký gói cước Giọng hát Việt (3000đ/ngày). Hệ thống sẽ gửi mật khấu truy cập dịch vụ cho bạn qua SMS sau khi bạn đăng ký. Click đăng kí ngay để có cơ hội sở hữu giải thưởng từ MobiFone.")
                .setPositiveButton("Đăng ký", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendPassToSMS(activity, msisdn, true);
                    }
                }).setNegativeButton("Quay lại", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WifiLoginDialogFragment.this.dismiss();
                    }
                }).show();
    }

    /**
     * Calls WSConfig.verify for the refined number. The register flag chooses what success leads
     * to and which failure text is shown. Only ERR_NONE counts as success; a null result and every
     * other code fall through to the shared failure dialog and return false.
     */
    private void sendPassToSMS(final FragmentActivity activity, final String msisdn, final boolean register) {
        progressBar.show();
        mAjaxSendPass = new Ajax(activity).timeout(0);

        mAjaxSendPass.call(WSConfig.verify(SubscriberService.refineMsisdn(msisdn)), new Ajax.AjaxListener() {

            @Override
            public void onCacheHit(String url, String result) {

            }

            @Override
            public boolean onFinish(String url, String result, int status) {
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return false;
                }
                progressBar.dismiss();

                if (result != null) {
                    CLog.d(TAG, "Send pass result: " + result);
                    if (DTGApiResult.getErrorCode(result) == DTGApiResult.ERR_NONE) {
                        // When register is true, success opens RegisterDialogFragment for the
                        // number and closes this dialog. Otherwise it only confirms that a new
                        // password was sent, and this dialog stays open.
                        if (register) {
                            RegisterDialogFragment.show(activity, msisdn);
                            dismiss();
                        } else {
                            String msg = "Mật khẩu mới đã được gửi đến SMS của bạn, vui lòng dùng mật khẩu mới này để đăng nhập dịch vụ.";
                            new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
                                    .setTitle("Gửi MK thành công")
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setMessage(msg).show();
                        }
                        return true;
                    }
                }

                // Reached when the result is null or the code is not ERR_NONE, since the success
                // path returns early.
                new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
                        .setTitle("Gửi mật khẩu thất bại")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(register ? "Có lỗi xảy ra trong quá trình đăng ký, vui lòng thử lại sau" : "Có lỗi xảy ra khi gửi mật khẩu mới đến SMS, vui lòng thử lại sau").show();
                return false;
            }
        });
    }

    /**
     * Static entry point. It removes any fragment already registered under FRAGMENT_TAG, so a
     * repeated call replaces the earlier dialog instead of stacking a second one. The new instance
     * is then shown under the same tag.
     */
    public static void show(FragmentActivity activity, LoginDialogListener listener) {
        FragmentManager fm = activity.getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(FRAGMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        // The removal transaction goes on the back stack, so a back press can pop it.
        ft.addToBackStack(null);

        ft.commit();

        // Create and show the dialog.
        DialogFragment dialogFragment = newInstance(listener);
        dialogFragment.show(fm, FRAGMENT_TAG);
    }

    /**
     * Static counterpart to the instance dismiss(). It finds the fragment by tag and removes it
     * without adding to the back stack. When no dialog is showing, the commit is empty.
     */
    public static void dismiss(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(FRAGMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commit();

    }
}
