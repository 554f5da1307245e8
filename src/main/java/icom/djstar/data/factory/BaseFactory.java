/*
 * Base for factories that turn a web service XML string into a T. A subclass implements the
 * blocking parseResult(String) and can hand a DefaultHandler to parse, which returns whether the
 * SAX run finished without error. The two-argument parseResult runs that same method on an
 * AsyncTask background thread and passes its result to the listener on the UI thread.
 */
package icom.djstar.data.factory;

import android.os.AsyncTask;

import com.dorvovia.lib.util.CLog;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseFactory<T> {

	public interface FactoryListener<T> {
		void onFinish(T object);
	}

	public abstract T parseResult(String wsResponse);

	/**
	 * Blocking SAX parse of wsResponse into handler, with a new parser per call and no external
	 * entities. Any error, a null wsResponse included, is logged and gives false.
	 */
	protected boolean parse(String wsResponse, DefaultHandler handler) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			XMLReader xr = spf.newSAXParser().getXMLReader();
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xr.setContentHandler(handler);
			xr.parse(new InputSource(new StringReader(wsResponse)));
			return true;
		} catch (Exception e) {
			CLog.e(getClass().getSimpleName(), "Parse error: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Each call starts a new AsyncTask, so it must be made where AsyncTask may be started.
	 * Whatever parseResult returns, null included, goes to the listener unchanged, and a null
	 * listener throws only after the parse has finished.
	 */
	public void parseResult(final String wsResponse, final FactoryListener<T> listener) {
		new AsyncTask<Void, Void, T>() {

			@Override
			protected T doInBackground(Void... params) {
				return parseResult(wsResponse);
			}

			@Override
			protected void onPostExecute(T result) {
				listener.onFinish(result);
			}

		}.execute();
	}
}
