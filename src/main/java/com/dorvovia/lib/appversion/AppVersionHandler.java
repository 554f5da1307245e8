/*
 * Copies the text of the child elements of a result element into an AppVersionInfo as SAX events
 * arrive. A shared buffer is cleared at every start tag and filled by characters, so at each end
 * tag it holds the text read since the last start tag. mIsInResult decides whether an end tag is
 * copied into a field at all, and elements outside result or with unlisted names are ignored.
 */
package com.dorvovia.lib.appversion;

import com.dorvovia.lib.util.DataTypeUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AppVersionHandler extends DefaultHandler {
	AppVersionInfo mVersionInfo;
	private StringBuilder mSb;
	boolean mIsInResult;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Each parse gets a fresh result object and buffer, so a handler reused across documents
		// carries no values over.
		mVersionInfo = new AppVersionInfo();
		mSb = new StringBuilder();
		mIsInResult = false;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();

	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);

		//reset sb
		mSb.setLength(0);

		if (localName.equals("result")) {
			mIsInResult = true;
		}
	}

	@Override
	public void endElement(final String namespaceURI, final String localName, final String qName) throws SAXException {
		super.endElement(namespaceURI, localName, qName);

		if (localName.equals("result")) {
			mIsInResult = false;

		} else if (mIsInResult) {

			if (localName.equals("message")) {
				mVersionInfo.mMessage = mSb.toString();

			} else if (localName.equals("app_version_code")) {
				// Parsed through DataTypeUtils.parseInt with -1 passed as the fallback argument,
				// as is status below.
				mVersionInfo.mVersionCode = DataTypeUtils.parseInt(mSb.toString(), -1);

			} else if (localName.equals("new_version_name")) {
				mVersionInfo.mVersionName = mSb.toString();

			} else if (localName.equals("status")) {
				mVersionInfo.mStatus = DataTypeUtils.parseInt(mSb.toString(), -1);

			} else if (localName.equals("package_name")) {
				mVersionInfo.mPackageName = mSb.toString();

			} else if (localName.equals("download_url")) {
				mVersionInfo.mDownloadUrl = mSb.toString();

			} else if (localName.equals("like_url")) {
				mVersionInfo.mLikeUrl = mSb.toString();

			} else if (localName.equals("donate_url")) {
				mVersionInfo.mDonateUrl = mSb.toString();

			} else if (localName.equals("more_app_keyword")) {
				mVersionInfo.mMoreAppKeyword = mSb.toString();

			} else if (localName.equals("change_log")) {
				mVersionInfo.mChangeLog = mSb.toString();

			} else if (localName.equals("checksum")) {
				mVersionInfo.mChecksum = mSb.toString();

			} else if (localName.equals("release_date")) {
				mVersionInfo.mReleaseDate = mSb.toString();

			} else if (localName.equals("userguide_url")) {
				mVersionInfo.mUserGuideUrl = mSb.toString();

			} else if (localName.equals("welcome_url")) {
				mVersionInfo.mWelcomeUrl = mSb.toString();

			}
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Text can arrive in several chunks for one element, so it is appended rather than
		// assigned.
		mSb.append(ch, start, length);
	}
}
