/*
 * Shows an account dialog whose content is chosen from the static flags in Subscriber and from
 * AppClass.accountInfo. A signed-in user sees a greeting that two chained web requests then fill
 * in, first the answer count and then the points, and gets a logout button. A user with account
 * info but no package gets a register button, and a user with neither gets a confirmation that
 * leads to the Wi-Fi login dialog. Registration, password resending and service cancellation each
 * send an Ajax request to a WSConfig address and report the outcome in message or confirmation
 * dialogs. The register path closes this dialog as soon as its request is sent, so its callbacks
 * and the follow-up password request rely on the captured activity and on this fragment's single
 * ProgressDialog. Instances are opened and closed through the static show and dismiss methods,
 * which find the fragment by one fixed tag.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.DataTypeUtils;
import com.dorvovia.lib.util.Misc;

import icom.djstar.AppClass;
import icom.djstar.data.config.WSConfig;
import icom.djstar.data.model.DTGApiResult;
import icom.djstar.data.model.Subscriber;
import icom.djstar.data.model.SubscriberService;
import icom.djstar.dialogs.ConfirmationDialogFragment.ConfirmationDialogFragmentBuilder;
import icom.djstar.dialogs.MessageDialogFragment.MessageDialogFragmentBuilder;

import mobile.tvshow.R;

/**
 * Callers go through show(activity, listener) rather than the constructor, so any earlier copy
 * under FRAGMENT_TAG is removed before a new one appears.
 */
public class AccountDialogFragment extends DialogFragment {
    /**
     * Log tag for the CLog.d calls that print raw web service replies and the answer count.
     */
    protected static final String TAG = AccountDialogFragment.class
            .getSimpleName();
    /**
     * Shared key for show and dismiss; both look the running instance up by this tag.
     */
    private static final String FRAGMENT_TAG = "icom.play365.dialogs.logout";
    protected Ajax mAjaxLogout;
    /**
     * Set only by newInstance and held in a plain field rather than in the arguments Bundle, so a
     * copy the framework rebuilds through the empty constructor starts with it null.
     */
    private LogoutDialogListener onLogoutChangeListener;
    private TextView txtMess;
    private Button btnLogOut;
    private Button btnRegister3G;
    private ImageView btnClose;
    /**
     * Created hidden in onCreateDialog; register3g and sendPassToSMS show it while their request
     * runs and close it in onFinish.
     */
    private ProgressDialog progressBar;
    /**
     * Each register, mark and password call replaces the reference held here with the newest
     * request.
     */
    private Ajax mAjaxRegister;
    private Ajax mGetMarkAjax;
    private Ajax mAjaxSendPass;

    /**
     * Public and empty because the framework re-creates dialog fragments through this constructor;
     * setup goes through newInstance instead.
     */
    public AccountDialogFragment() {
    }

