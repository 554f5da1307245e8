/*
 * Shows a dialog with title and content fields and sends them as feedback to the server URL from
 * WSConfig. show() swaps out any earlier copy under FRAGMENT_TAG, and the send button checks that
 * both fields are non-blank before calling doSendFeedback. The reply is parsed by
 * CommonApiResponseFactory and reported in a MessageDialogFragment, and this dialog closes only on
 * success.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.Misc;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.CommonApiResponseFactory;
import icom.djstar.data.model.CommonApiResponse;

import mobile.tvshow.R;

public class SendFeedbackDialogFragment extends DialogFragment {

    /**
     * Key that show() and dismiss(activity) use to find an already attached copy.
     */
    private static final String FRAGMENT_TAG = "namviet.mfilm.dialogs.feedback";

    private Button btnSendFeedback;
    private EditText edtTitle, edtContent;

    private Ajax mAjaxSendFeedback;

    private static SendFeedbackDialogFragment newInstance () {
        return new SendFeedbackDialogFragment();
    }

    /**
     * The send button lives in the custom layout rather than being a dialog button, so clicking it
     * does not close the dialog; the neutral button has no listener and just closes it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.send_feedback_dialog, null);
        b.setView(view);
        b.setTitle("Gửi phản hồi");

        btnSendFeedback = (Button) view.findViewById(R.id.btn_send_feedback);
        edtTitle = (EditText) view.findViewById(R.id.edt_title);
        edtContent = (EditText) view.findViewById(R.id.edt_content);
        btnSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check uses trimmed text, but the untrimmed strings are what gets sent.
                if (edtTitle.getText().toString().trim().length() <= 0 || edtContent.getText().toString().trim().length() <= 0) {
                    Misc.makeToast(getActivity(), "Bạn chưa điền tiêu đề hoặc nội dung phản hồi");

                } else {
                    doSendFeedback(edtTitle.getText().toString(), edtContent.getText().toString());
                }
            }
        });

        b.setNeutralButton(getString(R.string.s_close), null);
        return b.create();
    }

    /**
     * Send feedback
     */
    private void doSendFeedback(String title, String content) {
        // Captured before the call because the callback may run after this fragment is detached,
        // when getActivity() returns null.
        final FragmentActivity activity = getActivity();
        mAjaxSendFeedback = new Ajax(activity).timeout(0);
        mAjaxSendFeedback.call(WSConfig.getSendFeedbackUrl(title, content), new Ajax.AjaxListener() {

            @Override
            public boolean onFinish(String url, String result, int status) {
                // The reply may come after the dialog is closed; an activity gone since (e.g.
                // rotated) has nobody left to tell.
                if (activity.getSupportFragmentManager().isDestroyed()) {
                    return false;
                }

                // A null body means no server reply at all.
                if (result == null) {
                    new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
                            .setTitle("Gửi phản hồi")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage("Phản hồi của bạn chưa được gửi, xin vui lòng thử lại sau")
                            .show();
                } else {
                    CommonApiResponse res = CommonApiResponseFactory.parseResult(result);
                    // Either field reading "0" is enough: mErrorCode "0" or mErrorNo "0" each
                    // counts as success. A null parse result goes to the failure branch.
                    if (res != null && ("0".equals(res.mErrorCode) || "0".equals(res.mErrorNo))) {
                        new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
                                .setTitle("Gửi phản hồi thành công")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage("Phản hồi của bạn đã được gửi, cám ơn bạn đã có ý kiến đóng góp cho dịch vụ")
                                .show();
                        // Only success closes the dialog, so after a failure the typed text is
                        // still there for another try.
                        dismiss();

                    } else {
                        // With res.mMessage "X" the text becomes the base sentence followed by ":
                        // X"; with res null or a null or blank message, the generic retry suffix
                        // is appended instead.
                        String errorDetails = (res != null && res.mMessage != null && res.mMessage.trim().length() > 0) ? ": " + res.mMessage : ", xin vui lòng thử lại sau";

                        new MessageDialogFragment.MessageDialogFragmentBuilder(activity)
                                .setTitle("Gửi phản hồi")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage("Phản hồi của bạn chưa được gửi" + errorDetails)
                                .show();
                    }
                }

                // Returns false on every path that gets this far.
                return false;
            }

            @Override
            public void onCacheHit(String url, String result) {}
        });
    }

    /**
     * Removes any dialog already attached under FRAGMENT_TAG in a transaction added to the back
     * stack, then shows a new empty form.
     */
    public static void show(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }

        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        SendFeedbackDialogFragment dialogFragment = SendFeedbackDialogFragment.newInstance();
        dialogFragment.show(fragmentManager, FRAGMENT_TAG);
    }

    /**
     * Removes the dialog by tag without a back stack entry; when none is attached the commit
     * carries no operation.
     */
    public static void dismiss(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commit();
    }
}
