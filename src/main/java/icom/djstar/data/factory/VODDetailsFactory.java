package icom.djstar.data.factory;

import com.dorvovia.lib.util.CLog;

import icom.djstar.data.model.VODInfo;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Parses a video detail response (one Video_DJ) with VODDetailsHandler; null without a Video_DJ.
 */
public class VODDetailsFactory extends BaseFactory<VODInfo> {
	public static final String TAG = VODDetailsFactory.class.getSimpleName();

	/**
	 * Blocking parse with a new parser and handler per call. Any error, a null wsResponse
	 * included, is logged and gives null.
	 */
	@Override
	public VODInfo parseResult(String wsResponse) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			XMLReader xr = spf.newSAXParser().getXMLReader();
			// do not resolve external entities from the response
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			VODDetailsHandler dataHandler = new VODDetailsHandler();
			xr.setContentHandler(dataHandler);
			xr.parse(new InputSource(new StringReader(wsResponse)));
			return dataHandler.mVODInfo;
		} catch (Exception e) {
			CLog.e(TAG, "Parse error: " + e.getMessage());
			return null;
		}
	}
}
