/*
 * Shows a subscriber's quiz progress in one title text view by chaining two web requests for the
 * current subscriber's number. onCreateView inflates the layout, keeps the title view and starts
 * the answer-count request. Only when that reply has error code 0 does it start the mark request,
 * passing the count along. Only when that reply also succeeds is the combined message written to
 * the title. A nonzero error code at either step shows an alert dialog instead, and a null reply
 * shows nothing.
 */
package icom.djstar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.DataTypeUtils;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.model.DTGApiResult;
import icom.djstar.data.model.Subscriber;
import icom.djstar.dialogs.MessageDialogFragment;

import mobile.tvshow.R;

public class GiftCodeFragment extends SherlockFragment implements View.OnClickListener {
	public static final String TAG = GiftCodeFragment.class.getSimpleName();

	/**
	 * Written only by displayMessage, after both requests succeed; until then it keeps the text
	 * the layout gives it.
	 */
	private TextView txtTitle;
	private Ajax mGetMarkAjax;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout root = (RelativeLayout) inflater.inflate(
				R.layout.fragment_gift_code, container, false);

		txtTitle = (TextView) root.findViewById(R.id.textTitle);
		getAnswerCount();
		
		return root;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * First step of the chain; the parsed count is handed to getCurrentMark as a parameter rather
	 * than stored in a field.
	 */
	private void getAnswerCount(){
		String msisdn = Subscriber.getCurrentMsisdn(getActivity());
		Ajax getAnswerCountAjax = new Ajax(getActivity()).timeout(0);
		getAnswerCountAjax.call(WSConfig.getAnswerCount(msisdn), new Ajax.AjaxListener() {

			@Override
			public void onCacheHit(String url, String result) {
				
			}

			@Override
			public boolean onFinish(String url, String result, int status) {
				// A null reply falls through to return false without any dialog; only a reply with
				// a nonzero error code produces the dialog below.
				if (result != null) {
					if(DTGApiResult.getErrorCode(result) == 0){
						int totalAnswer = getTotalPoint(result);
						getCurrentMark(totalAnswer);
						return true;
					}else{
						// show dialog caution
						String title = "Không kết nối";
						String message = "Không lấy được trạng thái thuê bao, vui lòng kiểm tra kết nối mạng và thử lại";
						new MessageDialogFragment.MessageDialogFragmentBuilder(getActivity())
						.setTitle(title)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(message)
						.show();
					}
				}
				return false;
			}
		});
	}
	/**
	 * Second step, run only from a successful answer-count reply; totalAnswer is final so the
	 * anonymous listener can still read it when the mark reply arrives.
	 */
	private void getCurrentMark(final int totalAnswer){
		String msisdn = Subscriber.getCurrentMsisdn(getActivity());
		mGetMarkAjax = new Ajax(getActivity()).timeout(0);
		mGetMarkAjax.call(WSConfig.getMark(msisdn), new Ajax.AjaxListener() {

			@Override
			public void onCacheHit(String url, String result) {
				
			}

			@Override
			public boolean onFinish(String url, String result, int status) {
				if (result != null) {
					if(DTGApiResult.getErrorCode(result) == 0){
						int mark = getTotalPoint(result);
						displayMessage(mark, totalAnswer);
						return true;
					}else{
						// show dialog caution
						String title = "Không kết nối";
						String message = "Không lấy được trạng thái thuê bao, vui lòng kiểm tra kết nối mạng và thử lại";
						new MessageDialogFragment.MessageDialogFragmentBuilder(getActivity())
						.setTitle(title)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(message)
						.show();
					}
				}
				return false;
			}
		});
		
	}
	/**
	 * Pulls the quoted value that follows the key "0" in a reply and parses it as an int; res
	 * stays -1 when the key is absent or at index 0, or the quotes are not found. For
	 * {"0":"1234"}, pos is the quote before 0, pos+4 is the value's opening quote (i), the next
	 * quote after pos+5 closes it (j), and the text between them is "1234". The fixed offsets
	 * assume no whitespace between the key, the colon and the value.
	 */
	private int getTotalPoint(final String jsonstr){
		int res = -1;
		int pos = jsonstr.indexOf("\"0\"");
		if(pos > 0){
			int i = jsonstr.indexOf("\"", pos+4);
			int j = jsonstr.indexOf("\"", pos+5);
			if(i>0 && j>0 && j > i){				
				res = DataTypeUtils.parseInt(jsonstr.substring(i + 1, j), -1);
			}
		}
		return res;
	}
	private void displayMessage(final int mark, final int totalAnswer){
		CLog.d(TAG, "TOTAL ANSWER : "+ totalAnswer);
		// mark/1000 is integer division, so 2500 points shows as 2, and a mark of -1 shows as 0.
		String mess = "Bạn đã trả lời "+totalAnswer+" câu hỏi, bạn đang có "+mark+" điểm tương ứng với "+mark/1000+" MDT từ gói cước Giọng hát Việt. Hãy tiếp tục trả lời các câu hỏi để có cơ hội nhận giải thưởng 200 triệu đồng từ MobiFone.";
		txtTitle.setText(mess);
	}
	public static Fragment newInstance(){
		return new GiftCodeFragment();
	}
	@Override
	public void onStart() {
		CLog.d(TAG, "onStart");
		super.onStart();
	}
	@Override
	public void onDetach() {
		CLog.d(TAG, "onDetach");
		super.onDetach();
	}
	@Override
	public void onResume() {
		CLog.d(TAG, "onResume");
		super.onResume();
	}
}
