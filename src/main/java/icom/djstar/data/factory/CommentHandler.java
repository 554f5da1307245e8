/*
 * SAX handler that builds a CommentList from a comments response. Character data is buffered in
 * mSb, and every start tag clears it, so at an end tag the buffer holds only the text read since
 * the latest start tag. A comment element opens a new Comment that takes its id and create date
 * from attributes. Its poster, title and content children fill that Comment, which is appended to
 * the list when the comment closes, while paging fields outside any comment set the list's own
 * counts.
 */
package icom.djstar.data.factory;

import com.dorvovia.lib.util.DataTypeUtils;

import icom.djstar.data.config.XMLTag;
import icom.djstar.data.model.Comment;
import icom.djstar.data.model.CommentList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class CommentHandler extends DefaultHandler {

	private StringBuilder mSb;

	private boolean mInsideComment;
	Comment mCurrentComment;
	CommentList mCommentList;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Resetting the list and buffer here gives each parse a fresh CommentList, even if a
		// handler instance is reused.
		mCommentList = new CommentList();
		mSb = new StringBuilder();
		mInsideComment = false;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
							 String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		// Clearing on every start tag means only leaf elements carry usable text into endElement;
		// text before a nested child is dropped.
		mSb.setLength(0);
		if (localName.equals(XMLTag.RESPONSE_TAG_COMMENT)) {
			mCurrentComment = new Comment();
			mInsideComment = true;
			mCurrentComment.mId = atts.getValue(XMLTag.RESPONSE_TAG_ID);
			mCurrentComment.mCreatedDate = atts
					.getValue(XMLTag.RESPONSE_TAG_CREATED_DATE);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (localName.equals(XMLTag.RESPONSE_TAG_COMMENT)) {

			mCommentList.add(mCurrentComment);
			mInsideComment = false;
		} else if (mInsideComment) {
			if (localName.equals(XMLTag.RESPONSE_TAG_POSTER)) {

				mCurrentComment.mPoster = mSb.toString();
			} else if (localName.equals(XMLTag.RESPONSE_TAG_TITLE)) {
				mCurrentComment.mTitle = mSb.toString();
			} else if (localName.equals(XMLTag.RESPONSE_TAG_CONTENT)) {
				mCurrentComment.mContent = mSb.toString();
			}
		} else {
			if (localName.equals(XMLTag.RESPONSE_TAG_PAGE_SIZE)) {
				mCommentList.mPageSize = DataTypeUtils.parseInt(mSb.toString(),0);
			} else if (localName.equals(XMLTag.RESPONSE_TAG_PAGE_NUMBER)) {
				mCommentList.mPage = DataTypeUtils.parseInt(mSb.toString(),-1);
			} else if (localName.equals(XMLTag.RESPONSE_TAG_TOTAL_RESULT)) {
				mCommentList.mTotalResult = DataTypeUtils.parseInt(mSb.toString(),0);
			} else if (localName.equals(XMLTag.RESPONSE_TAG_TOTAL_PAGE)) {
				mCommentList.mPageCount = DataTypeUtils.parseInt(mSb.toString(),0);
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
