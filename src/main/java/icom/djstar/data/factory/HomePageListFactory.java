package icom.djstar.data.factory;

import com.dorvovia.lib.util.CLog;

import icom.djstar.data.model.HomePageList;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Parses a home page response (groups of vods and channels) with HomePageHandler.
 */
public class HomePageListFactory extends BaseFactory<HomePageList> {
	public static final String TAG = HomePageListFactory.class.getSimpleName();

	/**
	 * Blocking parse with a new parser and handler per call. Any error, a null wsResponse
	 * included, is logged and gives null.
	 */
	@Override
	public HomePageList parseResult(String wsResponse) {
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
			return dataHandler.mHomePageList;
		} catch (Exception e) {
			CLog.e(TAG, "Parse error: " + e.getMessage());
			return null;
		}
	}
}
