/*
 * Builds a QuestionsList from a SAX event stream, one Question for each Question element. A
 * Question is created when its element opens, each child's text is stored when the child closes,
 * and the Question is added when it closes. mInsideQuestion acts as a 0 or 1 flag, so tags outside
 * a Question are skipped. The text buffer is cleared at each start tag.
 */
package icom.djstar.data.factory;

import com.dorvovia.lib.util.DataTypeUtils;

import icom.djstar.data.model.Question;
import icom.djstar.data.model.QuestionsList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class QuestionsHandler extends DefaultHandler {
	private StringBuilder mSb;

	Question mCurrentQuestion;

	/**
	 * Holds 1 while a Question is open and 0 otherwise; endElement tests it with > 0.
	 */
	private int mInsideQuestion = 0;

	QuestionsList mQuestionList;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mQuestionList = new QuestionsList();
		mSb = new StringBuilder();
		mInsideQuestion = 0; // false;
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
		if (localName.equals("Question")) {
			mCurrentQuestion = new Question();
			mInsideQuestion = 1; // true;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (localName.equals("Question")) {
			// Added at its end tag, after all its child fields have been read.
			mQuestionList.add(mCurrentQuestion);
			mInsideQuestion = 0; // false;
		} else if (mInsideQuestion > 0) {
			// These are separate ifs, but the names differ, so at most one matches a given end
			// tag.
			if (localName.equals("ID")) {
				mCurrentQuestion.id = DataTypeUtils.parseInt(mSb.toString(), 0);
			}

			if (localName.equals("Content")) {
				mCurrentQuestion.contents = mSb.toString();
			}

			if (localName.equals("Answer")) {
				// Answer, Type, Point and ID pass 0 as the default when parsed as integers;
				// MT_True and MT_Fail are kept as text.
				mCurrentQuestion.answer = DataTypeUtils
						.parseInt(mSb.toString(), 0);
			}

			if (localName.equals("MT_True")) {
				mCurrentQuestion.mt_true = mSb.toString();
			}

			if (localName.equals("MT_Fail")) {
				mCurrentQuestion.mt_fail = mSb.toString();
			}

			if (localName.equals("Type")) {
				mCurrentQuestion.type = DataTypeUtils
						.parseInt(mSb.toString(), 0);
			}

			if (localName.equals("Point")) {
				mCurrentQuestion.point = DataTypeUtils.parseInt(mSb.toString(),
						0);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Appends each chunk, since SAX may split one text node across calls.
		mSb.append(ch, start, length);
	}

}
