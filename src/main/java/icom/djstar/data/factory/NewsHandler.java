/*
 * Builds a NewsList from a SAX event stream, one News for each News_DJ element. A News is created
 * when the element opens, filled from child text as each child closes, and added when it closes.
 * mInsideNews, used as a 0 or 1 flag, keeps tags outside a News_DJ from being read. Text is
 * collected in a buffer that every start tag clears.
 */
package icom.djstar.data.factory;

import com.dorvovia.lib.util.DataTypeUtils;

import icom.djstar.data.model.News;
import icom.djstar.data.model.NewsList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class NewsHandler extends DefaultHandler {
	private StringBuilder mSb;

	News mCurrentNew;

	/**
	 * Holds 1 while a News_DJ is open and 0 otherwise; endElement tests it with > 0.
	 */
	private int mInsideNews = 0;

	NewsList mNewsList;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mNewsList = new NewsList();
		mSb = new StringBuilder();
		mInsideNews = 0; // false;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		mSb.setLength(0); // reset the data
		if (localName.equals("News_DJ")) {
			mCurrentNew = new News();
			mInsideNews = 1; // true;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (localName.equals("News_DJ")) {
			// The News is added at its end tag, so all its child fields are already set.
			mNewsList.add(mCurrentNew);
			mInsideNews = 0; // false;
		} else if (mInsideNews > 0) {
			if (localName.equals("ID")) {
				// ID and Cnews_ID are parsed as integers passing 0 as the default, so missing or
				// non-numeric text gives 0.
				mCurrentNew.id = DataTypeUtils.parseInt(mSb.toString(), 0);
			} else if (localName.equals("Cnews_ID")) {
				mCurrentNew.categoryId = DataTypeUtils.parseInt(
						mSb.toString(), 0);
			} else if (localName.equals("Title")) {
				mCurrentNew.title = mSb.toString();
			} else if (localName.equals("Brief")) {
				mCurrentNew.brief = mSb.toString();
			} else if (localName.equals("Contents")) {
				mCurrentNew.contents = mSb.toString();
			} else if (localName.equals("Image")) {
				mCurrentNew.image = mSb.toString();
			} else if (localName.equals("Create_Date")) {
				mCurrentNew.create_date = mSb.toString();
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Appends each chunk, since one text node may come in several calls.
		mSb.append(ch, start, length);
	}

}
