/*
 * Feeds each factory a small hand-written reply and checks the fields it fills, grouped by family:
 * video, home and live, news, quiz and text, and account replies. The last test covers the rules
 * for good replies, error codes and number parsing. Some factories are called through an
 * instance's parseResult and others through a static one, each the way it is declared.
 */
package icom.djstar.data.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvovia.lib.appversion.AppVersionFactory;
import com.dorvovia.lib.util.DataTypeUtils;

import icom.djstar.data.model.DTGApiResult;
import icom.djstar.data.model.HomePageList;
import icom.djstar.data.model.IComApiResult;
import icom.djstar.data.model.LiveChannelList;
import icom.djstar.data.model.VODInfo;
import icom.djstar.data.model.VODList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each factory family reads a reply of its handler's format; the reply rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

	@Test
	public void videoFamilyParses() {
		// The second Video_DJ has no View or Time and is still counted, so missing children do not
		// drop a record.
		VODList list = new VODListFactory().parseResult("<videos><error_code>0</error_code>"
				+ "<Video_DJ><ID>7</ID><Video_Name>Biển nhớ</Video_Name><View>12</View><Time>03:10</Time></Video_DJ>"
				+ "<Video_DJ><ID>8</ID><Video_Name>Hoa sữa</Video_Name></Video_DJ></videos>");
		assertEquals(2, list.getCount());
		assertEquals("7", list.get(0).mId);
		assertEquals("Biển nhớ", list.get(0).mVideo_Name);
		// The View text 12 comes out as the int 12.
		assertEquals(12, list.get(0).mView);

		VODInfo info = new VODDetailsFactory().parseResult(
				"<videos><Video_DJ><ID>7</ID><Video_Name>Biển nhớ</Video_Name><Contents>&lt;b&gt;hay&lt;/b&gt;</Contents></Video_DJ></videos>");
		assertEquals("Biển nhớ", info.mVideo_Name);
		// The XML parser unescapes the escaped markup in Contents, so mContents holds real tags.
		assertEquals("<b>hay</b>", info.mContents);
		// no record and a broken body both give null, which the callers report
		assertNull(new VODDetailsFactory().parseResult("<videos/>"));
		assertNull(new VODListFactory().parseResult("not xml"));
	}

	@Test
	public void homeAndLiveFamiliesParse() {
		HomePageList home = new HomePageListFactory().parseResult("<home>"
				+ "<group name=\"Ca nhạc mới\" more_params=\"cat=1\"><vod id=\"3\" view_count=\"5\">"
				+ "<name>Phố cổ</name><duration>4</duration><stream_info id=\"1\"/></vod></group>"
				+ "<group name=\"LIVE\" more_params=\"\"><channel id=\"9\"><name>VTV1</name></channel></group></home>");
		// Only vod elements count here; the channel in the LIVE group goes to getAllChannels
		// instead.
		assertEquals(1, home.getAllVods().size());
		assertEquals("Phố cổ", home.getVod(0).mName);
		assertEquals("4", home.getVod(0).mDuration);
		assertEquals("Ca nhạc mới", home.getVod(0).mGroupName);
		// A vod takes its group name and its more_params from the group element around it.
		assertEquals("cat=1", home.getVod(0).mGroupParam);
		assertEquals(1, home.getVod(0).mStreams.size());
		assertEquals("VTV1", home.getAllChannels().get(0).mName);

		LiveChannelList channels = new LiveChannelListFactory().parseResult("<channels><total_page>2</total_page>"
				+ "<channel id=\"9\"><name>VTV1</name></channel><channel id=\"10\"><name>VTV3</name></channel></channels>");
		assertEquals(2, channels.getCount());
		// total_page fills mPageCount separately from the two channel elements that getCount
		// counts.
		assertEquals(2, channels.mPageCount);
		// The stream URL is read from the url child of a stream element.
		assertEquals("http://127.0.0.1/live.m3u8", new LiveChannelDetailsFactory().parseResult(
				"<channel><id>9</id><name>VTV1</name><stream id=\"s\" quality=\"1\"><url>http://127.0.0.1/live.m3u8</url></stream></channel>")
				.mStreams.get(0).mUrl);
	}

	@Test
	public void newsQuizAndTextFamiliesParse() throws Exception {
		assertEquals("Hài", CategoriesFactory.parseResult(
				"<categories><category><id>2</id><name>Hài</name></category></categories>").mCategories.get(0).mName);
		assertEquals(5, NewsListFactory.parseResult(
				"<news><News_DJ><ID>5</ID><Title>Tin</Title><Create_Date>hôm nay</Create_Date></News_DJ></news>").get(0).id);
		assertEquals("Tin", NewsDetailFactory.parseResult(
				"<News_DJ><ID>5</ID><Title>Tin</Title><Contents>Nội dung</Contents></News_DJ>").mTitle);
		// The Answer element text 2 lands in the answer field as an int.
		assertEquals(2, QuestionFactory.parseResult("<questions><Question><ID>1</ID><Content>Hỏi?</Content>"
				+ "<Answer>2</Answer><Point>1000</Point></Question></questions>").get(0).answer);
		// MessageFactory and AboutFactory both return the text of the message element.
		assertEquals("Chơi ngay", MessageFactory.parseResult("<response><message>Chơi ngay</message></response>"));
		assertEquals("Giới thiệu", AboutFactory.parseResult("<response><message>Giới thiệu</message></response>"));
	}

	@Test
	public void accountFamiliesParse() throws Exception {
		// A transaction with only action and price still parses; action fills mType.
		assertEquals("PHIM7", new TransactionListFactory().parseResult("<transactions><transaction>"
				+ "<action>PHIM7</action><price>10.000đ</price></transaction></transactions>").get(0).mType);
		assertEquals("84901234567", new SubscriberServiceFactory().parseResult(
				"<response><error_code>0</error_code><msisdn>84901234567</msisdn><carrier>VMS</carrier></response>")
				.mAutoDetectMSISDN);
		// The message is read even though error_code is 6, not 0.
		assertEquals("Sai", CommonApiResponseFactory.parseResult(
				"<response><error_code>6</error_code><message>Sai</message></response>").mMessage);
		// app_version_code is found inside the result element.
		assertEquals(2, AppVersionFactory.parseResult(
				"<response><result><app_version_code>2</app_version_code></result></response>").mVersionCode);
	}

	@Test
	public void replyRules() {
		// the common response is good on error_code or error_no 0, and on nothing else
		assertTrue(CommonApiResponseFactory.isResponseGood("<response><error_code>0</error_code></response>"));
		assertTrue(CommonApiResponseFactory.isResponseGood("<response><error_no>0</error_no></response>"));
		assertFalse(CommonApiResponseFactory.isResponseGood("<response><error_code>6</error_code></response>"));
		assertFalse(CommonApiResponseFactory.isResponseGood(null));
		// quoted codes
		assertEquals(0, DTGApiResult.getErrorCode("{\"0\":\"1500\"}"));
		// These assertions fix the mapping: DTG passes codes 4 and 101 through and gives 0 for a
		// "0" key, while ICom passes 2 and 3 through and turns 7 into ERR_SERVER_BUSY.
		assertEquals(4, DTGApiResult.getErrorCode("{\"code\":\"4\"}"));
		assertEquals(101, DTGApiResult.getErrorCode("{\"code\":\"101\"}"));
		assertEquals(2, IComApiResult.getErrorCode("{\"code\":\"2\"}"));
		assertEquals(3, IComApiResult.getErrorCode("{\"code\":\"3\"}"));
		assertEquals(IComApiResult.ERR_SERVER_BUSY, IComApiResult.getErrorCode("{\"code\":\"7\"}"));
		// a reply with no known code is no success, whatever an earlier reply held
		assertEquals(0, IComApiResult.getErrorCode("{\"code\":\"0\"}"));
		assertEquals(IComApiResult.ERR_SERVER_BUSY, IComApiResult.getErrorCode("{\"code\":\"8\"}"));
		assertEquals(0, DTGApiResult.getErrorCode("{\"0\":\"0\"}"));
		// For DTG, code 2 maps to 300, unlike ICom, where 2 stays 2.
		assertEquals(300, DTGApiResult.getErrorCode("{\"code\":\"2\"}"));
		// numbers: bad, empty or missing input gives the default
		assertEquals(12, DataTypeUtils.parseInt(" 12 ", -1));
		assertEquals(-1, DataTypeUtils.parseInt(null, -1));
		assertEquals(-1, DataTypeUtils.parseInt("", -1));
		assertEquals(-1, DataTypeUtils.parseInt("x", -1));
		// A comma decimal is not accepted, so the default 0 comes back; the zero delta makes the
		// check exact.
		assertEquals(0.0, DataTypeUtils.parseDouble("4,5", 0), 0);
	}
}
