/*
 * Shows the account screen for the current subscriber: email, phone number with carrier, and
 * either the active package with its expiry or a choice of three packages to buy. bindViews wires
 * the buttons and package rows once in onCreate, and every state change ends in
 * updateViewVisibility, which reads the shared AppClass.accountInfo and picks which layouts to
 * show. Buying or cancelling first shows a confirmation dialog, then makes an Ajax call; on
 * success the code edits AppClass.accountInfo.mService, sets AppClass.isRefreshDataNeeded, calls
 * AppClass.getMsisdn and redraws. Results are reported in MessageDialogFragment dialogs.
 */
package icom.djstar.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;

import icom.djstar.AppClass;
import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.CommonApiResponseFactory;
import icom.djstar.data.model.CommonApiResponse;
import icom.djstar.dialogs.ConfirmationDialogFragment;
import icom.djstar.dialogs.EmailUpdateDialogFragment;
import icom.djstar.dialogs.MessageDialogFragment;
import icom.djstar.dialogs.TransactionListDialogFragment;
import icom.djstar.dialogs.WiFiAccessDialogFragment;

import mobile.tvshow.R;

public class AccountActivity extends SherlockFragmentActivity {
    public static final String TAG = AccountActivity.class.getSimpleName();

    private TextView txtEmail;
    Button mBtnTransaction;
    Button mBtnRegister;
    Button mBtnTangGoi;
    Button mBtnTangGoi2;
    Button mBtnCancelService;
    LinearLayout layoutHasService;
    LinearLayout layoutNoService;
    
    /**
     * The three package rows share one click listener, which tells them apart by object identity.
     */
    private LinearLayout mLayoutGoiPHIM;
    private LinearLayout mLayoutGoiPHIM7;
    private LinearLayout mLayoutGoiPHIM30;

    private ImageView imageWiFi;
    private TextView textMSISDN;
    private LinearLayout layoutMSISDN;
    
    /**
     * Each purchase or cancel builds a new Ajax and stores it here, replacing the previous one.
     */
    private Ajax mAjaxPurchaseService;
    protected Ajax mAjaxCancelService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        // Called with the activity and 0 before the views are bound; the same call is repeated
        // after each successful purchase or cancel.
        AppClass.getMsisdn(this, 0);

        CLog.i(TAG, "VODDetail - oncreate");

        // bindViews ends with updateViewVisibility, so the screen is filled from whatever
        // AppClass.accountInfo holds at this point.
        bindViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    /**
     * Only redraws from the shared account state; the Wi-Fi listener below uses it as its refresh
     * hook.
     */
    protected void refreshData()
    {
        updateViewVisibility();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar home/up item is handled, by closing the activity; other items return
        // false without reaching the superclass.
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;

            default:
                ret = false;
                break;
        }

