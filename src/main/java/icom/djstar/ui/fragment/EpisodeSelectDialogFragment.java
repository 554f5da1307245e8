/*
 * Offers a list of episodes in a dialog and reports the chosen one, or a cancel, to a listener.
 * The static show method replaces any earlier dialog under the same tag and builds a new one
 * through newInstance, which stores the listener and the episode list. onCreateDialog then builds
 * the alert with its list view, fills the adapter and wires up clicks. The static dismiss removes
 * the dialog registered under that tag.
 */
package icom.djstar.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvovia.lib.util.CLog;

import icom.djstar.data.model.VOD;
import icom.djstar.data.model.VODList;
import icom.djstar.ui.adapter.EpisodeListAdapter;

import mobile.tvshow.R;

public final class EpisodeSelectDialogFragment extends DialogFragment {

	protected final static String TAG = EpisodeSelectDialogFragment.class.getSimpleName();

	/**
	 * onEpisodeSelect receives the clicked episode just before the dialog closes. onCancel is
	 * called for the Close button, and also for a cancel by back-press or outside touch.
	 */
	public interface EpisodeSelectListener {
		void onEpisodeSelect(VOD vod);

		void onCancel();
	}

	private static final String FRAGMENT_TAG = "namviet.mfilmdialogs.episodeSelect";
	private static final String ARG_EPISODES = "episodes";
	private VODList mEpisodeList;
	private ListView mEpisodeListView;
	private EpisodeSelectListener mListener;
	private EpisodeListAdapter mAdapter;

	/**
	 * The listener is held in a field, so a recreated dialog has none. The list is also put in
	 * the arguments, from which a recreated dialog reads it back; it must not be null.
	 */
	private static EpisodeSelectDialogFragment newInstance(EpisodeSelectListener listener,
			VODList vodList) {
		EpisodeSelectDialogFragment dialogFragment = new EpisodeSelectDialogFragment();
		dialogFragment.mListener = listener;
		dialogFragment.mEpisodeList = vodList;
		Bundle args = new Bundle();
		args.putParcelable(ARG_EPISODES, vodList);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	/**
	 * Also stores the list view in mEpisodeListView, so onCreateDialog must call this before it
	 * sets the adapter.
	 */
	public View getContentView() {
		final View view = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_episode_dialog, null);
		mEpisodeListView = (ListView) view.findViewById(android.R.id.list);
		return view;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(R.string.select_episode);
		b.setView(getContentView());
		setCancelable(true);
		b.setNegativeButton(R.string.s_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		});

		// Render content to views
		mAdapter = new EpisodeListAdapter(getActivity());
		if (mEpisodeList == null) {
			mEpisodeList = getArguments().getParcelable(ARG_EPISODES);
		}
		// getVods must return a non-null list here. An empty list gives a dialog with no rows.
		for (VOD v : mEpisodeList.getVods()) {
			mAdapter.add(v);
		}
		mEpisodeListView.setAdapter(mAdapter);
		mEpisodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				CLog.d(TAG, "Item click: ");
				// The episode is taken from the adapter at the clicked position, which follows the
				// order of getVods.
				VOD selectedEpisode = mAdapter.getItem(position);
				if (mListener != null) {
					mListener.onEpisodeSelect(selectedEpisode);
				}
				// The dialog closes after every click, whether or not a listener is set.
				dismiss();
			}
		});

		return b.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (mListener != null) {
			mListener.onCancel();
		}
	}

	/**
	 * Any dialog already registered under FRAGMENT_TAG is removed before the new one is shown.
	 */
	public static void show(final FragmentActivity activity, EpisodeSelectListener dialogListener,
			VODList episodeList) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}
		// The removal is pushed on the back stack and committed before the new dialog's own show
		// transaction.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		DialogFragment dialogFragment = EpisodeSelectDialogFragment.newInstance(dialogListener,
				episodeList);
		dialogFragment.show(fragmentManager, FRAGMENT_TAG);
	}

	/**
	 * Removes the dialog registered under FRAGMENT_TAG, if there is one, without adding to the
	 * back stack. When no dialog is shown, it commits an empty transaction.
	 */
	public static void dismiss(final FragmentActivity activity) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}
		fragmentTransaction.commit();
	}
}
