package icom.djstar.data.factory;

import icom.djstar.data.model.CommonApiResponse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a CommonApiResponse from the leaves error_code, error_no, message (or error_message when
 * there is no message) and session, found at any depth. Every other element is ignored, so any
 * document parses.
 */
class ResultHandler extends DefaultHandler {
	private StringBuilder mSb;

	CommonApiResponse mResult;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mResult = new CommonApiResponse();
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
		if (localName.equals("error_code")) {
			mResult.mErrorCode = mSb.toString();
		} else if (localName.equals("error_no")) {
			mResult.mErrorNo = mSb.toString();
		} else if (localName.equals("message")) {
			mResult.mMessage = mSb.toString();
		} else if (localName.equals("error_message")) {
			if (mResult.mMessage == null)
				mResult.mMessage = mSb.toString();
		} else if (localName.equals("session")) {
			mResult.mSession = mSb.toString();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		mSb.append(ch, start, length);
	}

}
