/*
 * Parses a web-service response string with a namespace-aware SAX parser and returns the mMess
 * value that MessageHandler holds once parsing ends.
 */
package icom.djstar.data.factory;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MessageFactory {
	public static String parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName, which the handlers compare against
		// tag names.
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		// do not resolve external entities from the response
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		MessageHandler dataHandler = new MessageHandler();
		xr.setContentHandler(dataHandler);
		// A null response makes StringReader throw NullPointerException, and malformed XML reaches
		// the caller as SAXException.
		xr.parse(new InputSource(new StringReader(wsResponse)));
		return dataHandler.mMess;
	}
}