    /**
     * Builds the fragment and attaches the listener directly, with no arguments Bundle.
     */
    private static AccountDialogFragment newInstance(
            LogoutDialogListener onLogoutListener) {
        AccountDialogFragment dialogFragment = new AccountDialogFragment();
        dialogFragment.onLogoutChangeListener = onLogoutListener;
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the AlertDialog around logout_dialog_fragment and picks the text and the visible
        // button from the current login state; the click handlers are wired after the branch, so
        // they exist whichever branch ran.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        progressBar = new ProgressDialog(getActivity());
        // Creating the progress dialog here means it exists before either button can start a
        // request.
        progressBar.hide();
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View root = inflater.inflate(R.layout.logout_dialog_fragment, null);
        builder.setView(root);
        txtMess = (TextView) root.findViewById(R.id.mess);

        btnClose = (ImageView) root.findViewById(R.id.close);
        btnLogOut = (Button) root.findViewById(R.id.btn_destroy);
        btnRegister3G = (Button) root.findViewById(R.id.btn_register3g);

        // Da dang ky 3G hoac da dang nhap wifi
        if (Subscriber.isRegistered3G
                && AppClass.accountInfo != null) {
            // Both signed-in cases show only the logout button and start the greeting requests in
            // displayInfoCustomer.
            btnLogOut.setVisibility(View.VISIBLE);
            btnRegister3G.setVisibility(View.GONE);
            displayInfoCustomer();
        } else if (Subscriber.isLoggedInWiFi) {
            btnLogOut.setVisibility(View.VISIBLE);
            btnRegister3G.setVisibility(View.GONE);
            displayInfoCustomer();
        }
        // 3G nhung chua dang ky goi cuoc
        else if (AppClass.accountInfo != null
                && !Subscriber.isRegistered3G) {

            // Reached only when account info exists, no package is registered and the Wi-Fi flag
            // is off, because a Wi-Fi login is caught by the branch above; the text embeds the
            // current msisdn.
            String welcomeStr = "Chào bạn "
                    + Subscriber.getCurrentMsisdn(getActivity())
                    + ", bạn chưa đăng ký gói cước Giọng hát Việt (3000đ/ngày). "
                    + "Hệ thống sẽ gửi mật khấu truy cập dịch vụ cho bạn qua SMS sau khi bạn đăng ký. "
                    + "Click đăng kí ngay để có cơ hội sở hữu giải thưởng từ MobiFone.";

            txtMess.setText(welcomeStr);
            btnRegister3G.setVisibility(View.VISIBLE);
            btnLogOut.setVisibility(View.GONE);

        }
        // chua login
        else if (AppClass.accountInfo == null && !Subscriber.isLoggedInWiFi) {

            // With neither account info nor a Wi-Fi login, a separate confirmation dialog opens on
            // top; OK closes this dialog and opens the Wi-Fi login dialog with a null listener,
            // and the back button only closes this dialog.
            new ConfirmationDialogFragmentBuilder(getActivity())
                    .setTitle("Đăng nhập")
                    .setMessage(
                            "Bạn chưa đăng nhập, ấn OK để đăng nhập vào hệ thống.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccountDialogFragment.this.dismiss();
                            WifiLoginDialogFragment.show(getActivity(), null);
                        }
                    }).setNegativeButton("Quay lại", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccountDialogFragment.this.dismiss();
                        }
                    }).show();
        } else {
            dismiss();
        }

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnRegister3G.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Registration needs the auto-detected msisdn from the account info, so the click
                // does nothing once the account info has been cleared.
                if (AppClass.accountInfo != null) {
                    register3g(AppClass.accountInfo.mAutoDetectMSISDN);
                }
            }
        });

        btnLogOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logging out clears the Wi-Fi flag and saves the current msisdn with an empty
                // second value; the 3G flag and account info stay as they are, so a registered
                // user reopening the dialog still gets the signed-in branch.
                Subscriber.isLoggedInWiFi = false;
                Subscriber.saveIcomSubscriberAccount(getActivity(),
                        Subscriber.getCurrentMsisdn(getActivity()), "");
                Misc.makeShortToast(getActivity(), "Đăng xuất thành công");
                dismiss();
            }
        });

        // Both the back button and a touch outside close the dialog.
        builder.setCancelable(true);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Shows a short greeting at once, then starts the answer-count request; its onFinish calls
     * getCurrentMark, whose onFinish calls displayMessage, so the full text replaces the greeting
     * only after both replies succeed. A non-zero error code at either step leaves the short
     * greeting and opens a connection error dialog.
     */
    private void displayInfoCustomer() {
        String welcomeStr = "Chào bạn "
                + Subscriber.getCurrentMsisdn(getActivity())
                + ", bạn đang sử dụng dịch vụ Giọng hát Việt của MobiFone.";
        txtMess.setText(welcomeStr);
        // hien thi thong tin tai khoan
        String msisdn = Subscriber.getCurrentMsisdn(getActivity());
        // goi ham GetAnswerCount

        new Ajax(getActivity()).timeout(0).call(WSConfig.getAnswerCount(msisdn),
                new Ajax.AjaxListener() {

                    @Override
                    public void onCacheHit(String address, String json) {
                    }

                    @Override
                    public boolean onFinish(String address, String json,
                                            int status) {
                        // A null reply, or one that comes after the dialog is closed, returns
                        // false with no message shown, unlike a non-zero error code.
                        if (json != null && getActivity() != null) {
                            // The count comes from the reply's "0" field through getTotalPoint and
                            // is -1 when that field is missing or malformed; it is passed on as
                            // is, so the final text can show -1.
                            int errCode = DTGApiResult.getErrorCode(json);
                            if (errCode == DTGApiResult.ERR_NONE) {
                                int totalAnswer = getTotalPoint(json);
                                getCurrentMark(totalAnswer);
                            } else {
                                MessageDialogFragmentBuilder msg = new MessageDialogFragmentBuilder(
                                        getActivity());
                                msg.setTitle("Không kết nối").setIcon(
                                        android.R.drawable.ic_dialog_alert)
                                        .setMessage(
                                                "Không lấy được trạng thái thuê bao, vui lòng kiểm tra kết nối mạng và thử lại")
                                        .show();
                            }
                            return errCode == DTGApiResult.ERR_NONE;
                        } else {
                            return false;
                        }
                    }
                });
    }

    /**
     * Second step of the chain; totalAnswer is final so the listener can carry the first reply's
     * count into displayMessage.
     */
    private void getCurrentMark(final int totalAnswer) {
        String msisdn = Subscriber.getCurrentMsisdn(getActivity());
        // goi ham GetMark
        mGetMarkAjax = new Ajax(getActivity()).timeout(0);
        mGetMarkAjax.call(WSConfig.getMark(msisdn), new Ajax.AjaxListener() {

            @Override
            public void onCacheHit(String address, String json) {
            }

            @Override
            public boolean onFinish(String address, String json, int status) {
                // Nothing is left to fill once the dialog is closed.
                if (json != null && getActivity() != null) {
                    int errCode = DTGApiResult.getErrorCode(json);
                    if (errCode == DTGApiResult.ERR_NONE) {
                        // Read with the same "0" field parser, so a missing mark also becomes -1.
                        int mark = getTotalPoint(json);
                        displayMessage(mark, totalAnswer);
                    } else {
                        MessageDialogFragmentBuilder msg = new MessageDialogFragmentBuilder(
                                getActivity());
                        msg.setTitle("Không kết nối")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage(
                                        "Không lấy được trạng thái thuê bao, vui lòng kiểm tra kết nối mạng và thử lại")
                                .show();
                    }
                    return errCode == DTGApiResult.ERR_NONE;
                } else {
                    return false;
                }

            }
        });
    }

    /**
     * Takes the string value of the first "0" key by position instead of parsing JSON: pos is the
     * index of the quoted key, i the first quote at or after pos+4 and j the first at or after
     * pos+5. For {"0":"12"} pos is 1, i is 5 and j is 8, giving "12". Since j>i only when a quote
     * sits exactly at pos+4, a space around the colon or an unquoted number gives -1, as does a
     * missing key.
     */
    private int getTotalPoint(String jsonstr) {
        int res = -1;
        int pos = jsonstr.indexOf("\"0\"");
        if (pos > 0) {
            int i = jsonstr.indexOf("\"", pos + 4);
            int j = jsonstr.indexOf("\"", pos + 5);
            if ((i > 0) && (j > 0) && (j > i)) {
                String num = jsonstr.substring(i + 1, j);
                // -1 is both the starting result and the value passed along to
                // DataTypeUtils.parseInt.
                res = DataTypeUtils.parseInt(num, -1);
            }
        }

        return res;
    }

    /**
     * The last figure uses integer division by 1000, so 2500 points show as 2, anything under 1000
     * shows as 0, and a -1 from the parser also shows 0.
     */
    private void displayMessage(int mark, int totalAnswer) {
        CLog.d(TAG, "TOTAL ANSWER : " + totalAnswer);
        String messStr = "Chào bạn "
                + Subscriber.getCurrentMsisdn(getActivity())
                + ", bạn đang sử dụng dịch vụ Giọng hát Việt của MobiFone. "
                + "Bạn đã trả lời "
                + totalAnswer
                + " câu hỏi, bạn đang có "
                + mark
                + " điểm tương ứng với "
                + (mark / 1000)
                + " MDT từ gói cước Giọng hát Việt. Hãy tiếp tục trả lời các câu hỏi để có cơ hội nhận giải thưởng 200 triệu đồng từ MobiFone.";
        txtMess.setText(messStr);
    }

    /**
     * Cancels the service for msisdn; only error code 0 clears both the registration and the Wi-Fi
     * flags. Every outcome closes this dialog, and the listener returns true whenever a reply
     * arrived, even one with an error code, and false only for a null reply.
     */
    private void destroyService(String msisdn) {
        new Ajax(getActivity()).timeout(0).call(WSConfig.destroyService(msisdn),
                new Ajax.AjaxListener() {

                    @Override
                    public boolean onFinish(String address, String json,
                                            int status) {
                        if (json != null) {
                            CLog.d(TAG, "Destroy 3G result: " + json);
                            if (DTGApiResult.getErrorCode(json) == 0) {
                                Subscriber.isRegistered3G = false;
                                Subscriber.isLoggedInWiFi = false;
                                new MessageDialogFragmentBuilder(getActivity())
                                        .setTitle("Hủy thành công")
                                        .setIcon(
                                                android.R.drawable.ic_dialog_alert)
                                        .setMessage(
                                                "Bạn đã hủy dịch vụ thành công")
                                        .show();
                                dismiss();
                            } else {
                                new MessageDialogFragmentBuilder(getActivity())
                                        .setTitle("Hủy thất bại")
                                        .setIcon(
                                                android.R.drawable.ic_dialog_alert)
                                        .setMessage(
                                                "Hệ thống đang bận, xin vui lòng thử lại sau")
                                        .show();
                                dismiss();
                            }
                            return true;
                        } else {
                            new MessageDialogFragmentBuilder(getActivity())
                                    .setTitle("Hủy thất bại")
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(
                                            "Hệ thống đang bận, xin vui lòng thử lại sau")
                                    .show();
                            dismiss();
                            return false;
                        }
                    }

                    @Override
                    public void onCacheHit(String address, String json) {

                    }
                });
    }

    /**
     * Clears the Wi-Fi login flag before the request, whatever its outcome. The progress dialog is
     * owned by the activity, not by this dialog, so it stays up until onFinish dismisses it.
     */
    private void register3g(final String msisdn) {
        // Captured up front because the dismiss() at the end of this method detaches the fragment,
        // after which getActivity() can return null inside the callbacks.
        final FragmentActivity activity = getActivity();
        progressBar.show();
        Subscriber.isLoggedInWiFi = false;
        mAjaxRegister = new Ajax(getActivity()).timeout(0);
        // The msisdn goes through SubscriberService.refineMsisdn before WSConfig builds the
        // register address; the raw value is what a later password request receives.
        mAjaxRegister.call(
                WSConfig.getIComRegister3G(SubscriberService
                        .refineMsisdn(msisdn)), new Ajax.AjaxListener() {

            @Override
            public boolean onFinish(String address, String json, int status) {
                // An activity gone since (e.g. rotated) has nobody left to tell.
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return false;
                }
                // The progress dialog closes before any result dialog, and only while the activity
                // is still alive.
                progressBar.dismiss();

                if (json != null) {
                    CLog.d(TAG, "RESGITER result: " + json);
                    int errorCode = DTGApiResult.getErrorCode(json);
                    // Code 0 reports that the password was sent by SMS; code 5 reports that the
                    // number already has the package and offers a new password; any other code
                    // shows a busy error and returns false.
                    if (errorCode == 0) {// dang ky thanh cong
                        new MessageDialogFragmentBuilder(activity)
                                .setTitle("Đăng ký thành công")
                                .setIcon(
                                        android.R.drawable.ic_dialog_alert)
                                .setMessage(
                                        "Hệ thống đã gửi mật khẩu truy cập dịch vụ đến SMS của bạn, vui lòng dùng mật khẩu này để đăng nhập")
                                .show();
                        dismiss();
                    } else if(errorCode == 5) {
                        // Code 5 returns true like success; the positive button passes the raw
                        // msisdn and the captured activity to sendPassToSMS, and the negative
                        // button is given a null listener.
                        new ConfirmationDialogFragmentBuilder(activity)
                                .setTitle("Đăng ký không thành công")
                                .setMessage(
                                        "Thuê bao đang sử dụng gói cước, nếu không nhớ mật khẩu, "
                                            + "bạn có thể chọn \"Nhận MK mới\", hệ thống sẽ gửi MK mới cho bạn qua SMS.")
                                .setPositiveButton(
                                        "Gửi MK mới",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                sendPassToSMS(activity, msisdn);
                                            }
                                        }).setNegativeButton("Quay lại", null)
                                .show();
                    } else {
                        new MessageDialogFragmentBuilder(activity)
                                .setTitle("Đăng ký không thành công")
                                .setIcon(
                                        android.R.drawable.ic_dialog_alert)
                                .setMessage(
                                        "Hệ thống đang bận. Xin vui lòng thử lại sau.")
                                .show();
                        return false;
                    }

                    return true;
                } else {
                    new MessageDialogFragmentBuilder(activity)
                            .setTitle("Không kết nối")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(
                                    "Không lấy được trạng thái thuê bao, vui lòng kiểm tra kết nối mạng và thử lại")
                            .show();
                    return false;
                }
            }

            @Override
            public void onCacheHit(String address, String json) {

            }
        });
        // Runs as soon as the request is queued, not when it finishes, so the result always
        // arrives after this dialog has closed.
        dismiss();
    }

    /**
     * A null reply and a non-zero code both fall through to the same failure message below. The
     * activity is the one register3g was sent from, as this dialog is closed by then.
     */
    private void sendPassToSMS(final FragmentActivity activity, String msisdn) {
        // Shows the same progress dialog again, which still belongs to the closed fragment, while
        // the verify request runs.
        progressBar.show();
        mAjaxSendPass = new Ajax(activity).timeout(0);
        mAjaxSendPass.call(
                WSConfig.verify(SubscriberService
                        .refineMsisdn(msisdn)), new Ajax.AjaxListener() {

            @Override
            public boolean onFinish(String address, String json, int status) {
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return false;
                }
                progressBar.dismiss();

                if (json != null) {
                    CLog.d(TAG, "Send pass result: " + json);
                    int errCode = DTGApiResult.getErrorCode(json);
                    if (errCode == DTGApiResult.ERR_NONE) {
                        new MessageDialogFragmentBuilder(activity)
                                .setTitle("Gửi MK thành công")
                                .setIcon(
                                        android.R.drawable.ic_dialog_info)
                                .setMessage(
                                        "Mật khẩu mới đã được gửi đến SMS của bạn, vui lòng dùng mật khẩu mới này để đăng nhập dịch vụ.")
                                .show();
                        return true;
                    }
                }
                new MessageDialogFragmentBuilder(activity)
                        .setTitle("Gửi mật khẩu thất bại")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(
                                "Có lỗi xảy ra khi gửi mật khẩu mới đến SMS, vui lòng thử lại sau")
                        .show();
                return false;
            }

            @Override
            public void onCacheHit(String address, String json) {
            }
        });
    }

    /**
     * Removes any fragment already under FRAGMENT_TAG in a transaction of its own, which is added
     * to the back stack without a name, then shows a new instance under the same tag through the
     * fragment's own show call.
     */
    public static void show(FragmentActivity activity,
                            LogoutDialogListener listener) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(FRAGMENT_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commit();

        AccountDialogFragment.newInstance(listener).show(fm,
                FRAGMENT_TAG);
    }

    /**
     * Removes the fragment under FRAGMENT_TAG without a back stack entry; when none is found it
     * still commits an empty transaction.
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

    /**
     * Callback type that show accepts and newInstance stores on the instance.
     */
    public interface LogoutDialogListener {
        void onLogoutChange(boolean login);
    }
}
