/*
 * A SAX handler that turns the subscriber info response into one SubscriberService. Text is
 * buffered per element, and each closing tag with a known name stores the buffer on the matching
 * field. A new object is made in startDocument, so any field with no element stays null. AppClass
 * then treats a null or empty mAutoDetectMSISDN as no detected number and sets accountInfo to
 * null.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.SubscriberService;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a SubscriberService from the leaves msisdn (into both mMSISDN and mAutoDetectMSISDN),
 * carrier, service, expiry_date, email, error_code, error_no, message and session, found at any
 * depth. An empty msisdn means no number was detected.
 */
class SubscriberHandler extends DefaultHandler {
	private StringBuilder mSb;

	SubscriberService mSubscriberService;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mSubscriberService = new SubscriberService();
		mSb = new StringBuilder();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		// Cleared at each start tag, so the buffer holds only the text that follows the element
		// most recently opened.
		mSb.setLength(0); // reset the data
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (localName.equals("msisdn")) {
			mSubscriberService.mMSISDN = mSb.toString();
			// Both fields get the same text; mAutoDetectMSISDN is the one AppClass checks to
			// decide whether to keep the result.
			mSubscriberService.mAutoDetectMSISDN = mSb.toString();
		} else if (localName.equals("carrier")) {
			mSubscriberService.mCarrierCode = mSb.toString();
		} else if (localName.equals("service")) {
			mSubscriberService.mService = mSb.toString();
		} else if (localName.equals("expiry_date")) {
			mSubscriberService.mExpiryDate = mSb.toString();
		} else if (localName.equals("email")) {
			mSubscriberService.mEmail = mSb.toString();
		} else if (localName.equals("error_code")) {
			mSubscriberService.mErrorCode = mSb.toString();
		} else if (localName.equals("error_no")) {
			mSubscriberService.mErrorNo = mSb.toString();
		} else if (localName.equals("message")) {
			// Matched at any depth, so a message element anywhere fills mMessage, and a later one
			// overwrites it.
			mSubscriberService.mMessage = mSb.toString();
		} else if (localName.equals("session")) {
			mSubscriberService.mSession = mSb.toString();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Appended because the parser may split one text node over several calls.
		mSb.append(ch, start, length);
	}

}
