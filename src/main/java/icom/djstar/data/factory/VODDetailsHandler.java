/*
 * Collects the details of a single video from a SAX event stream into one VODInfo. Each start tag
 * clears the shared text buffer, characters() appends to it, and each end tag inside a Video_DJ
 * element copies the buffer into the matching VODInfo field, so the buffer holds only the text of
 * the leaf element being closed. startDocument must run first because it creates the buffer. Each
 * Video_DJ start replaces mVODInfo, so when there are several such elements only the last one's
 * values remain.
 */
package icom.djstar.data.factory;

import com.dorvovia.lib.util.DataTypeUtils;

import icom.djstar.data.model.VODInfo;
import icom.djstar.data.model.VideoStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class VODDetailsHandler extends DefaultHandler {
    VODInfo mVODInfo;

    int mInsideVideo;// greater than 0 while the parser is inside a Video_DJ tag
    VideoStream mCurrentStream;
    private StringBuilder mSb;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mSb = new StringBuilder();
        mInsideVideo = 0;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);

        // The buffer is cleared at every start tag rather than at end tags. This drops whitespace
        // between elements, so the text seen at an end tag is only what arrived after the latest
        // start tag.
        mSb.setLength(0);

        if (localName.equals("Video_DJ")) {
            mVODInfo = new VODInfo();
            mInsideVideo = 1;

        }

    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);

        if (localName.equals("Video_DJ")) {
            mInsideVideo = 0;
        } else if (mInsideVideo > 0) {
            if (localName.equals("ID")) {
                mVODInfo.mId = mSb.toString();
            } else if (localName.equals("CVideo_ID")) {
                mVODInfo.mCvideo_ID = mSb.toString();
            } else if (localName.equals("Video_Name")) {
                mVODInfo.mVideo_Name = mSb.toString();
            } else if (localName.equals("Brief")) {
                mVODInfo.mBrief = mSb.toString();
            } else if (localName.equals("Contents")) {
                mVODInfo.mContents = mSb.toString();
            } else if (localName.equals("Url_Name")) {
                mVODInfo.mUrl_Name = mSb.toString();
            } else if (localName.equals("ImageWap")) {
                mVODInfo.mImageWap = mSb.toString();
            } else if (localName.equals("Like")) {
                // Like, Dislike and View are numeric counts, and 0 is passed as the default for
                // each of them.
                mVODInfo.mLike = DataTypeUtils.parseInt(mSb.toString(), 0);
            } else if (localName.equals("Dislike")) {
                mVODInfo.mDislike = DataTypeUtils.parseInt(mSb.toString(), 0);
            } else if (localName.equals("View")) {
                mVODInfo.mView = DataTypeUtils.parseInt(mSb.toString(), 0);
            } else if (localName.equals("Time")) {
                mVODInfo.mTime = mSb.toString();
            }
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        // SAX may deliver one text node in several chunks, so chunks are appended rather than
        // assigned.
        mSb.append(ch, start, length);

    }

}
