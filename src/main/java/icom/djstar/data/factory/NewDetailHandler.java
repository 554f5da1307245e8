/*
 * A SAX handler that builds one news item. It opens a NewsDetail at each News_DJ start tag and
 * buffers the text of each element. While inside that element, it copies the text of its known
 * children into the item on their closing tags. Element names are matched case-sensitively.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.NewsDetail;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a NewsDetail from the News_DJ element's Title, Create_Date, Brief and Contents children.
 * mNewDetail stays null when there is no News_DJ; with several, the last wins.
 */
class NewDetailHandler extends DefaultHandler {
	private StringBuilder mSb;

	private boolean mInsideNews = false;

	NewsDetail mNewDetail;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mSb = new StringBuilder();
		// Reset so that a handler parsing another document does not begin as if it were inside a
		// News_DJ.
		mInsideNews = false;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		mSb.setLength(0); // reset the data
		if (localName.equals("News_DJ")) {
			// A new object here replaces any earlier one, which is why the last News_DJ wins.
			mNewDetail = new NewsDetail();
			mInsideNews = true;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (localName.equals("News_DJ")) {
			mInsideNews = false;
		} else if (mInsideNews) {
			if (localName.equals("Title")) {
				mNewDetail.mTitle = mSb.toString();
			} else if (localName.equals("Create_Date")) {
				mNewDetail.mCreate_date = mSb.toString();
			} else if (localName.equals("Brief")) {
				mNewDetail.mBrief = mSb.toString();
			} else if (localName.equals("Contents")) {
				mNewDetail.mContents = mSb.toString();
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Pieces of one text node are joined here until the next start tag clears the buffer.
		mSb.append(ch, start, length);
	}

}
