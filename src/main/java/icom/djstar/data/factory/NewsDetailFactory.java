/*
 * Parses a web-service response string with a namespace-aware SAX parser driving a new
 * NewDetailHandler, and returns the NewsDetail that handler leaves in mNewDetail.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.NewsDetail;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class NewsDetailFactory {
	public static NewsDetail parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// The handler matches on localName, which the parser fills only when it is namespace
		// aware.
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		// do not resolve external entities from the response
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		NewDetailHandler dataHandler = new NewDetailHandler();
		xr.setContentHandler(dataHandler);
		xr.parse(new InputSource(new StringReader(wsResponse)));
		// The field is read only after parse returns, when the whole document has gone through the
		// handler.
		return dataHandler.mNewDetail;
	}
}
