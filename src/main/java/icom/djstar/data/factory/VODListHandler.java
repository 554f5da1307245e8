/*
 * Builds a VODList of VOD items from a SAX event stream in which each asset is a Video_DJ element
 * with its values in child elements. A start tag clears the shared text buffer and, for Video_DJ,
 * creates the next VOD, and characters() then fills the buffer. End tags inside an asset copy the
 * buffer into the matching field, and the asset's own end tag appends it to the list.
 * startDocument creates the list and buffer, so it must come before the other callbacks.
 */
package icom.djstar.data.factory;

import com.dorvovia.lib.util.DataTypeUtils;

import icom.djstar.data.model.VOD;
import icom.djstar.data.model.VODList;
import icom.djstar.data.model.VideoStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class VODListHandler extends DefaultHandler {
    VODList mVODList;

    boolean mIsInStream;
    VideoStream mCurrentStream;
    private StringBuilder mSb;

    VOD mCurrentAsset;
    private boolean mInsideVideo;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mVODList = new VODList();
        mSb = new StringBuilder();
        mInsideVideo = false;
        mIsInStream = false;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        // Clearing at each start tag means a leaf element's end tag sees only its own text.
        mSb.setLength(0);

        if (localName.equals("Video_DJ")) {
            mCurrentAsset = new VOD();
            mInsideVideo = true;

        }

    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);

        // The asset is added at its closing tag. mInsideVideo is false afterwards, so the field
        // mapping below skips this end tag.
        if (localName.equals("Video_DJ")) {
            mVODList.add(mCurrentAsset);
            mInsideVideo = false;
        }

        if (mInsideVideo) {

            if (localName.equals("ID")) {
                mCurrentAsset.mId = mSb.toString();
            } else if (localName.equals("CVideo_ID")) {
                mCurrentAsset.mCvideo_ID = mSb.toString();
            } else if (localName.equals("Video_Name")) {
                // Video_Name fills both mVideo_Name and mName with the same string, so code
                // reading either field gets the title.
                mCurrentAsset.mVideo_Name = mCurrentAsset.mName = mSb.toString();
            } else if (localName.equals("ImageWap")) {
                mCurrentAsset.mImageWap = mSb.toString();
            } else if (localName.equals("Brief")) {
                mCurrentAsset.mBrief = mSb.toString();
            } else if (localName.equals("Contents")) {
                mCurrentAsset.mContents = mSb.toString();
            } else if (localName.equals("DisLike")) {
                // Like, DisLike and View get 0 as their default count.
                mCurrentAsset.mDislike = DataTypeUtils.parseInt(mSb.toString(), 0);
            } else if (localName.equals("Like")) {
                mCurrentAsset.mLike = DataTypeUtils.parseInt(mSb.toString(), 0);
            } else if (localName.equals("Time")) {
                mCurrentAsset.mTime = mSb.toString();
            } else if (localName.equals("ImageWap")) {
                mCurrentAsset.mImageWap = mSb.toString();
            } else if (localName.equals("Url_Name")) {
                mCurrentAsset.mUrl_Name = mSb.toString();
            } else if (localName.equals("View")) {
                mCurrentAsset.mView = DataTypeUtils.parseInt(mSb.toString(), 0);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        // One text node may arrive over several calls, so each chunk is appended.
        mSb.append(ch, start, length);

    }

}
