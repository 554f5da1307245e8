package icom.djstar.data.factory;

import icom.djstar.data.model.Answer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Creates mAnswer at the root element. Answer has no fields, so nothing else is read.
 */
class AnswerHandler extends DefaultHandler {
	Answer mAnswer;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		if (mAnswer == null) {
			mAnswer = new Answer();
		}
	}

}
