/*
 * Parses an XML response string on the calling thread, using a namespace-aware SAX reader that
 * feeds a fresh AboutHandler, and returns that handler's mMess. Nothing is caught, so the three
 * declared exceptions reach the caller, and a null string makes StringReader throw
 * NullPointerException.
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

public class AboutFactory {
	public static String parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		AboutHandler dataHandler = new AboutHandler();
		xr.setContentHandler(dataHandler);
		xr.parse(new InputSource(new StringReader(wsResponse)));
		return dataHandler.mMess;
	}
}
