// Stand-in for the operator's web service: answers every WSConfig URL from data.xml and in-memory state, on the JDK's HTTP server.
package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A small working replacement of the app's web service, bound to 127.0.0.1. Content comes from
 * the data file; subscribers (sign-in, billing, quiz, feedback, ratings, emails, transactions) are
 * kept in memory per number. Every number starts unregistered and unpaid; only the test calls
 * {@link #registerNumber} and {@link #setPaid} change that.
 * <p>
 * Reply formats: XML for content and the common response; the "quoted code" text
 * {@code {"0":"<n>"}} (success with a value, {@code {"0":"0"}} when there is none) or
 * {@code {"code":"<n>"}} for the sign-in and quiz calls.
 */
public final class StandInServer {

	/** Same constants as the app's MCrypt. */
	private static final String CRYPT_KEY = "tvshowStandInKey";
	private static final String CRYPT_IV = "tvshowStandInIV0";

	/** The app's WSConfig.CATEGORY_ALL. */
	private static final String CATEGORY_ALL = "all";

	private static final int DEFAULT_PAGE_SIZE = 12;

	/** State of one subscriber, keyed by the number in its "84..." form. */
	private static final class Subscriber {
		boolean registered;
		boolean paid;
		String password;
		String sentPassword;
		final Map<Integer, Integer> answers = new LinkedHashMap<Integer, Integer>();
		int points;
		String email;
		String service;
		String expiryDate;
		final Map<String, Integer> ratings = new LinkedHashMap<String, Integer>();
		final List<String> feedback = new ArrayList<String>();
		final List<String[]> transactions = new ArrayList<String[]>();
	}

	private final HttpServer mServer;
	private final StandInData mData;
	private final SecureRandom mRandom = new SecureRandom();
	private final Map<String, Subscriber> mSubscribers = new HashMap<String, Subscriber>();
	private final List<String> mFeedback = new ArrayList<String>();
	private final Map<String, Integer> mRatings = new HashMap<String, Integer>();
	private String mAutoDetectedMsisdn;
	private int mLatestVersionCode;
	private String mLastLogin = "";

	private StandInServer(HttpServer server, StandInData data) {
		mServer = server;
		mData = data;
		mAutoDetectedMsisdn = data.autoDetectedMsisdn;
		mLatestVersionCode = data.latestVersionCode;
	}

	/**
	 * Starts a server on 127.0.0.1.
	 * @param port the port, or 0 for a free one
	 * @param dataFile the content file (see stubs/server/data.xml)
	 */
	public static StandInServer start(int port, File dataFile) throws Exception {
		StandInData data = StandInData.load(dataFile);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final StandInServer server = new StandInServer(http, data);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.handle(exchange);
			}
		});
		http.start();
		return server;
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Usage: {@code --port N --data FILE}; defaults 8088 and stubs/server/data.xml. */
	public static void main(String[] args) throws Exception {
		int port = 8088;
		String data = "stubs/server/data.xml";
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("--port".equals(args[i])) {
				port = Integer.parseInt(args[i + 1]);
			} else if ("--data".equals(args[i])) {
				data = args[i + 1];
			} else {
				System.err.println("Usage: StandInServer [--port N] [--data FILE]");
				System.exit(2);
			}
		}
		StandInServer server = start(port, new File(data));
		System.out.println("Stand-in web service on http://127.0.0.1:" + server.port() + "/ with " + data);
	}

	// test-only calls

	/** Marks the number registered with this password (login and the 3G check then succeed). */
	public synchronized void registerNumber(String msisdn, String password) {
		Subscriber s = subscriber(msisdn);
		s.registered = true;
		s.password = password;
	}

	/** A paid number may register and buy packages. */
	public synchronized void setPaid(String msisdn, boolean paid) {
		subscriber(msisdn).paid = paid;
	}

	/** The number the subscriber info call reports; "" for none. */
	public synchronized void setAutoDetectedMsisdn(String msisdn) {
		mAutoDetectedMsisdn = msisdn == null ? "" : msisdn;
	}

	public synchronized void setLatestVersionCode(int code) {
		mLatestVersionCode = code;
	}

	/** The last password sent to the number (by SMS, or by email for the WiFi password), or null. */
	public synchronized String smsPassword(String msisdn) {
		Subscriber s = mSubscribers.get(normalize(msisdn));
		return s == null ? null : s.sentPassword;
	}

	/** Every feedback received, oldest first, each as title + "\n" + content. */
	public synchronized List<String> feedback() {
		return new ArrayList<String>(mFeedback);
	}

	/** The last rating given to the video, or null. */
	public synchronized Integer rating(String vodId) {
		return mRatings.get(vodId);
	}

	public synchronized String email(String msisdn) {
		Subscriber s = mSubscribers.get(normalize(msisdn));
		return s == null ? null : s.email;
	}

	// HTTP

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, List<String>> params = parseQuery(exchange.getRequestURI());
			String reply;
			synchronized (this) {
				reply = route(path, params);
			}
			if (reply == null) {
				send(exchange, 404, "text/plain; charset=UTF-8", "Not found: " + path);
			} else {
				boolean xml = reply.startsWith("<");
				send(exchange, 200, xml ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8", reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=UTF-8", "Error: " + e);
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Name to values in order; a trailing "?" (added by the app's HTTP layer) is dropped. */
	private static Map<String, List<String>> parseQuery(URI uri) throws UnsupportedEncodingException {
		Map<String, List<String>> res = new HashMap<String, List<String>>();
		String query = uri.getRawQuery();
		if (query == null) {
			return res;
		}
		while (query.endsWith("?")) {
			query = query.substring(0, query.length() - 1);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			List<String> values = res.get(name);
			if (values == null) {
				values = new ArrayList<String>();
				res.put(name, values);
			}
			values.add(value);
		}
		return res;
	}

	private String route(String path, Map<String, List<String>> p) throws Exception {
		if ("/api/version".equals(path)) {
			return version(p);
		} else if ("/api/about".equals(path)) {
			return message(mData.about);
		} else if ("/api/video/categories".equals(path)) {
			return categories(mData.videoCategories);
		} else if ("/api/news/categories".equals(path)) {
			return categories(mData.newsCategories);
		} else if ("/api/video/list".equals(path) || "/api/video/all".equals(path)) {
			return videoList(p);
		} else if ("/api/video/detail".equals(path)) {
			return videoDetail(param(p, "id"));
		} else if ("/api/video/stream".equals(path) || "/api/video/episode_stream".equals(path)) {
			// The data holds no series: each video is its own single episode.
			return videoStream(param(p, "id"));
		} else if ("/api/video/rate".equals(path)) {
			return rate(param(p, "id"), param(p, "rating"));
		} else if ("/api/home".equals(path)) {
			return home();
		} else if ("/api/live/channels".equals(path)) {
			return channelList(p);
		} else if ("/api/live/stream".equals(path)) {
			return channelStreams(param(p, "id"));
		} else if ("/api/news/all".equals(path) || "/api/news/list".equals(path)) {
			return newsList(p);
		} else if ("/api/news/detail".equals(path)) {
			return newsDetail(param(p, "id"));
		} else if ("/api/quiz/questions".equals(path)) {
			return questions();
		} else if ("/api/quiz/answer".equals(path)) {
			return answer(number(param(p, "msisdn")), param(p, "question_id"), param(p, "answer"));
		} else if ("/api/quiz/mark".equals(path)) {
			return value(subscriber(number(param(p, "msisdn"))).points);
		} else if ("/api/quiz/answer_count".equals(path)) {
			return value(subscriber(number(param(p, "msisdn"))).answers.size());
		} else if ("/api/quiz/alert".equals(path)) {
			return message(mData.alert);
		} else if ("/api/subscriber/info".equals(path)) {
			return subscriberInfo();
		} else if ("/api/subscriber/check3g".equals(path)) {
			return subscriber(number(param(p, "msisdn"))).registered ? value(0) : code(4);
		} else if ("/api/subscriber/register3g".equals(path)) {
			return register(param(p, "msisdn"), null);
		} else if ("/api/subscriber/register_wifi".equals(path)) {
			return register(param(p, "msisdn"), param(p, "password"));
		} else if ("/api/subscriber/verify".equals(path)) {
			sendPassword(subscriber(param(p, "msisdn")));
			return value(0);
		} else if ("/api/subscriber/login".equals(path)) {
			return login(param(p, "msisdn"), param(p, "password"));
		} else if ("/api/subscriber/destroy".equals(path)) {
			return destroy(number(param(p, "msisdn")));
		} else if ("/api/subscriber/email".equals(path)) {
			return registerEmail(param(p, "email"));
		} else if ("/api/service/purchase".equals(path)) {
			return purchase(param(p, "service"));
		} else if ("/api/service/cancel".equals(path)) {
			return cancel(param(p, "service"));
		} else if ("/api/service/transactions".equals(path)) {
			return transactions(p);
		} else if ("/api/feedback".equals(path)) {
			return sendFeedback(param(p, "title"), param(p, "content"));
		} else if ("/api/wifi/send_pass".equals(path)) {
			return sendWifiPass(param(p, "phone"), param(p, "email"));
		} else if ("/api/wifi/login".equals(path)) {
			return wifiLogin(param(p, "phone"), param(p, "email"), param(p, "password"));
		} else if ("/api/wifi/logout".equals(path)) {
			mLastLogin = "";
			return response(0, "Bạn đã đăng xuất");
		}
		return null;
	}

	// content

	private String version(Map<String, List<String>> p) {
		int current = parseInt(param(p, "current_version"), -1);
		Xml x = new Xml("response").leaf("error_code", "0").open("result");
		x.leaf("message", mData.latestVersionMessage);
		x.leaf("app_version_code", "" + mLatestVersionCode);
		x.leaf("new_version_name", mData.latestVersionName);
		// 1: newer than the installed version the app sent; 0: not newer.
		x.leaf("status", mLatestVersionCode > current ? "1" : "0");
		x.leaf("package_name", param(p, "package"));
		x.leaf("download_url", "");
		x.leaf("change_log", mData.latestVersionMessage);
		return x.close().close().toString();
	}

	private static String message(String text) {
		return new Xml("response").leaf("message", text).close().toString();
	}

	private static String categories(List<StandInData.Category> cats) {
		Xml x = new Xml("categories");
		for (StandInData.Category c : cats) {
			x.open("category").leaf("id", c.id).leaf("name", c.name).close();
		}
		return x.close().toString();
	}

	/**
	 * Video list filtered by every non-empty "cat" other than "all" and every "keyword" (a group's
	 * more_params arrive as extra parameters of the same names), then paged.
	 */
	private String videoList(Map<String, List<String>> p) {
		List<StandInData.Video> found = new ArrayList<StandInData.Video>();
		List<String> cats = values(p, "cat");
		List<String> keywords = values(p, "keyword");
		for (StandInData.Video v : mData.videos) {
			boolean match = true;
			for (String cat : cats) {
				match &= CATEGORY_ALL.equals(cat) || cat.equals(v.category);
			}
			for (String keyword : keywords) {
				match &= contains(v.name + " " + v.brief, keyword);
			}
			if (match) {
				found.add(v);
			}
		}
		Page page = new Page(p, found.size());
		Xml x = new Xml("videos").leaf("error_code", "0").leaf("keyword", join(keywords));
		page.write(x);
		for (StandInData.Video v : found.subList(page.from, page.to)) {
			x.open("Video_DJ");
			x.leaf("ID", v.id).leaf("CVideo_ID", v.category).leaf("Video_Name", v.name);
			x.leaf("ImageWap", "").leaf("Brief", v.brief).leaf("Contents", v.contents);
			x.leaf("Like", "" + v.likes).leaf("DisLike", "" + v.dislikes);
			x.leaf("Time", v.time).leaf("Url_Name", v.slug).leaf("View", "" + v.views);
			x.close();
		}
		return x.close().toString();
	}

	private String videoDetail(String id) {
		StandInData.Video v = mData.video(id);
		if (v == null) {
			return response(1, "Không tìm thấy video");
		}
		Xml x = new Xml("videos").leaf("error_code", "0").open("Video_DJ");
		x.leaf("ID", v.id).leaf("CVideo_ID", v.category).leaf("Video_Name", v.name);
		x.leaf("Brief", v.brief).leaf("Contents", v.contents).leaf("Url_Name", v.slug);
		x.leaf("ImageWap", "").leaf("Like", "" + v.likes).leaf("Dislike", "" + v.dislikes);
		x.leaf("View", "" + v.views).leaf("Time", v.time);
		return x.close().close().toString();
	}

	/** The video's stream, its url and content (the video's name) encrypted as MCrypt reads them. */
	private String videoStream(String id) throws Exception {
		StandInData.Video v = mData.video(id);
		if (v == null || v.stream == null) {
			return response(1, "Không tìm thấy video");
		}
		Xml x = new Xml("vod").attr("id", v.id);
		streamStart(x, "stream_info", v.stream);
		x.leaf("url", encrypt(v.stream.url)).leaf("content", encrypt(v.name));
		return x.close().close().toString();
	}

	private String home() {
		Xml x = new Xml("home").leaf("error_code", "0");
		for (StandInData.Group g : mData.groups) {
			x.open("group").attr("name", g.name).attr("more_params", g.moreParams);
			for (String id : g.videoIds) {
				StandInData.Video v = mData.video(id);
				x.open("vod").attr("id", v.id).attr("view_count", "" + v.views);
				Integer rating = mRatings.get(v.id);
				x.attr("rating_count", rating == null ? "0" : "1").attr("rating", rating == null ? "0" : "" + rating);
				x.attr("episode_count", "1").attr("is_serie", "0");
				x.leaf("name", v.name).leaf("image", "").leaf("duration", "" + v.duration);
				x.close();
			}
			for (String id : g.channelIds) {
				channel(x, mData.channel(id));
			}
			x.close();
		}
		return x.close().toString();
	}

	private String channelList(Map<String, List<String>> p) {
		List<StandInData.Channel> found = new ArrayList<StandInData.Channel>();
		List<String> cats = values(p, "cat");
		for (StandInData.Channel c : mData.channels) {
			boolean match = true;
			for (String cat : cats) {
				match &= CATEGORY_ALL.equals(cat) || cat.equalsIgnoreCase(c.category);
			}
			if (match) {
				found.add(c);
			}
		}
		Page page = new Page(p, found.size());
		Xml x = new Xml("channels").leaf("error_code", "0").leaf("keyword", "");
		page.write(x);
		for (StandInData.Channel c : found.subList(page.from, page.to)) {
			channel(x, c);
		}
		return x.close().toString();
	}

	private static void channel(Xml x, StandInData.Channel c) {
		x.open("channel").attr("id", c.id).attr("create_date", c.createDate).attr("modify_date", c.createDate);
		x.attr("view_count", "" + c.views).attr("favorite_count", "0").attr("like_count", "0");
		x.attr("dislike_count", "0").attr("rating_count", "0").attr("rating", "0");
		x.leaf("name", c.name).leaf("category", c.category).leaf("image", "");
		x.leaf("second_screen_url", "").leaf("short_description", c.description);
		x.close();
	}

	/** The channel's plain stream URLs; no id or name inside a stream (the handler reads them anywhere). */
	private String channelStreams(String id) {
		StandInData.Channel c = mData.channel(id);
		if (c == null) {
			return response(1, "Không tìm thấy kênh");
		}
		Xml x = new Xml("channel").leaf("id", c.id).leaf("name", c.name).leaf("create_date", c.createDate);
		for (StandInData.Stream s : c.streams) {
			streamStart(x, "stream", s);
			x.leaf("url", s.url).close();
		}
		return x.close().toString();
	}

	private static void streamStart(Xml x, String element, StandInData.Stream s) {
		URI uri = URI.create(s.url);
		x.open(element).attr("h", "" + s.height).attr("w", "" + s.width).attr("bitrate", "" + s.bitrate);
		x.attr("quality", s.quality).attr("id", s.id).attr("protocol", uri.getScheme()).attr("server", uri.getHost());
	}

	private String newsList(Map<String, List<String>> p) {
		List<StandInData.News> found = new ArrayList<StandInData.News>();
		List<String> cats = values(p, "cat");
		for (StandInData.News n : mData.news) {
			boolean match = true;
			for (String cat : cats) {
				match &= CATEGORY_ALL.equals(cat) || cat.equals(n.category);
			}
			if (match) {
				found.add(n);
			}
		}
		Page page = new Page(p, found.size());
		Xml x = new Xml("news").leaf("error_code", "0");
		page.write(x);
		for (StandInData.News n : found.subList(page.from, page.to)) {
			x.open("News_DJ").leaf("ID", n.id).leaf("Cnews_ID", n.category).leaf("Title", n.title);
			x.leaf("Brief", n.brief).leaf("Contents", n.contents).leaf("Image", "");
			x.leaf("Create_Date", n.date).close();
		}
		return x.close().toString();
	}

	private String newsDetail(String id) {
		StandInData.News n = mData.newsItem(id);
		if (n == null) {
			return response(1, "Không tìm thấy tin");
		}
		Xml x = new Xml("News_DJ").leaf("ID", n.id).leaf("Title", n.title).leaf("Create_Date", n.date);
		x.leaf("Brief", n.brief).leaf("Contents", n.contents);
		return x.close().toString();
	}

	// quiz

	/** Today's questions: the data file's list, the same every day. */
	private String questions() {
		Xml x = new Xml("questions");
		for (StandInData.Question q : mData.questions) {
			x.open("Question").leaf("ID", "" + q.id).leaf("Content", q.content).leaf("Answer", "" + q.answer);
			x.leaf("MT_True", q.right).leaf("MT_Fail", q.wrong).leaf("Type", "" + q.type);
			x.leaf("Point", "" + q.point).close();
		}
		return x.close().toString();
	}

	/**
	 * Records the first answer to each question; a right one adds the question's points. Answers
	 * {"0":"<total points>"}, or code 6 for an unknown question or a missing number.
	 */
	private String answer(String msisdn, String questionId, String answer) {
		StandInData.Question q = mData.question(parseInt(questionId, -1));
		if (q == null || normalize(msisdn).length() == 0) {
			return code(6);
		}
		Subscriber s = subscriber(msisdn);
		if (!s.answers.containsKey(q.id)) {
			int given = parseInt(answer, 0);
			s.answers.put(q.id, given);
			if (given == q.answer) {
				s.points += q.point;
			}
		}
		return value(s.points);
	}

	// sign-in and billing

	private String subscriberInfo() {
		String msisdn = normalize(mAutoDetectedMsisdn);
		if (msisdn.length() == 0) {
			Xml x = new Xml("response").leaf("error_code", "3").leaf("message", "Không nhận diện được thuê bao 3G");
			return x.leaf("msisdn", "").close().toString();
		}
		Subscriber s = subscriber(msisdn);
		Xml x = new Xml("response").leaf("error_code", "0").leaf("msisdn", msisdn).leaf("carrier", carrier(msisdn));
		x.leaf("service", s.service).leaf("expiry_date", s.expiryDate).leaf("email", s.email);
		return x.close().toString();
	}

	/**
	 * Register over 3G (password null: a new one is sent by SMS) or WiFi (with the given
	 * password): code 0 only for a paid number, else 6.
	 */
	private String register(String msisdn, String password) {
		if (normalize(msisdn).length() == 0) {
			return code(6);
		}
		Subscriber s = subscriber(msisdn);
		if (!s.paid) {
			return code(6);
		}
		s.registered = true;
		if (password == null) {
			sendPassword(s);
		} else {
			s.password = password;
			mLastLogin = normalize(msisdn);
		}
		return value(0);
	}

	/** Records a new random password as sent; for a registered number it becomes its password. */
	private void sendPassword(Subscriber s) {
		s.sentPassword = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
		if (s.registered) {
			s.password = s.sentPassword;
		}
	}

	private String login(String msisdn, String password) {
		Subscriber s = subscriber(msisdn);
		if (!s.registered) {
			return code(4);
		}
		if (s.password == null || !s.password.equals(password)) {
			return code(99);
		}
		mLastLogin = normalize(msisdn);
		return value(0);
	}

	private String destroy(String msisdn) {
		Subscriber s = subscriber(msisdn);
		if (!s.registered) {
			return code(5);
		}
		s.registered = false;
		if (mLastLogin.equals(normalize(msisdn))) {
			mLastLogin = "";
		}
		return value(0);
	}

	/**
	 * The subscriber of the calls that send no number (email, rating, feedback, purchase, cancel,
	 * transactions, WiFi password by email): the auto-detected number, or when none is set the
	 * last number that logged in; "" when neither.
	 */
	private String current() {
		String auto = normalize(mAutoDetectedMsisdn);
		return auto.length() > 0 ? auto : mLastLogin;
	}

	/**
	 * The number of a subscriber call (3G check, cancel, quiz answer, mark and count): the one it
	 * sends, or when it sends none the connection's subscriber, as the operator knows it over 3G.
	 */
	private String number(String msisdn) {
		return normalize(msisdn).length() > 0 ? msisdn : current();
	}

	private String purchase(String service) {
		String msisdn = current();
		if (msisdn.length() == 0) {
			return response(3, "Không nhận diện được thuê bao");
		}
		StandInData.Pack pack = mData.pack(service);
		if (pack == null) {
			return response(3, "Gói cước không tồn tại: " + service);
		}
		Subscriber s = subscriber(msisdn);
		if (!s.paid) {
			return response(6, "Tài khoản của thuê bao không đủ để mua gói " + pack.name);
		}
		Calendar expiry = Calendar.getInstance();
		expiry.add(Calendar.DAY_OF_MONTH, pack.days);
		s.service = pack.name;
		s.expiryDate = date(expiry);
		s.transactions.add(new String[] { "Mua gói", "Gói " + pack.name + " (" + pack.days + " ngày)", pack.price,
				date(Calendar.getInstance()) });
		return response(0, "Bạn đã mua thành công gói " + pack.name + ", hạn dùng đến " + s.expiryDate);
	}

	private String cancel(String service) {
		String msisdn = current();
		if (msisdn.length() == 0) {
			return response(3, "Không nhận diện được thuê bao");
		}
		Subscriber s = subscriber(msisdn);
		if (s.service == null || (service != null && service.length() > 0 && !service.equals(s.service))) {
			return response(5, "Thuê bao chưa dùng gói " + (service == null ? "" : service));
		}
		s.transactions.add(new String[] { "Hủy gói", "Gói " + s.service, "0đ", date(Calendar.getInstance()) });
		s.service = null;
		s.expiryDate = null;
		return response(0, "Gói cước của bạn đã được hủy");
	}

	private String transactions(Map<String, List<String>> p) {
		String msisdn = current();
		List<String[]> all = msisdn.length() == 0 ? Collections.<String[]>emptyList() : subscriber(msisdn).transactions;
		Page page = new Page(p, all.size());
		Xml x = new Xml("transactions");
		for (String[] t : all.subList(page.from, page.to)) {
			x.open("transaction").leaf("action", t[0]).leaf("description", t[1]).leaf("price", t[2]);
			x.leaf("date", t[3]).close();
		}
		return x.close().toString();
	}

	private String registerEmail(String email) {
		String msisdn = current();
		if (msisdn.length() == 0) {
			return response(3, "Không nhận diện được thuê bao");
		}
		if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return response(3, "Email không hợp lệ");
		}
		subscriber(msisdn).email = email.trim();
		return response(0, "Email " + email.trim() + " đã được cập nhật");
	}

	private String rate(String vodId, String rating) {
		int stars = parseInt(rating, -1);
		if (mData.video(vodId) == null || stars < 0 || stars > 5) {
			return response(3, "Đánh giá không hợp lệ");
		}
		subscriber(current()).ratings.put(vodId, stars);
		mRatings.put(vodId, stars);
		return response(0, "Cảm ơn bạn đã đánh giá");
	}

	private String sendFeedback(String title, String content) {
		if (title == null || title.trim().length() == 0 || content == null || content.trim().length() == 0) {
			return response(3, "Vui lòng nhập tiêu đề và nội dung");
		}
		String entry = title + "\n" + content;
		subscriber(current()).feedback.add(entry);
		mFeedback.add(entry);
		return response(0, "Cảm ơn bạn đã góp ý");
	}

	/** By SMS to the given phone, or by email to the number that registered that email. */
	private String sendWifiPass(String phone, String email) {
		if (phone != null && normalize(phone).length() > 0) {
			sendPassword(subscriber(phone));
			return response(0, "Mật khẩu đã được gửi qua SMS tới số " + normalize(phone));
		}
		String msisdn = byEmail(email);
		if (msisdn == null) {
			return response(3, "Email chưa được đăng ký");
		}
		sendPassword(subscriber(msisdn));
		return response(0, "Mật khẩu đã được gửi tới email " + email.trim());
	}

	private String wifiLogin(String phone, String email, String password) {
		String msisdn = phone != null && normalize(phone).length() > 0 ? normalize(phone) : byEmail(email);
		Subscriber s = msisdn == null ? null : subscriber(msisdn);
		if (s == null || !s.registered || s.password == null || !s.password.equals(password)) {
			return response(2, "Sai số điện thoại, email hoặc mật khẩu");
		}
		mLastLogin = msisdn;
		return response(0, "Đăng nhập thành công");
	}

	private String byEmail(String email) {
		if (email == null || email.trim().length() == 0) {
			return null;
		}
		for (Map.Entry<String, Subscriber> e : mSubscribers.entrySet()) {
			if (email.trim().equalsIgnoreCase(e.getValue().email)) {
				return e.getKey();
			}
		}
		return null;
	}

	// helpers

	private Subscriber subscriber(String msisdn) {
		String key = normalize(msisdn);
		Subscriber s = mSubscribers.get(key);
		if (s == null) {
			s = new Subscriber();
			mSubscribers.put(key, s);
		}
		return s;
	}

	/** "0901234567", "84901234567" and "+84901234567" all give "84901234567"; null gives "". */
	static String normalize(String msisdn) {
		if (msisdn == null) {
			return "";
		}
		String m = msisdn.replaceAll("[\\s.-]", "");
		if (m.startsWith("+84")) {
			return "84" + m.substring(3);
		} else if (m.startsWith("0")) {
			return "84" + m.substring(1);
		}
		return m;
	}

	/** Carrier code by prefix, as the app's SubscriberService names them. */
	private static String carrier(String msisdn) {
		String n = msisdn.substring(2);
		String[][] table = {
				{ "Viettel", "96", "97", "98", "162", "163", "164", "165", "166", "167", "168", "169" },
				{ "VMS", "90", "93", "120", "121", "122", "126", "128" },
				{ "GPC", "91", "94", "123", "124", "125", "127", "129" },
				{ "VNMOBI", "92", "188" },
				{ "GTEL", "993", "994", "995", "996", "199" } };
		for (String[] row : table) {
			for (int i = 1; i < row.length; i++) {
				if (n.startsWith(row[i])) {
					return row[0];
				}
			}
		}
		return "";
	}

	/** Quoted-code success with a value, read by the app's points scan. */
	private static String value(int n) {
		return "{\"0\":\"" + n + "\"}";
	}

	/** Quoted-code failure. */
	private static String code(int n) {
		return "{\"code\":\"" + n + "\"}";
	}

	/** The common response. */
	private static String response(int errorCode, String message) {
		Xml x = new Xml("response").leaf("error_code", "" + errorCode).leaf("error_no", "" + errorCode);
		return x.leaf("message", message).leaf("session", "").close().toString();
	}

	private static String encrypt(String text) throws Exception {
		byte[] plain = text.getBytes(StandardCharsets.UTF_8);
		byte[] padded = new byte[(plain.length + 15) / 16 * 16];
		System.arraycopy(plain, 0, padded, 0, plain.length);
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CRYPT_KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
				new IvParameterSpec(CRYPT_IV.getBytes(StandardCharsets.US_ASCII)));
		StringBuilder sb = new StringBuilder();
		for (byte b : cipher.doFinal(padded)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static String param(Map<String, List<String>> p, String name) {
		List<String> values = p.get(name);
		return values == null ? null : values.get(values.size() - 1);
	}

	/** The parameter's non-empty values. */
	private static List<String> values(Map<String, List<String>> p, String name) {
		List<String> res = new ArrayList<String>();
		if (p.containsKey(name)) {
			for (String v : p.get(name)) {
				if (v.trim().length() > 0) {
					res.add(v.trim());
				}
			}
		}
		return res;
	}

	private static String join(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			sb.append(sb.length() > 0 ? " " : "").append(v);
		}
		return sb.toString();
	}

	/** Case- and accent-insensitive: "tieu pham" finds "Tiểu phẩm". */
	private static boolean contains(String text, String keyword) {
		return fold(text).contains(fold(keyword));
	}

	private static String fold(String s) {
		String d = Normalizer.normalize(s.replace('đ', 'd').replace('Đ', 'D'), Normalizer.Form.NFD);
		return d.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static String date(Calendar c) {
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
	}

	/** Page counted from 0 and page size from the request; the list-level paging leaves. */
	private static final class Page {
		final int number;
		final int size;
		final int total;
		final int from;
		final int to;

		Page(Map<String, List<String>> p, int total) {
			this.number = Math.max(0, parseInt(param(p, "page"), 0));
			this.size = Math.max(1, parseInt(param(p, "page_size"), DEFAULT_PAGE_SIZE));
			this.total = total;
			this.from = (int) Math.min((long) number * size, total);
			this.to = (int) Math.min((long) from + size, total);
		}

		void write(Xml x) {
			x.leaf("page_number", "" + number).leaf("page_size", "" + size);
			x.leaf("total_result", "" + total).leaf("total_page", "" + (total + size - 1) / size);
		}
	}

	/** A tiny XML writer: elements opened and closed in order, text and attributes escaped. */
	private static final class Xml {
		private final StringBuilder mSb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		private final List<String> mOpen = new ArrayList<String>();
		private boolean mInTag;

		Xml(String root) {
			open(root);
		}

		Xml open(String name) {
			endTag();
			mSb.append('<').append(name);
			mOpen.add(name);
			mInTag = true;
			return this;
		}

		Xml attr(String name, String value) {
			mSb.append(' ').append(name).append("=\"").append(escape(value)).append('"');
			return this;
		}

		Xml leaf(String name, String text) {
			endTag();
			mSb.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
			return this;
		}

		Xml close() {
			endTag();
			mSb.append("</").append(mOpen.remove(mOpen.size() - 1)).append('>');
			return this;
		}

		private void endTag() {
			if (mInTag) {
				mSb.append('>');
				mInTag = false;
			}
		}

		@Override
		public String toString() {
			return mSb.toString();
		}

		private static String escape(String s) {
			if (s == null) {
				return "";
			}
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		}
	}
}
