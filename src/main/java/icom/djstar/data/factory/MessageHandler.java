package icom.djstar.data.factory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the alert or about text from the message leaf, at any depth, into mMess. mMess stays null without one.
 */
class MessageHandler extends DefaultHandler {
	private StringBuilder mSb;

	String mMess;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mSb = new StringBuilder();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		mSb.setLength(0); // reset the data
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (localName.equals("message")) {
			mMess = mSb.toString();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		mSb.append(ch, start, length);
	}

}