        return ret;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
      
    }
    /**
     * Redraws the screen on every Wi-Fi access change and hides layoutAccountError only when
     * loggedIn is true; a false value leaves that layout as it was.
     */
    private WiFiAccessDialogFragment.WiFiAccessDialogListener onWiFiChangeListener = new WiFiAccessDialogFragment.WiFiAccessDialogListener() {
    	@Override
    	public void onWiFiAccessChange(boolean loggedIn) {
    		refreshData();
    		if (loggedIn)
    			findViewById(R.id.layoutAccountError).setVisibility(View.GONE);
    	}
    };
    /**
     * All views are looked up before any listener or redraw, because updateViewVisibility at the
     * end dereferences imageWiFi, txtEmail, textMSISDN and both service layouts.
     */
    protected void bindViews()
    {
        imageWiFi = (ImageView) findViewById(R.id.imageWiFi);
        layoutHasService = (LinearLayout) findViewById(R.id.layoutCurrentService);
        layoutNoService = (LinearLayout) findViewById(R.id.layoutNoService);
        layoutMSISDN = (LinearLayout) findViewById(R.id.layoutMSISDN);
        txtEmail = (TextView) this.findViewById(R.id.txtEmail);
        mBtnCancelService = (Button) this.findViewById(R.id.btnCancelService);
        mBtnRegister = (Button) this.findViewById(R.id.btnRegister);
        mBtnTangGoi = (Button) this.findViewById(R.id.btnSendServiceAsGift);
        mBtnTangGoi2 = (Button) this.findViewById(R.id.btnSendServiceAsGift2);
        mBtnTransaction = (Button) this.findViewById(R.id.btnTransaction);
        textMSISDN = (TextView) this.findViewById(R.id.txtMSISDN);

        mBtnTransaction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TransactionListDialogFragment.show(AccountActivity.this);
            }
        });
        mBtnRegister.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        View.OnClickListener onTangGoiClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        };
        mBtnTangGoi.setOnClickListener(onTangGoiClick);
        // Both gift buttons share one listener instance.
        mBtnTangGoi2.setOnClickListener(onTangGoiClick);

        mBtnCancelService.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// Cancelling needs confirmation; only the positive button calls doCancelService,
            	// and the negative button passes a null listener.
            	new ConfirmationDialogFragment.ConfirmationDialogFragmentBuilder(AccountActivity.this)
	            		.setTitle("Hủy gói cước")
	            		.setMessage("Bạn có thực sự muốn hủy gói cước hiện tại")
	            		.setPositiveButton("Hủy gói", new DialogInterface.OnClickListener() {
	            			@Override
	                        public void onClick(DialogInterface dialog, int which)
	                        {
	                        	doCancelService();
	                        }
	            		})
	            		.setNegativeButton("Thôi", null)
	            		.show();
            }
        });
        
        mLayoutGoiPHIM = (LinearLayout) this.findViewById(R.id.layoutGoiPHIM);
        mLayoutGoiPHIM7 = (LinearLayout) this.findViewById(R.id.layoutGoiPHIM7);
        mLayoutGoiPHIM30 = (LinearLayout) this.findViewById(R.id.layoutGoiPHIM30);
        
        View.OnClickListener onPurchaseServiceClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// The defaults equal the PHIM branch, so a view matching none of the three rows is
            	// still offered PHIM.
            	String serviceName = "PHIM";
            	String serviceDuraton = "1 ngày";
            	String servicePrice = "2.000đ";
            	
            	// Compares view references with ==, not ids. Example: tapping mLayoutGoiPHIM30
            	// sets PHIM30, 30 ngày and 20.000đ, the message names those, and the positive
            	// button calls doPurchaseService("PHIM30").
            	if (v == mLayoutGoiPHIM)
            	{
            		serviceName = "PHIM";
                	serviceDuraton = "1 ngày";
                	servicePrice = "2.000đ";
            	}
            	else if (v == mLayoutGoiPHIM7)
            	{
            		serviceName = "PHIM7";
            		serviceDuraton = "7 ngày";
                	servicePrice = "10.000đ";
            	}
            	else if (v == mLayoutGoiPHIM30)
            	{
            		serviceName = "PHIM30";
            		serviceDuraton = "30 ngày";
                	servicePrice = "20.000đ";
            	}
            	
            	String msg = "Bạn vừa chọn gói " + serviceName + ", được xem tất cả các phim trong " + serviceDuraton + ", giá gói cước là " + servicePrice + ". Bấm \"Mua\" để tiếp tục.";
            	
            	// Anonymous classes can capture only final or effectively final locals, and
            	// serviceName is reassigned above, so it is copied first.
            	final String finalServiceName = serviceName;
            	new ConfirmationDialogFragment.ConfirmationDialogFragmentBuilder(AccountActivity.this)
	            		.setTitle("Mua gói cước")
	            		.setMessage(msg)
	            		.setPositiveButton("Mua", new DialogInterface.OnClickListener() {
	            			@Override
	                        public void onClick(DialogInterface dialog, int which)
	                        {
	            				doPurchaseService(finalServiceName);
	                        }
	            		})
	            		.setNegativeButton("Thôi", null)
	            		.show();
            }
        };
        mLayoutGoiPHIM.setOnClickListener(onPurchaseServiceClick);
        mLayoutGoiPHIM7.setOnClickListener(onPurchaseServiceClick);
        mLayoutGoiPHIM30.setOnClickListener(onPurchaseServiceClick);
        
        updateViewVisibility();
    }
    
    /**
     * Requests the purchase URL for the package name and reads the answer three ways: a null
     * result is a failed request, a parsed response whose error code or error number is "0" is
     * success, anything else is a refusal. Example: mErrorCode "12" with mErrorNo "0" still counts
     * as success.
     */
    private void doPurchaseService(final String serviceName)
    {
        mAjaxPurchaseService = new Ajax(this).timeout(0);
        mAjaxPurchaseService.call(WSConfig.getPurchaseServiceUrl(serviceName), new Ajax.AjaxListener()
        {
        	@Override
            public boolean onFinish(String ajaxId, String result, int statusCode)
            {
                if (result == null)
                {
                	new MessageDialogFragment.MessageDialogFragmentBuilder(AccountActivity.this)
	            			.setTitle("Mua gói cước")
	                		.setIcon(android.R.drawable.ic_dialog_alert)
	                		.setMessage("Yêu cầu mua dịch vụ không thành công, xin vui lòng thử lại sau")
	                		.show();
                }
                else
                {
                	CommonApiResponse res = CommonApiResponseFactory.parseResult(result);
                	
                	if (res != null && ("0".equals(res.mErrorCode) || "0".equals(res.mErrorNo)))
                	{
                		// Shared state is updated before the redraw so updateViewVisibility sees
                		// the new package and shows the current-service layout.
                		AppClass.accountInfo.mService = serviceName;
                    	AppClass.getMsisdn(AccountActivity.this, 0);
                    	AppClass.isRefreshDataNeeded = true;
                    	new MessageDialogFragment.MessageDialogFragmentBuilder(AccountActivity.this)
                			.setTitle("Mua gói cước")
                    		.setIcon(android.R.drawable.ic_dialog_info)
                    		.setMessage("Bạn đã mua thành công gói cước " + serviceName)
                    		.show();
                    	updateViewVisibility();
                	}
                	else
                	{
                		// The server message is shown only when it is non-blank after trimming: a
                		// null res or mMessage "  " gives the generic retry suffix, while mMessage
                		// "X" gives ": X".
                		String detail = (res == null || res.mMessage == null || res.mMessage.trim().length() <= 0) ? ", xin vui lòng thử lại sau" : (": " + res.mMessage);
                        new MessageDialogFragment.MessageDialogFragmentBuilder(AccountActivity.this)
                    		.setTitle("Mua gói cước")
                        		.setIcon(android.R.drawable.ic_dialog_alert)
                        		.setMessage("Yêu cầu mua dịch vụ không thành công " + detail).show();
                	}
                }
                   
                return false;
            }

            @Override
            public void onCacheHit(String ajaxId, String result) {}
        });
    }
    
    /**
     * Cancels the package currently stored in AppClass.accountInfo.mService, so that field must
     * hold the active package when the confirmation is accepted. A null result or one that
     * isResponseGood rejects is reported as a failure with no server detail.
     */
    private void doCancelService()
    {
        mAjaxCancelService = new Ajax(this).timeout(0);
        mAjaxCancelService.call(WSConfig.getCancelServiceUrl(AppClass.accountInfo.mService), new Ajax.AjaxListener()
        {
        	@Override
            public boolean onFinish(String ajaxId, String result, int statusCode)
            {
                if (result == null || !CommonApiResponseFactory.isResponseGood(result))
                {
                	new MessageDialogFragment.MessageDialogFragmentBuilder(AccountActivity.this)
                			.setTitle("Hủy gói cước")
	                		.setIcon(android.R.drawable.ic_dialog_alert)
	                		.setMessage("Yêu cầu hủy dịch vụ không thành công, xin vui lòng thử lại sau")
	                		.show();
                }
                else
                {
                	// Clearing mService makes updateViewVisibility fall through to the no-service
                	// or all-hidden branch.
                	AppClass.accountInfo.mService = null;
                	AppClass.getMsisdn(AccountActivity.this, 0);
                	AppClass.isRefreshDataNeeded = true;
                	new MessageDialogFragment.MessageDialogFragmentBuilder(AccountActivity.this)
                			.setTitle("Hủy gói cước")
                    		.setIcon(android.R.drawable.ic_dialog_info)
                    		.setMessage("Gói cước hiện tại của bạn đã được hủy")
                    		.show();
                	updateViewVisibility();
                }
                return false;
            }

            @Override
            public void onCacheHit(String ajaxId, String result) {}
        });
    }
    
    /**
     * Rebuilds the screen from AppClass.accountInfo on each call; every call replaces the email
     * click listener rather than adding another.
     */
    private void updateViewVisibility()
    {
    	imageWiFi.setVisibility(View.GONE);
        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailUpdateDialogFragment.show(AccountActivity.this, new EmailUpdateDialogFragment.EmailUpdateDialogListener() {
                    @Override
                    public void onEmailUpdate(String email) {
                        // A null email from the dialog leaves the text unchanged; only the
                        // TextView is updated here, not accountInfo.mEmail.
                        if (email != null)
                        {
                            txtEmail.setText(email);
                        }
                    }
                });
            }
        });
        // A missing or empty email shows a registration hint, and tapping that same field opens
        // the update dialog.
        if (AppClass.accountInfo != null && AppClass.accountInfo.mEmail != null && AppClass.accountInfo.mEmail.length() > 0)
        {
            txtEmail.setText(AppClass.accountInfo.mEmail);
        }
        else
        {
            txtEmail.setText("Chưa có, bấm vào đây để đăng ký");
        }
        
        if (AppClass.accountInfo != null && !StringUtils.isEmpty(AppClass.accountInfo.mMSISDN)) {
        	CLog.d(TAG, "MSISDN: " + AppClass.accountInfo.mMSISDN);
            ((TextView) findViewById(R.id.txtWelcome)).setText("Xin chào thuê bao: ");
        	textMSISDN.setVisibility(View.VISIBLE);
        	// Shows carrier name and number joined by " - ".
        	textMSISDN.setText(AppClass.accountInfo.getCarrierName() + " - " + AppClass.accountInfo.mMSISDN);
        }
        else
        {
        	((TextView) findViewById(R.id.txtWelcome)).setText("Không nhận diện được thuê bao 3G!");
        	textMSISDN.setVisibility(View.GONE);
        }
        
        // Three-way choice: a non-blank package shows the current-service layout with name and
        // expiry, otherwise a non-blank MSISDN shows the no-service layout, otherwise both are
        // hidden. Example: mService "  " trims to empty, so with mMSISDN set the no-service layout
        // appears.
        if (AppClass.accountInfo != null && AppClass.accountInfo.mService != null && AppClass.accountInfo.mService.trim().length() > 0)
        {
            layoutNoService.setVisibility(View.GONE);
            layoutHasService.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtCurrentServiceNameBig)).setText(AppClass.accountInfo.mService);
            ((TextView) findViewById(R.id.txtCurrentServiceName)).setText(AppClass.accountInfo.mService);
            ((TextView) findViewById(R.id.txtCurrentServiceDate)).setText(AppClass.accountInfo.mExpiryDate);
        }
        else if (AppClass.accountInfo != null && AppClass.accountInfo.mMSISDN != null && AppClass.accountInfo.mMSISDN.trim().length() > 0)
        {
            layoutNoService.setVisibility(View.VISIBLE);
            layoutHasService.setVisibility(View.GONE);
        }
        else
        {
        	layoutNoService.setVisibility(View.GONE);
            layoutHasService.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Analytics tracking is paired with the lifecycle; the stop is reported before
        // super.onStop.
        EasyTracker.getInstance().activityStart(this);
    }
    @Override
    protected void onStop() {
        EasyTracker.getInstance().activityStop(this);
        super.onStop();
    }
}
