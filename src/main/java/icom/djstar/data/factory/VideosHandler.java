/*
 * Turns a SAX event stream into a VideosList of News items, and it is the handler that
 * VideosListFactory installs. Each start tag clears the shared text buffer and characters()
 * appends to it. End tags copy the buffer into the current News while mInsideVideo is set,
 * converting ID and Cnews_ID to ints.
 */
package icom.djstar.data.factory;

import com.dorvovia.lib.util.DataTypeUtils;

import icom.djstar.data.model.News;
import icom.djstar.data.model.VideosList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills a VideosList with News items. A News is created when a Video_DJ element starts and added
 * when a News_DJ element ends. Fields are read only while mInsideVideo is greater than 0.
 */
class VideosHandler extends DefaultHandler {

    VideosList mVideosList;
    News mCurrentNew;
    private int mInsideVideo = 0;
    private StringBuilder mSb;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        mVideosList = new VideosList();
        mSb = new StringBuilder();
        // Reset here as well as in its initializer, so a reused handler starts outside any item.
        mInsideVideo = 0;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();

    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);

        mSb.setLength(0);

        if (localName.equals("Video_DJ")) {
            mCurrentNew = new News();
            mInsideVideo = 1;
        }

    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);

        // This is checked before the field branch, so this end tag is never read as a field. After
        // it mInsideVideo is 0, and tags are skipped until the next Video_DJ start.
        if (localName.equals("News_DJ")) {
            mVideosList.add(mCurrentNew);
            mInsideVideo = 0;
        } else if (mInsideVideo > 0) {

            if (localName.equals("ID"))
                mCurrentNew.id = DataTypeUtils.parseInt(mSb.toString(), 0);
            else if (localName.equals("Cnews_ID"))
                mCurrentNew.categoryId = DataTypeUtils.parseInt(mSb.toString(), 0);
            else if (localName.equals("Title")) // Title
                mCurrentNew.title = mSb.toString();
            else if (localName.equals("Brief"))// Brief
                mCurrentNew.brief = mSb.toString();
            else if (localName.equals("Contents"))// Contents
                mCurrentNew.contents = mSb.toString();
            else if (localName.equals("Image"))// Image
                mCurrentNew.image = mSb.toString();
            else if (localName.equals("Create_Date"))// Create_Date
                mCurrentNew.create_date = mSb.toString();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // Text chunks accumulate until the next start tag clears the buffer.
        mSb.append(ch, start, length);
    }

}
