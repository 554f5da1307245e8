/*
 * Builds the URL for every web service call. Each public method names a path under the host and
 * passes its query pairs, as alternating names and values, to url(). url() drops the pairs whose
 * value is null and hands the rest to BaseWSConfig.buildWsUrl. These methods only build strings;
 * nothing is sent from here.
 */
package icom.djstar.data.config;

import android.content.Context;

import com.dorvovia.lib.ajax.BaseWSConfig;
import com.dorvovia.lib.util.PackageUtils;

import java.util.HashMap;

/**
 * URLs of the web service. The host is read from the system property "tvshow.server" at each
 * call, so it can be changed while the app runs; query values are URL-encoded.
 */
public class WSConfig {
	private static final String PROPERTY_SERVER = "tvshow.server";
	/**
	 * Used when the property is not set; a loopback address points at the device itself, so a real
	 * server has to be given through the property.
	 */
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8088";

	/** Category id that means "every category", for videos and live channels. */
	public static final String CATEGORY_ALL = "all";

	private WSConfig() {
	}

	private static String host() {
		// Paths passed to url() all begin with a slash, so a property value that ends in one gives
		// a double slash in the URL.
		return System.getProperty(PROPERTY_SERVER, DEFAULT_SERVER);
	}

	/**
	 * Builds host + path with the given name/value pairs; a null value leaves its pair out.
	 */
	private static String url(String path, String... nameValues) {
		// The map keeps no insertion order, and a name given twice keeps only its last value.
		HashMap<String, String> params = new HashMap<String, String>();
		// Names sit at even indexes and their values at the next one; the i + 1 < length bound
		// skips a trailing name that has no value.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			// For example, getVideoListUrl(null, 1, 20) sends only page=1 and page_size=20, with
			// no cat pair at all.
			if (nameValues[i + 1] != null) {
				params.put(nameValues[i], nameValues[i + 1]);
			}
		}
		return BaseWSConfig.buildWsUrl(host() + path, params);
	}

	// app

	/** Sends the installed version code and the package name. */
	public static String getLatestVersionInfoURL(Context context) {
		// The version code is read from the installed package at each call and turned into text,
		// since url() takes only strings.
		return url("/api/version", "package", context.getPackageName(),
				"current_version", "" + PackageUtils.getVersionCode(context));
	}

	public static String getAboutUrl() {
		return url("/api/about");
	}

	// videos

	public static String getVideoCategoryUrl() {
		return url("/api/video/categories");
	}

	public static String getVideoListUrl(String catId, int page, int pageSize) {
		// page and pageSize are sent as given; nothing here checks their range or where page
		// numbering starts.
		return url("/api/video/list", "cat", catId, "page", "" + page, "page_size", "" + pageSize);
	}

	public static String getAllVideosUrl(int page, int pageSize) {
		return url("/api/video/all", "page", "" + page, "page_size", "" + pageSize);
	}

	public static String getVideoDetailUrl(String vodId) {
		return url("/api/video/detail", "id", vodId);
	}

	public static String getVodStreamUrl(String vodId) {
		return url("/api/video/stream", "id", vodId);
	}

	public static String getVodEpisodeStreamUrl(String vodId) {
		return url("/api/video/episode_stream", "id", vodId);
	}

	public static String getHomePageUrl() {
		return url("/api/home");
	}

	public static String getRateUrl(String vodId, int rating) {
		return url("/api/video/rate", "id", vodId, "rating", "" + rating);
	}

	// live

	public static String getLiveChannelsUrl(int page, int pageSize, String category) {
		// A null category drops the cat pair entirely, which is a different request from passing
		// CATEGORY_ALL.
		return url("/api/live/channels", "cat", category, "page", "" + page, "page_size", "" + pageSize);
	}

	public static String getLiveStreamUrl(String channelId) {
		return url("/api/live/stream", "id", channelId);
	}

	// news

	public static String getNewCategoryUrl() {
		return url("/api/news/categories");
	}

	public static String getAllNewsUrl(int page, int pageSize) {
		return url("/api/news/all", "page", "" + page, "page_size", "" + pageSize);
	}

	public static String getNewListUrl(String catId, int page, int pageSize) {
		return url("/api/news/list", "cat", catId, "page", "" + page, "page_size", "" + pageSize);
	}

	public static String getNewDetailsUrl(int newsId) {
		// Unlike the video ids, the news id is an int and is converted to text here.
		return url("/api/news/detail", "id", "" + newsId);
	}

	// quiz

	public static String getListQuestion(String msisdn) {
		// A null msisdn leaves the pair out, so the request goes out with no number.
		return url("/api/quiz/questions", "msisdn", msisdn);
	}

	public static String answerQuestion(String msisdn, int questionId, int answer) {
		return url("/api/quiz/answer", "msisdn", msisdn, "question_id", "" + questionId, "answer", "" + answer);
	}

	public static String getMark(String msisdn) {
		return url("/api/quiz/mark", "msisdn", msisdn);
	}

	public static String getAnswerCount(String msisdn) {
		return url("/api/quiz/answer_count", "msisdn", msisdn);
	}

	public static String getAlert() {
		return url("/api/quiz/alert");
	}

	// subscriber

	/** The auto-detected 3G subscriber and its package. */
	public static String getSubscriberInfoUrl() {
		// Takes no number; the server has to tell the subscriber from the connection itself.
		return url("/api/subscriber/info");
	}

	public static String getIComCheck3GLogin(String msisdn) {
		return url("/api/subscriber/check3g", "msisdn", msisdn);
	}

	public static String getIComRegister3G(String msisdn) {
		return url("/api/subscriber/register3g", "msisdn", msisdn);
	}

	/** Asks for a new password by SMS. */
	public static String verify(String msisdn) {
		return url("/api/subscriber/verify", "msisdn", msisdn);
	}

	public static String login(String msisdn, String password) {
		return url("/api/subscriber/login", "msisdn", msisdn, "password", password);
	}

	public static String registerWifi(String msisdn, String password) {
		return url("/api/subscriber/register_wifi", "msisdn", msisdn, "password", password);
	}

	public static String destroyService(String msisdn) {
		return url("/api/subscriber/destroy", "msisdn", msisdn);
	}

	public static String getRegisterEmailUrl(String email) {
		return url("/api/subscriber/email", "email", email);
	}

	// packages

	public static String getPurchaseServiceUrl(String serviceName) {
		return url("/api/service/purchase", "service", serviceName);
	}

	public static String getCancelServiceUrl(String service) {
		return url("/api/service/cancel", "service", service);
	}

	public static String getTransactionListUrl(int page, int pageSize) {
		return url("/api/service/transactions", "page", "" + page, "page_size", "" + pageSize);
	}

	// feedback

	public static String getSendFeedbackUrl(String title, String content) {
		return url("/api/feedback", "title", title, "content", content);
	}

	// wifi access

	/** Exactly one of phone and email is given: the password goes by SMS or by email. */
	public static String getSendWifiPassToSubscriberUrl(String phone, String email) {
		// url() drops only null values, so the caller has to pass null for the channel it does not
		// use; passing both would send both pairs.
		return url("/api/wifi/send_pass", "phone", phone, "email", email);
	}

	public static String getWifiLoginUrl(String phone, String email, String pass) {
		// The same rule applies here: whichever of phone and email is unused must be null for it
		// to be left out.
		return url("/api/wifi/login", "phone", phone, "email", email, "password", pass);
	}

	public static String getWifiLogoutUrl() {
		return url("/api/wifi/logout");
	}
}
