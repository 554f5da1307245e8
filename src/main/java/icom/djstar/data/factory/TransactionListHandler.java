/*
 * SAX callbacks fill a list of Transaction objects through shared state. startDocument creates a
 * new list and text buffer, so it must run before the other callbacks. startElement clears the
 * buffer and, on a transaction element, starts a new Transaction; characters appends text.
 * endElement copies the buffer into the matching field of the current Transaction, or adds that
 * Transaction to the list when transaction closes.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.Transaction;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a list with one Transaction for each transaction element, from its action, description,
 * price and date children.
 */
class TransactionListHandler extends DefaultHandler {
	private StringBuilder mSb;

	Transaction mCurrentTransaction;

	private boolean mInsideTransaction = false;

	ArrayList<Transaction> mTransactions;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mTransactions = new ArrayList<Transaction>();
		mSb = new StringBuilder();
		mInsideTransaction = false;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		// The buffer is cleared at every start tag, so the end of a leaf such as
		// <price>10.000đ</price> sees only 10.000đ.
		mSb.setLength(0); // reset the data
		if (localName.equals("transaction")) {
			mCurrentTransaction = new Transaction();
			mInsideTransaction = true;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (localName.equals("transaction")) {
			// The Transaction is added even when no child set a field; unset fields stay null.
			mTransactions.add(mCurrentTransaction);
			mInsideTransaction = false;
		} else if (mInsideTransaction) {
			if (localName.equals("action")) {
				mCurrentTransaction.mType = mSb.toString();
			} else if (localName.equals("description")) {
				mCurrentTransaction.mDescription = mSb.toString();
			} else if (localName.equals("price")) {
				mCurrentTransaction.mPrice = mSb.toString();
			} else if (localName.equals("date")) {
				mCurrentTransaction.mDate = mSb.toString();
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		mSb.append(ch, start, length);
	}

}
