/*
 * Builds a VODList of episodes from a SAX event stream and tags each episode with the id of the
 * enclosing vod element. Most episode and stream data come as attributes, which start tags read at
 * once into a new VOD or VideoStream. End tags copy the shared text buffer into element-valued
 * fields, and two flags pick the target. mInsideEpisode sends text to the current episode, or
 * otherwise to the list's paging fields. mIsInStream sends url and content to the current stream
 * after decryption. A stream is attached to its episode at the stream_info end tag, and the
 * episode joins the list at its own end tag.
 */
package icom.djstar.data.factory;

import com.dorvovia.lib.util.DataTypeUtils;

import icom.djstar.data.model.MCrypt;
import icom.djstar.data.model.VOD;
import icom.djstar.data.model.VODList;
import icom.djstar.data.model.VideoStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class VODEpisodeListHandler extends DefaultHandler {
    VODList mVODList;

    boolean mIsInStream;// indicates that the parser is inside a stream_info tag
    VideoStream mCurrentStream;
    private StringBuilder mSb;

    VOD mCurrentAsset;
    /**
     * Starts empty, so an episode seen before any vod element gets an empty series id. Afterwards
     * it holds the id of the last vod seen.
     */
    private String mParentVODID = "";
    private boolean mInsideEpisode;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mVODList = new VODList();
        mSb = new StringBuilder();
        mInsideEpisode = false;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        mSb.setLength(0);

        if (localName.equals("vod")) {
            // Recorded separately from the episode check, so episodes nested in this vod take it
            // as their mSeriesId.
            mParentVODID = atts.getValue("id");
        }

        if (localName.equals("episode")) {
            mCurrentAsset = new VOD();
            mCurrentAsset.mSeriesId = mParentVODID;
            mInsideEpisode = true;
            mCurrentAsset.mId = atts.getValue("id");
            mCurrentAsset.mCreate_Date = atts.getValue("create_date");
            mCurrentAsset.mModify_Date = atts.getValue("modify_date");

            mCurrentAsset.mView_Count = DataTypeUtils.parseInt(atts.getValue("view_count"), 0);
            mCurrentAsset.mFavorite_Count = DataTypeUtils.parseInt(atts.getValue("favorite_count"), 0);
            mCurrentAsset.mLike_Count = DataTypeUtils.parseInt(atts.getValue("like_count"), 0);
            mCurrentAsset.mDislike_Count = DataTypeUtils.parseInt(atts.getValue("dislike_count"), 0);
            mCurrentAsset.mRating_Count = DataTypeUtils.parseInt(atts.getValue("rating_count"), 0);
            mCurrentAsset.mRating = DataTypeUtils.parseDouble(atts.getValue("rating"), 0.0);
            // A missing episode_count or episode_number falls back to 1 and status falls back to
            // VIDEO_STATUS_ACTIVE, while the other counters fall back to 0.
            mCurrentAsset.mEpisodeCount = DataTypeUtils.parseInt(atts.getValue("episode_count"), 1);
            // is_serie counts only when it parses to exactly 1; a value of 2, for example, gives
            // false.
            mCurrentAsset.mIsSeries = (DataTypeUtils.parseInt(atts.getValue("is_serie"), 0) == 1);
            mCurrentAsset.mEpisodeNumber = DataTypeUtils.parseInt(atts.getValue("episode_number"), 1);
            mCurrentAsset.mStatus = DataTypeUtils.parseInt(atts.getValue("status"), VOD.VideoStatus.VIDEO_STATUS_ACTIVE);
        }

        else if (localName.equals("stream_info") && mInsideEpisode) {
            // Only reached for stream_info inside an episode, so a stream always has a current
            // episode to attach to.
            mIsInStream = true;
            mCurrentStream = new VideoStream();
            mCurrentStream.mHeight = DataTypeUtils.parseInt(atts.getValue("h"), 0);
            mCurrentStream.mWidth = DataTypeUtils.parseInt(atts.getValue("w"), 0);
            mCurrentStream.mBitrate = DataTypeUtils.parseInt(atts.getValue("bitrate"), 0);
            mCurrentStream.mQuality = atts.getValue("quality");
            mCurrentStream.mId = atts.getValue("id");
            mCurrentStream.mProtocol = atts.getValue("protocol");
            mCurrentStream.mServer = atts.getValue("server");
        }

    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);

        // The episode is added at its closing tag, after all its children are set. Clearing
        // mInsideEpisode here sends any later text to the list-level branch below.
        if (localName.equals("episode")) {
            mVODList.add(mCurrentAsset);
            mInsideEpisode = false;
        } else if (localName.equals("stream_info")) {
            // mIsInStream is cleared only here, so url and content text is decrypted only while a
            // stream_info element is open.
            mCurrentAsset.mStreams.add(mCurrentStream);
            mIsInStream = false;
        }

        // The two branches exclude each other. Episode fields such as name or duration are dropped
        // when they appear outside an episode, and paging values such as keyword are dropped when
        // they appear inside one.
        if (mInsideEpisode) {

            if (localName.equals("name"))
                mCurrentAsset.mName = mSb.toString();
            else if (localName.equals("category"))
                mCurrentAsset.mCategory = mSb.toString();
            else if (localName.equals("image"))
                mCurrentAsset.mImageUrl = mSb.toString();
            else if (localName.equals("short_description"))
                mCurrentAsset.mShortDescription = mSb.toString();
            else if (localName.equals("duration"))
                mCurrentAsset.mDuration = mSb.toString();
        } else {
            if (localName.equals("keyword")) {
                mVODList.mKeyword = mSb.toString();
            } else if (localName.equals("page_size")) {
                mVODList.mPageSize = DataTypeUtils.parseInt(mSb.toString(), 0);
            } else if (localName.equals("page_number")) {
                // -1 is passed as the default here, while the other paging values get 0.
                mVODList.mPage = DataTypeUtils.parseInt(mSb.toString(), -1);
            } else if (localName.equals("total_result")) {
                mVODList.mTotalResult = DataTypeUtils.parseInt(mSb.toString(), 0);
            } else if (localName.equals("total_page")) {
                mVODList.mPageCount = DataTypeUtils.parseInt(mSb.toString(), 0);
            }
        }

        // stream url and content arrive encrypted
        if (localName.equals("url") && mIsInStream) {
            try {
                // The decrypted bytes are decoded as UTF-8 to form the stream address.
                mCurrentStream.mUrl = new String(MCrypt.getInstance().decrypt(mSb.toString()), "UTF-8");
            } catch (Exception e) {
                mCurrentStream.mUrl = "";
                e.printStackTrace();
            }
        } else if (localName.equals("content") && mIsInStream) {
            try {
                mCurrentStream.mContent = new String(MCrypt.getInstance().decrypt(mSb.toString()), "UTF-8");
            } catch (Exception e) {
                mCurrentStream.mContent = "";
                e.printStackTrace();
            }
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        mSb.append(ch, start, length);

    }

}
