/*
 * Parses the XML text of a version-check response into an AppVersionInfo by running a SAX parser
 * with a new AppVersionHandler as its content handler, returning whatever the handler collected;
 * any parse failure is thrown to the caller.
 */
package com.dorvovia.lib.appversion;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AppVersionFactory {

	public static AppVersionInfo parseResult(String wsResponse) throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser pass local element names, which the handler matches
		// on.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();

		XMLReader xr = parser.getXMLReader();
		// never resolve external entities from the server response
		xr.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Any external entity the document references expands to empty text, so parsing
				// continues without fetching it.
				return new InputSource(new StringReader(""));
			}
		});
		AppVersionHandler dataHandler = new AppVersionHandler();
		xr.setContentHandler(dataHandler);
		xr.parse(new InputSource(new StringReader(wsResponse)));

		return dataHandler.mVersionInfo;

	}

	
}
