/*
 * A SAX handler that fills one User. Each start tag clears mSb, character data is appended to it,
 * and each closing tag whose local name matches a known field copies the buffer into that field.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.User;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a User from the leaves username, email, session, password and create_date, found at any
 * depth.
 */
class LoginHandler extends DefaultHandler {
	private StringBuilder mSb;

	User mUser;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new User is made for each document, so every parse starts from empty fields; a field
		// with no matching element stays null.
		mUser = new User();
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
		// Names are matched by local name at any depth, so if an element such as email appears
		// twice, the text of the later one is kept.
		if (localName.equals("username")) {
			mUser.mName = mSb.toString();
		} else if (localName.equals("email")) {
			mUser.mEmail = mSb.toString();
		} else if (localName.equals("session")) {
			mUser.mSession = mSb.toString();
		} else if (localName.equals("password")) {
			mUser.mPassword = mSb.toString();
		} else if (localName.equals("create_date")) {
			mUser.mCreatedDate = mSb.toString();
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
