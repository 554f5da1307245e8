/*
 * Builds a CategoryList from an XML response string: a new namespace-aware SAX reader feeds the
 * text to a fresh CategoriesHandler on the calling thread, and the handler's mCategoryList is
 * returned once parsing ends. Errors are not caught, so ParserConfigurationException, SAXException
 * and IOException reach the caller.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.CategoryList;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CategoriesFactory {
	public static CategoryList parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		CategoriesHandler dataHandler = new CategoriesHandler();
		xr.setContentHandler(dataHandler);
		xr.parse(new InputSource(new StringReader(wsResponse)));
		return dataHandler.mCategoryList;
	}
}
