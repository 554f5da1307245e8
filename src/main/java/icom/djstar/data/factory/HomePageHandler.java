/*
 * Builds a HomePageList from a SAX event stream. Each channel element becomes a LiveChannel, and
 * each vod element becomes a VODInGroup tagged with the group it sits in. Attributes are read in
 * startElement. Text is gathered by characters into one shared buffer, which startElement clears,
 * so each end tag sees the text since the last start tag. The flags mInsideChannel, mInsideVod and
 * mIsInStream route each end tag to the open object. Each stream_info inside a vod becomes a
 * VideoStream whose url and content text goes through MCrypt decryption, and the result is read
 * from mHomePageList after parsing.
 */
package icom.djstar.data.factory;

import com.dorvovia.lib.util.DataTypeUtils;

import icom.djstar.data.model.HomePageList;
import icom.djstar.data.model.LiveChannel;
import icom.djstar.data.model.MCrypt;
import icom.djstar.data.model.VODInGroup;
import icom.djstar.data.model.VideoStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class HomePageHandler extends DefaultHandler {
	/**
	 * Holds the text since the most recent start tag. It is created in startDocument, so that
	 * event must come before any other.
	 */
	private StringBuilder mSb;

	// for home page list
	LiveChannel mCurrentChannel;
	VODInGroup mCurrentAsset;
	VideoStream mCurrentStream;

	/**
	 * Counts group start tags, so the first group gets 1, the third gets 3, and a vod seen before
	 * any group gets 0.
	 */
	private int mCurrentGroupId = 0;

	/**
	 * Name and more_params of the last group opened. They are null until a group is seen and are
	 * not cleared when a group ends, so a vod placed after a group closes still carries that
	 * group.
	 */
	private String mCurrentGroupName;
	private String mCurrentGroupParam;
	private boolean mInsideChannel;
	private boolean mInsideVod;
	HomePageList mHomePageList;
	/**
	 * Set only from a stream_info start inside a vod until its end tag. The url and content
	 * elements are read only while it is set.
	 */
	boolean mIsInStream;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A new result object for each document, read by the caller once parse returns.
		mHomePageList = new HomePageList();
		mSb = new StringBuilder();
		mInsideChannel = false;
		mInsideVod = false;
		mIsInStream = false;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		// Clearing at every start tag makes the buffer hold only this element's text. An element
		// with children ends up with the text that follows its last child's start tag.
		mSb.setLength(0);
		if (localName.equals("group")) {
			mCurrentGroupName = atts.getValue("name");
			mCurrentGroupParam = atts.getValue("more_params");
			// Incremented before any vod in the group copies it, so every vod in the second group
			// gets mGroupId 2.
			mCurrentGroupId++;
		}
		if (localName.equals("channel")) {
			mCurrentChannel = new LiveChannel();
			mInsideChannel = true;

			mCurrentChannel.mId = atts.getValue("id");
			mCurrentChannel.mCreate_Date = atts.getValue("create_date");
			mCurrentChannel.mModify_Date = atts.getValue("modify_date");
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
		} else if (localName.equals("vod")) {
			mCurrentAsset = new VODInGroup();
			mInsideVod = true;

			mCurrentAsset.mId = atts.getValue("id");
			// The attributes a home page row shows, read as VODEpisodeListHandler reads them.
			mCurrentAsset.mView_Count = DataTypeUtils.parseInt(atts.getValue("view_count"), 0);
			mCurrentAsset.mRating_Count = DataTypeUtils.parseInt(atts.getValue("rating_count"), 0);
			mCurrentAsset.mRating = DataTypeUtils.parseDouble(atts.getValue("rating"), 0.0);
			// Unlike the counts above, which pass 0, this passes 1 as the default, so a vod
			// without episode_count counts as one episode.
			mCurrentAsset.mEpisodeCount = DataTypeUtils.parseInt(atts.getValue("episode_count"), 1);
			// Only the value 1 marks a series; a missing attribute or any other number gives
			// false.
			mCurrentAsset.mIsSeries = (DataTypeUtils.parseInt(atts.getValue("is_serie"), 0) == 1);
			mCurrentAsset.mGroupName = mCurrentGroupName;
			mCurrentAsset.mGroupParam = mCurrentGroupParam;
			mCurrentAsset.mGroupId = mCurrentGroupId;

		} else if (localName.equals("stream_info") && mInsideVod) {
			mIsInStream = true;
			mCurrentStream = new VideoStream();
			mCurrentStream.mHeight = DataTypeUtils.parseInt(atts.getValue("h"),
					0);
			mCurrentStream.mWidth = DataTypeUtils.parseInt(atts.getValue("w"),
					0);
			mCurrentStream.mBitrate = DataTypeUtils.parseInt(
					atts.getValue("bitrate"), 0);
			mCurrentStream.mQuality = atts.getValue("quality");
			mCurrentStream.mId = atts.getValue("id");
			mCurrentStream.mProtocol = atts.getValue("protocol");
			mCurrentStream.mServer = atts.getValue("server");
		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
		if (localName.equals("vod")) {
			// The vod is added at its end tag, so its child text fields and streams are already
			// set by then.
			mHomePageList.add(mCurrentAsset);
			mInsideVod = false;
		} else if (localName.equals("channel")) {
			mHomePageList.add(mCurrentChannel);
			mInsideChannel = false;
		} else if (localName.equals("stream_info")) {
			// The flag check keeps a stream_info that never opened inside a vod from adding an
			// empty or earlier stream.
			if (mIsInStream)
				mCurrentAsset.mStreams.add(mCurrentStream);
			mIsInStream = false;
		} else {
			// These child fields go to the open channel or vod. Tags with the same names elsewhere
			// are ignored.
			if (mInsideVod) {
				if (localName.equals("name")) {
					mCurrentAsset.mName = mSb.toString();
				} else if (localName.equals("image")) {
					mCurrentAsset.mImageUrl = mSb.toString();
				} else if (localName.equals("duration")) {
					mCurrentAsset.mDuration = mSb.toString();
				}
			}
			if (mInsideChannel) {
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
			}
			if (!mInsideVod) {// list-level fields, outside any vod
				// These are read whenever no vod is open, and that includes the inside of a
				// channel.
				if (localName.equals("keyword")) {
					mHomePageList.mKeyword = mSb.toString();
				} else if (localName.equals("page_size")) {
					mHomePageList.mPageSize = DataTypeUtils.parseInt(
							mSb.toString(), 0);
				} else if (localName.equals("page_number")) {
					// The page number passes -1 as its default, while the other paging values pass
					// 0.
					mHomePageList.mPage = DataTypeUtils.parseInt(
							mSb.toString(), -1);
				} else if (localName.equals("total_result")) {
					mHomePageList.mTotalResult = DataTypeUtils.parseInt(
							mSb.toString(), 0);
				} else if (localName.equals("total_page")) {
					mHomePageList.mPageCount = DataTypeUtils.parseInt(
							mSb.toString(), 0);
				}
			}

			// This check runs apart from the field blocks above, because url and content inside a
			// stream_info belong to the stream and not to the vod.
			if (localName.equals("url") && mIsInStream) {
				// The text is decrypted to bytes and decoded as UTF-8. Any exception leaves an
				// empty url and lets parsing go on.
				try {
					mCurrentStream.mUrl = new String(MCrypt.getInstance()
							.decrypt(mSb.toString()), "UTF-8");
				} catch (Exception e) {
					mCurrentStream.mUrl = "";
					e.printStackTrace();
				}
			} else if (localName.equals("content") && mIsInStream) {
				// Follows the same rule as url: an exception during decryption or decoding gives
				// an empty content string.
				try {
					mCurrentStream.mContent = new String(MCrypt.getInstance()
							.decrypt(mSb.toString()), "UTF-8");
				} catch (Exception e) {
					mCurrentStream.mContent = "";
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may deliver one text node in several chunks, so text is appended rather than
		// assigned.
		mSb.append(ch, start, length);
	}
}
