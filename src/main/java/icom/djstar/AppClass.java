package icom.djstar;

import android.app.Application;
import android.content.Context;

import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.PackageUtils;
import com.dorvovia.lib.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.BaseFactory;
import icom.djstar.data.factory.SubscriberServiceFactory;
import icom.djstar.data.model.Subscriber;
import icom.djstar.data.model.SubscriberService;

/**
 * The application: sets up the image loader and the app's identity, and holds the subscriber info
 * detected by the server in static fields shared by every screen.
 */
public class AppClass extends Application {
	private static final String TAG = AppClass.class.getSimpleName();

	/**
	 * Subscriber info of the auto-detected 3G number. Null while no number has been detected.
	 */
	public static SubscriberService accountInfo;

	/**
	 * Set when the account changed; the first list that resumes reloads and clears it.
	 */
	public static boolean isRefreshDataNeeded;

	/**
	 * Kept while the request runs, as the screens keep theirs.
	 */
	private static Ajax sAjaxMsisdn;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Subscriber.versionCode = PackageUtils.getVersionCode(this);
		Subscriber.packageName = getPackageName();
		getMsisdn(this, 0);
	}

	/**
	 * Asks the server for the subscriber info of this connection and, once parsed, stores it in
	 * accountInfo (null when the reply holds no number). Nothing is changed when no reply arrives.
	 * n is not used; every caller passes 0.
	 */
	public static void getMsisdn(Context ctx, int n) {
		sAjaxMsisdn = new Ajax(ctx).timeout(0);
		sAjaxMsisdn.call(WSConfig.getSubscriberInfoUrl(), new Ajax.AjaxListener() {
			@Override
			public boolean onFinish(String url, String result, int status) {
				if (result == null) {
					CLog.w(TAG, "Subscriber info failed, status: " + status);
					return false;
				}
				new SubscriberServiceFactory().parseResult(result, new BaseFactory.FactoryListener<SubscriberService>() {
					@Override
					public void onFinish(SubscriberService info) {
						if (info != null) {
							accountInfo = StringUtils.isEmpty(info.mAutoDetectMSISDN) ? null : info;
							CLog.d(TAG, "Auto-detected MSISDN: " + info.mAutoDetectMSISDN);
						}
					}
				});
				return true;
			}

			@Override
			public void onCacheHit(String url, String result) {
			}
		});
	}
}
