/*
 * Lets the user rate a video asset on a star bar, sends the rounded score to the rating web
 * service and reports the result by toast. show() removes any earlier dialog under the tag, stores
 * the asset through newInstance and shows a new dialog. onCreateDialog builds the content through
 * getContentView, which also labels the rating as it changes. The positive button reads the bar
 * and the stored asset and calls doSendRating. Replies are handled with the application context,
 * so their toasts can appear after the dialog has closed.
 */
package icom.djstar.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.Misc;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.CommonApiResponseFactory;
import icom.djstar.data.model.CommonApiResponse;
import icom.djstar.data.model.VOD;

import mobile.tvshow.R;

public final class RatingDialogFragment extends DialogFragment {

    private static final String FRAGMENT_TAG =
            "namviet.mfilmdialogs.episodeSelect";
    protected static final String TAG = RatingDialogFragment.class.getSimpleName();
    private RatingBar ratingBar;
    private TextView ratingDesc;
    /**
     * Static, so it belongs to the class and not to one dialog: each newInstance call overwrites
     * it, and the rate button uses whichever asset was stored last.
     */
    private static VOD mVodAsset;
    private Ajax mAjaxSendRating;
    private FragmentActivity mActivity;
    /**
     * Application context captured in onCreateDialog and used for the request and its toasts, so
     * they do not depend on this fragment staying attached.
     */
    private Context mContext;
    
    /* force using show() static method */
    private static RatingDialogFragment newInstance(VOD asset) {
        final RatingDialogFragment dialogFragment = new RatingDialogFragment();
        mVodAsset = asset;
        return dialogFragment;
    }
    
    /**
     * Must run before the rate button can be pressed because it assigns ratingBar; onCreateDialog
     * calls it while building the dialog.
     */
    public View getContentView(){
    	final LayoutInflater inflater = getActivity().getLayoutInflater();
    	View view = inflater.inflate(R.layout.rating_dialog_fragment, null);
    	ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
    	ratingDesc = (TextView)view.findViewById(R.id.rating_description);
    	ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				String desc = "";
				// Each branch covers the range above the previous bound: 0 to 1 gives the first
				// label, 2.5 passes 2 and lands in the third, and anything above 4 gets the last.
				if(rating<=1){
					desc = "Dở ẹc";
				}else if(rating<=2){
					desc = "Dở";
				}else if(rating<=3){
					desc = "Tạm được";
				}else if(rating<=4){
					desc = "Hay";
				}else{
					desc = "Rất hay";
				}
				ratingDesc.setText(desc);
			}
		});
    	return view;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	mActivity = getActivity();
    	mContext =  getActivity().getApplicationContext(); 
    	
    	final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Đánh giá của bạn");
        builder.setView(getContentView());
        setCancelable(true);
        
        // set the cancel button
        builder.setNegativeButton("Thôi", null);
        
        // set the rate button
        builder.setPositiveButton("Đánh giá", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {   
            	// The bar's float is rounded to a whole score, so 3.5 becomes 4 and 2.4 becomes 2.
            	doSendRating(mVodAsset.mId,Math.round(ratingBar.getRating()));
            }
        });
        
        // build dialog
        return builder.create();
    }
    

    protected void doSendRating(String vodId, int rating) {
    	// mContext is set in onCreateDialog, so a call depends on the dialog having been created
    	// first.
    	mAjaxSendRating = new Ajax(mContext).timeout(0);
    	mAjaxSendRating.call(WSConfig.getRateUrl(vodId, rating), new Ajax.AjaxListener() {
			
			@Override
			public boolean onFinish(String url, String result, int status) {
				if (result==null) {					
					Misc.makeShortToast(mContext,"Có lỗi xảy ra khi gửi đánh giá của bạn, xin vui lòng thử lại sau");
				}else{
					CommonApiResponse res=CommonApiResponseFactory.parseResult(result);
					// Success needs a parsed reply whose error code or error number is the string
					// "0"; an unparsable reply gives null and takes the error branch.
					if(res!=null && ("0".equals(res.mErrorCode) || "0".equals(res.mErrorNo))){
						Misc.makeShortToast(mContext,"Đánh giá của bạn đã được ghi nhận, cám ơn bạn đã đóng góp ý kiến");
					}else{
						// A non-blank server message is appended after a colon; otherwise the
						// generic retry suffix is used.
						String errorDetails = (res!=null && res.mMessage!=null && res.mMessage.trim().length()>0) ? ": "+res.mMessage : ", xin vui lòng thử lại sau";
						Misc.makeShortToast(mContext,"Có lỗi xảy ra khi gửi đánh giá của bạn" + errorDetails);
					}
				}
				
				return false;
			}
			
			@Override
			public void onCacheHit(String url, String result) {
			}
		});
	}

	@Override
    public void onCancel(DialogInterface dialog) {
    	super.onCancel(dialog);
    }
    
    public static void show(final FragmentActivity activity, final VOD asset) {
        final FragmentManager     fragmentManager     = activity.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        final Fragment f = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (f != null) {
            fragmentTransaction.remove(f);
        }
        fragmentTransaction.addToBackStack(null);

        // The removal commits as its own back stack entry before show() adds the new dialog in a
        // separate transaction.
        fragmentTransaction.commit();

        // Overwrites the static asset before the new dialog is created, so its rate button sends
        // the score for this asset.
        final RatingDialogFragment dialogFragment = RatingDialogFragment.newInstance(asset);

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
}
