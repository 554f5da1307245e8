/*
 * A SAX handler that collects categories. Each element's text builds up in mSb. When an id or name
 * closes inside a category, that text goes onto mCurrentCategory, and the category is added to the
 * list when its own element closes. startDocument resets the list and the flag, so each document
 * starts empty.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.Category;
import icom.djstar.data.model.CategoryList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a CategoryList with one Category for each category element, from its id and name
 * children.
 */
class CategoriesHandler extends DefaultHandler {
	private StringBuilder mSb;

	Category mCurrentCategory;

	private boolean mInsideCategory = false;

	CategoryList mCategoryList;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mCategoryList = new CategoryList();
		mSb = new StringBuilder();
		mInsideCategory = false;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		// Text is kept only since the element most recently opened, so a leaf's value is its own
		// text.
		mSb.setLength(0); // reset the data
		if (localName.equals("category")) {
			mCurrentCategory = new Category();
			mInsideCategory = true;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (localName.equals("category")) {
			// The category is added on its closing tag, so its id and name are already set; a
			// category without them is added with those fields null.
			mCategoryList.add(mCurrentCategory);
			mInsideCategory = false;
		} else if (mInsideCategory) {
			if (localName.equals("id")) {
				mCurrentCategory.mId = mSb.toString();
			} else if (localName.equals("name")) {
				mCurrentCategory.mName = mSb.toString();
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may deliver one text node in several calls, so the pieces are appended, not
		// assigned.
		mSb.append(ch, start, length);
	}

}
