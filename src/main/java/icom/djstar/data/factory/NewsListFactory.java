/*
 * Parses a web-service response string with a namespace-aware SAX parser driving NewsHandler, and
 * returns the NewsList that handler built.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.NewsList;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class NewsListFactory {
	public static NewsList parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName, which NewsHandler compares against
		// tag names.
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		// do not resolve external entities from the response
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// A new handler for each call, so no list is shared between calls or threads.
		NewsHandler dataHandler = new NewsHandler();
		xr.setContentHandler(dataHandler);
		xr.parse(new InputSource(new StringReader(wsResponse)));
		// Read after parse returns; on malformed XML the SAXException is thrown first and no list
		// is returned.
		return dataHandler.mNewsList;
	}
}
