// Stand-in for the operator's web service content: the records of stubs/server/data.xml, read once with DOM.
package standin.server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The stand-in server's content. Every list keeps the order of the data file.
 */
final class StandInData {

	static final class Category {
		String id;
		String name;
	}

	static final class Video {
		String id;
		String category;
		String name;
		String slug;
		String time;
		int duration;
		int views;
		int likes;
		int dislikes;
		String brief;
		String contents;
		Stream stream;
	}

	static final class News {
		String id;
		String category;
		String title;
		String date;
		String brief;
		String contents;
	}

	static final class Stream {
		String id;
		String quality;
		int bitrate;
		int width;
		int height;
		String url;
	}

	static final class Channel {
		String id;
		String category;
		String name;
		String createDate;
		int views;
		String description;
		List<Stream> streams = new ArrayList<Stream>();
	}

	static final class Group {
		String name;
		String moreParams;
		List<String> videoIds = new ArrayList<String>();
		List<String> channelIds = new ArrayList<String>();
	}

	static final class Question {
		int id;
		int answer;
		int point;
		int type;
		String content;
		String right;
		String wrong;
	}

	static final class Pack {
		String name;
		int days;
		String price;
	}

	int latestVersionCode;
	String latestVersionName;
	String latestVersionMessage;
	String autoDetectedMsisdn;
	String alert;
	String about;
	final List<Category> videoCategories = new ArrayList<Category>();
	final List<Category> newsCategories = new ArrayList<Category>();
	final List<Video> videos = new ArrayList<Video>();
	final List<News> news = new ArrayList<News>();
	final List<Channel> channels = new ArrayList<Channel>();
	final List<Group> groups = new ArrayList<Group>();
	final List<Question> questions = new ArrayList<Question>();
	final List<Pack> packs = new ArrayList<Pack>();

	static StandInData load(File file) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setCoalescing(true);
		Document doc = f.newDocumentBuilder().parse(file);
		Element root = doc.getDocumentElement();
		StandInData d = new StandInData();

		Element version = child(root, "latest_version");
		d.latestVersionCode = num(version, "code");
		d.latestVersionName = version.getAttribute("name");
		d.latestVersionMessage = text(version);
		d.autoDetectedMsisdn = text(child(root, "auto_detected_msisdn"));
		d.alert = text(child(root, "alert"));
		d.about = text(child(root, "about"));

		readCategories(child(root, "video_categories"), d.videoCategories);
		readCategories(child(root, "news_categories"), d.newsCategories);

		for (Element e : children(child(root, "videos"), "video")) {
			Video v = new Video();
			v.id = e.getAttribute("id");
			v.category = e.getAttribute("category");
			v.slug = e.getAttribute("slug");
			v.time = e.getAttribute("time");
			v.duration = num(e, "duration");
			v.views = num(e, "views");
			v.likes = num(e, "likes");
			v.dislikes = num(e, "dislikes");
			v.name = text(child(e, "name"));
			v.brief = text(child(e, "brief"));
			v.contents = text(child(e, "contents"));
			v.stream = readStream(child(e, "stream"));
			d.videos.add(v);
		}

		for (Element e : children(child(root, "news"), "item")) {
			News n = new News();
			n.id = e.getAttribute("id");
			n.category = e.getAttribute("category");
			n.date = e.getAttribute("date");
			n.title = text(child(e, "title"));
			n.brief = text(child(e, "brief"));
			n.contents = text(child(e, "contents"));
			d.news.add(n);
		}

		for (Element e : children(child(root, "channels"), "channel")) {
			Channel c = new Channel();
			c.id = e.getAttribute("id");
			c.category = e.getAttribute("category");
			c.createDate = e.getAttribute("create_date");
			c.views = num(e, "views");
			c.name = text(child(e, "name"));
			c.description = text(child(e, "description"));
			for (Element s : children(e, "stream")) {
				c.streams.add(readStream(s));
			}
			d.channels.add(c);
		}

		for (Element e : children(child(root, "home"), "group")) {
			Group g = new Group();
			g.name = e.getAttribute("name");
			g.moreParams = e.getAttribute("more_params");
			for (Element r : children(e, "video")) {
				g.videoIds.add(r.getAttribute("ref"));
			}
			for (Element r : children(e, "channel")) {
				g.channelIds.add(r.getAttribute("ref"));
			}
			d.groups.add(g);
		}

		for (Element e : children(child(root, "questions"), "question")) {
			Question q = new Question();
			q.id = num(e, "id");
			q.answer = num(e, "answer");
			q.point = num(e, "point");
			q.type = num(e, "type");
			q.content = text(child(e, "content"));
			q.right = text(child(e, "right"));
			q.wrong = text(child(e, "wrong"));
			d.questions.add(q);
		}

		for (Element e : children(child(root, "packages"), "package")) {
			Pack p = new Pack();
			p.name = e.getAttribute("name");
			p.days = num(e, "days");
			p.price = e.getAttribute("price");
			d.packs.add(p);
		}
		return d;
	}

	Video video(String id) {
		for (Video v : videos) {
			if (v.id.equals(id)) {
				return v;
			}
		}
		return null;
	}

	News newsItem(String id) {
		for (News n : news) {
			if (n.id.equals(id)) {
				return n;
			}
		}
		return null;
	}

	Channel channel(String id) {
		for (Channel c : channels) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	Question question(int id) {
		for (Question q : questions) {
			if (q.id == id) {
				return q;
			}
		}
		return null;
	}

	Pack pack(String name) {
		for (Pack p : packs) {
			if (p.name.equals(name)) {
				return p;
			}
		}
		return null;
	}

	private static void readCategories(Element parent, List<Category> into) {
		for (Element e : children(parent, "category")) {
			Category c = new Category();
			c.id = e.getAttribute("id");
			c.name = e.getAttribute("name");
			into.add(c);
		}
	}

	private static Stream readStream(Element e) {
		if (e == null) {
			return null;
		}
		Stream s = new Stream();
		s.id = e.getAttribute("id");
		s.quality = e.getAttribute("quality");
		s.bitrate = num(e, "bitrate");
		s.width = num(e, "w");
		s.height = num(e, "h");
		s.url = e.getAttribute("url");
		return s;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> res = new ArrayList<Element>();
		if (parent == null) {
			return res;
		}
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				res.add((Element) n);
			}
		}
		return res;
	}

	private static Element child(Element parent, String name) {
		List<Element> res = children(parent, name);
		return res.isEmpty() ? null : res.get(0);
	}

	/** The element's text with its lines trimmed and joined by single spaces; "" for none. */
	private static String text(Element e) {
		if (e == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String line : e.getTextContent().split("\n")) {
			String t = line.trim();
			if (t.length() > 0) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(t);
			}
		}
		return sb.toString();
	}

	private static int num(Element e, String attr) {
		String v = e.getAttribute(attr).trim();
		return v.length() == 0 ? 0 : Integer.parseInt(v);
	}
}
