/*
 * Parses an XML web service response string into a VideosList by running a namespace-aware SAX
 * reader with a VideosHandler and returning the list that handler built.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.VideosList;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class VideosListFactory {

    public static VideosList parseResult(String wsResponse) throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness makes the reader fill localName, which the handler's tag comparisons
        // rely on.
        spf.setNamespaceAware(true);
        XMLReader xr = spf.newSAXParser().getXMLReader();
        try {
            // Turning off external general and parameter entities keeps the reader from loading
            // outside content referenced in the response.
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // the reader does not support these features; keep its defaults
        }
        VideosHandler dataHandler = new VideosHandler();
        xr.setContentHandler(dataHandler);
        // parse runs synchronously, so mVideosList is complete when it returns, and malformed
        // input surfaces as a SAXException.
        xr.parse(new InputSource(new StringReader(wsResponse)));
        return dataHandler.mVideosList;

    }

}
