/*
 * Parses a generic API response with ResultHandler and judges success from it. parseResult returns
 * null for a null input or when parsing fails, printing the stack trace instead of throwing, and
 * isResponseGood builds on it.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.CommonApiResponse;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CommonApiResponseFactory {

	public static CommonApiResponse parseResult(String wsResponse) {
		CommonApiResponse response = null;
		if (wsResponse != null) {
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				ResultHandler dataHandler = new ResultHandler();
				xr.setContentHandler(dataHandler);
				xr.parse(new InputSource(new StringReader(wsResponse)));
				response = dataHandler.mResult;
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return response;
	}

	/**
	 * True only when parsing succeeds and either the error code or the error number equals "0". A
	 * null string, malformed XML or a null result gives false, while mErrorCode "5" with mErrorNo
	 * "0" still counts as good.
	 */
	public static boolean isResponseGood(String result) {
		CommonApiResponse res = parseResult(result);
		return res != null && ("0".equals(res.mErrorCode) || "0".equals(res.mErrorNo));
	}

}
