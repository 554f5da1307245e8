/*
 * Turns an XML response string into an Answer by running a namespace-aware SAX parse with a fresh
 * AnswerHandler on the calling thread and returning the handler's mAnswer. Parser and I/O errors
 * propagate to the caller, and a null string makes StringReader throw NullPointerException.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.Answer;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AnswerFactory {
	public static Answer parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		AnswerHandler dataHandler = new AnswerHandler();
		xr.setContentHandler(dataHandler);
		xr.parse(new InputSource(new StringReader(wsResponse)));
		return dataHandler.mAnswer;
	}
}
