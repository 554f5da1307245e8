/*
 * Parses a web-service response string with a namespace-aware SAX parser driving QuestionsHandler,
 * and returns the QuestionsList that handler built.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.QuestionsList;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class QuestionFactory {
	public static QuestionsList parseResult(String wsResponse)
			throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName, which QuestionsHandler compares
		// against tag names.
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		// do not resolve external entities from the response
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// A new handler for each call, so the list it builds belongs only to this call.
		QuestionsHandler dataHandler = new QuestionsHandler();
		xr.setContentHandler(dataHandler);
		xr.parse(new InputSource(new StringReader(wsResponse)));
		// Read after parse returns; a parse failure throws before this line.
		return dataHandler.mQuestionList;
	}
}
