package icom.djstar.data.factory;

import com.dorvovia.lib.util.CLog;

import icom.djstar.data.model.Transaction;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Parses the transaction history (transaction records) with TransactionListHandler.
 */
public class TransactionListFactory extends BaseFactory<ArrayList<Transaction>> {
	public static final String TAG = TransactionListFactory.class.getSimpleName();

	/**
	 * Blocking parse with a new parser and handler per call. Any error, a null wsResponse
	 * included, is logged and gives null.
	 */
	@Override
	public ArrayList<Transaction> parseResult(String wsResponse) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			XMLReader xr = spf.newSAXParser().getXMLReader();
			// do not resolve external entities from the response
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			TransactionListHandler dataHandler = new TransactionListHandler();
			xr.setContentHandler(dataHandler);
			xr.parse(new InputSource(new StringReader(wsResponse)));
			return dataHandler.mTransactions;
		} catch (Exception e) {
			CLog.e(TAG, "Parse error: " + e.getMessage());
			return null;
		}
	}
}
