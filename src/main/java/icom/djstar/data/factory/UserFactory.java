/*
 * Parses a web-service response string with a namespace-aware SAX parser driving LoginHandler, and
 * returns the User that handler leaves in mUser.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.User;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class UserFactory {
	public static User parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName for the content handler.
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		// do not resolve external entities from the response
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// A new handler for each call, so each parse builds its own User.
		LoginHandler dataHandler = new LoginHandler();
		xr.setContentHandler(dataHandler);
		xr.parse(new InputSource(new StringReader(wsResponse)));
		// Read after parse returns; malformed XML throws SAXException before this line.
		return dataHandler.mUser;
	}
}
