package icom.djstar.data.factory;

import android.os.AsyncTask;

public abstract class BaseFactory<T> {

	public interface FactoryListener<T> {
		void onFinish(T object);
	}

	public abstract T parseResult(String wsResponse);

	/**
	 * Runs the abstract parseResult on a background thread and hands its result, which may be
	 * null, to listener on the main thread. listener must not be null.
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
