package icom.djstar.data.factory;

import com.dorvovia.lib.util.CLog;

import icom.djstar.data.model.LiveChannelList;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Parses a live channel list response with LiveChannelListHandler.
 */
public class LiveChannelListFactory extends BaseFactory<LiveChannelList> {
	public static final String TAG = LiveChannelListFactory.class.getSimpleName();

	/**
	 * Blocking parse with a new parser and handler per call. Any error, a null wsResponse
	 * included, is logged and gives null.
	 */
	@Override
	public LiveChannelList parseResult(String wsResponse) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			XMLReader xr = spf.newSAXParser().getXMLReader();
			// do not resolve external entities from the response
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			LiveChannelListHandler dataHandler = new LiveChannelListHandler();
			xr.setContentHandler(dataHandler);
			xr.parse(new InputSource(new StringReader(wsResponse)));
			return dataHandler.mChannelList;
		} catch (Exception e) {
			CLog.e(TAG, "Parse error: " + e.getMessage());
			return null;
		}
	}
}
