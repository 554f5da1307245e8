package icom.djstar.data.factory;

import com.dorvovia.lib.util.CLog;

import icom.djstar.data.model.HomePageList;
import icom.djstar.data.model.VideoStream;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Parses a video's stream response, a vod element with stream_info children, with HomePageHandler
 * and returns the first vod's first stream, or null when there is none.
 */
public class VODStreamsFactory extends BaseFactory<VideoStream> {
	public static final String TAG = VODStreamsFactory.class.getSimpleName();

	/**
	 * Blocking parse with a new parser and handler per call. Any error, a null wsResponse
	 * included, is logged and gives null.
	 */
	@Override
	public VideoStream parseResult(String wsResponse) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			XMLReader xr = spf.newSAXParser().getXMLReader();
			// do not resolve external entities from the response
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			HomePageHandler dataHandler = new HomePageHandler();
			xr.setContentHandler(dataHandler);
			xr.parse(new InputSource(new StringReader(wsResponse)));
			HomePageList list = dataHandler.mHomePageList;
			return list.getCount() > 0 ? list.getVod(0).getStream(0) : null;
		} catch (Exception e) {
			CLog.e(TAG, "Parse error: " + e.getMessage());
			return null;
		}
	}
}
