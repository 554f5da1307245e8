/*
 * Builds a LiveChannelList from a SAX event stream: one LiveChannel for each channel element, plus
 * the list's paging fields. A channel's attributes are read when it opens and its child text as
 * each child closes, and the channel is added to the list when it closes. mInsideChannel decides
 * whether an end tag fills the open channel or the list. The shared text buffer is cleared at
 * every start tag, so each end tag sees only the text since its own start. The result is read from
 * mChannelList after parsing.
 */
package icom.djstar.data.factory;

import com.dorvovia.lib.util.DataTypeUtils;

import icom.djstar.data.model.LiveChannel;
import icom.djstar.data.model.LiveChannelList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class LiveChannelListHandler extends DefaultHandler {
    private StringBuilder mSb;

    LiveChannelList mChannelList;
    LiveChannel mCurrentChannel;
    private boolean mInsideChannel;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new list for each document.
        mChannelList = new LiveChannelList();
        mSb = new StringBuilder();
        mInsideChannel = false;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        // This clears text left over from the previous element before the new one's text arrives.
        mSb.setLength(0);
        if (localName.equals("channel")) {
            mCurrentChannel = new LiveChannel();
            mInsideChannel = true;

            mCurrentChannel.mId = atts.getValue("id");
            mCurrentChannel.mCreate_Date = atts.getValue("create_date");
            mCurrentChannel.mModify_Date = atts.getValue("modify_date");
            // The counts pass 0 as their default, so a channel without them shows zeros.
            mCurrentChannel.mView_Count = DataTypeUtils.parseInt(
                    atts.getValue("view_count"), 0);
            mCurrentChannel.mFavorite_Count = DataTypeUtils.parseInt(
                    atts.getValue("favorite_count"), 0);
            mCurrentChannel.mLike_Count = DataTypeUtils.parseInt(
                    atts.getValue("like_count"), 0);
            mCurrentChannel.mDislike_Count = DataTypeUtils.parseInt(
                    atts.getValue("dislike_count"), 0);
            mCurrentChannel.mRating_Count = DataTypeUtils.parseInt(
                    atts.getValue("rating_count"), 0);
            mCurrentChannel.mRating = DataTypeUtils.parseDouble(
                    atts.getValue("rating"), 0);
        }

    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        if (localName.equals("channel")) {
            mChannelList.add(mCurrentChannel);
            mInsideChannel = false;
        } else if (mInsideChannel) {
            if (localName.equals("name")) {
                mCurrentChannel.mName = mSb.toString();
            } else if (localName.equals("category")) {
                mCurrentChannel.mCategory = mSb.toString();
            } else if (localName.equals("image")) {
                mCurrentChannel.mImageUrl = mSb.toString();
            } else if (localName.equals("second_screen_url")) {
                mCurrentChannel.m2ndScreenUrl = mSb.toString();
            } else if (localName.equals("short_description")) {
                mCurrentChannel.mShortDescription = mSb.toString();
            }
        } else if (localName.equals("keyword")) {
            mChannelList.mKeyword = mSb.toString();
        } else if (localName.equals("page_size")) {
            mChannelList.mPageSize = DataTypeUtils.parseInt(mSb.toString(), 0);
        } else if (localName.equals("page_number")) {
            // The page number passes -1 as its default, while the other paging values pass 0.
            mChannelList.mPage = DataTypeUtils.parseInt(mSb.toString(), -1);
        } else if (localName.equals("total_result")) {
            mChannelList.mTotalResult = DataTypeUtils.parseInt(mSb.toString(),
                    0);
        } else if (localName.equals("total_page")) {
            mChannelList.mPageCount = DataTypeUtils.parseInt(mSb.toString(), 0);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // Chunks of one text node are appended, because SAX may split it.
        mSb.append(ch, start, length);
    }
}
