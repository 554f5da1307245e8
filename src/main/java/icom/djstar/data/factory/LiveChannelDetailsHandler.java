/*
 * Fills one LiveChannelInfo from a SAX event stream. Image elements become VODImage entries,
 * stream elements become live VideoStreams, and tvod elements become VideoStreams that also carry
 * a recorded time. startElement clears the shared text buffer and reads attributes into a fresh
 * object. endElement then completes that object with its text and adds it to the channel's lists.
 * The mIsInStream and mIsInTvodStream flags decide which stream a url element belongs to, and the
 * result is read from mChannel after parsing.
 */
package icom.djstar.data.factory;

import com.dorvovia.lib.util.DataTypeUtils;

import icom.djstar.data.model.LiveChannelInfo;
import icom.djstar.data.model.VODImage;
import icom.djstar.data.model.VideoStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class LiveChannelDetailsHandler extends DefaultHandler {
    private StringBuilder mSb;

    LiveChannelInfo mChannel;
    VODImage mCurrentImage;
    VideoStream mCurrentStream;
    VideoStream mCurrentTvodStream;
    boolean mIsInStream;
    boolean mIsInTvodStream;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // A new channel for each document; its image and stream lists fill as elements close.
        mChannel = new LiveChannelInfo();
        mSb = new StringBuilder();
        mIsInStream = false;
        mIsInTvodStream = false;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        // Every start tag clears the buffer, so an end tag sees only the text since its own start.
        mSb.setLength(0);
        if (localName.equals("image")) {
            // An image's url is not an attribute but the element's text, which is set when the
            // image closes.
            mCurrentImage = new VODImage();
            mCurrentImage.mHeight = DataTypeUtils.parseInt(
                    atts.getValue("h"), 0);
            mCurrentImage.mWidth = DataTypeUtils.parseInt(atts.getValue("w"),
                    0);
        } else if (localName.equals("stream")) {
            mIsInStream = true;
            mCurrentStream = new VideoStream();
            mCurrentStream.mHeight = DataTypeUtils.parseInt(
                    atts.getValue("h"), 0);
            mCurrentStream.mWidth = DataTypeUtils.parseInt(atts.getValue("w"),
                    0);
            mCurrentStream.mBitrate = DataTypeUtils.parseInt(
                    atts.getValue("bitrate"), 0);
            mCurrentStream.mQuality = atts.getValue("quality");
            mCurrentStream.mId = atts.getValue("id");
            mCurrentStream.mProtocol = atts.getValue("protocol");
            mCurrentStream.mServer = atts.getValue("server");
        } else if (localName.equals("tvod")) {
            mIsInTvodStream = true;
            mCurrentTvodStream = new VideoStream();
            mCurrentTvodStream.mHeight = DataTypeUtils.parseInt(
                    atts.getValue("h"), 0);
            mCurrentTvodStream.mWidth = DataTypeUtils.parseInt(
                    atts.getValue("w"), 0);
            mCurrentTvodStream.mBitrate = DataTypeUtils.parseInt(
                    atts.getValue("bitrate"), 0);
            mCurrentTvodStream.mQuality = atts.getValue("quality");
            mCurrentTvodStream.mId = atts.getValue("id");
            mCurrentTvodStream.mProtocol = atts.getValue("protocol");
            mCurrentTvodStream.mServer = atts.getValue("server");
            // recorded_time is the only attribute a tvod reads that a stream does not.
            mCurrentTvodStream.mRecordedTime = atts.getValue("recorded_time");
        }

    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        super.endElement(namespaceURI, localName, qName);
        if (localName.equals("image")) {
            // The image text is its url, and the image is added only here, once per image end tag.
            mCurrentImage.mUrl = mSb.toString();
            mChannel.mImages.add(mCurrentImage);
        } else if (localName.equals("url")) {
            // A live stream wins when both flags are set, and a url outside both a stream and a
            // tvod is dropped.
            if (mIsInStream) {
                mCurrentStream.mUrl = mSb.toString();
            } else if (mIsInTvodStream) {
                mCurrentTvodStream.mUrl = mSb.toString();
            }
        } else if (localName.equals("stream")) {
            mChannel.mStreams.add(mCurrentStream);
            mIsInStream = false;
        } else if (localName.equals("tvod")) {
            mChannel.mTvodStreams.add(mCurrentTvodStream);
            mIsInTvodStream = false;
        } else if (localName.equals("id")) {
            mChannel.mId = mSb.toString();
        } else if (localName.equals("name")) {
            mChannel.mName = mSb.toString();
        } else if (localName.equals("create_date")) {
            mChannel.mCreate_Date = mSb.toString();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // Text may arrive in several chunks per element, so it is appended until the next start
        // tag clears it.
        mSb.append(ch, start, length);
    }
}
