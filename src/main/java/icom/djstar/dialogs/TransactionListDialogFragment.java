/*
 * Shows a dialog listing the user's transaction history, fetched from the server as soon as the
 * dialog is built. onCreateDialog creates the list adapter and starts the request, and the reply
 * goes through onTransactionsLoad into a parser whose callback fills that same adapter. The
 * adapter field is the state shared between these steps, so the load must follow dialog creation.
 * The static show and dismiss helpers find the dialog by a fixed fragment tag.
 */
package icom.djstar.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.Misc;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.BaseFactory;
import icom.djstar.data.factory.TransactionListFactory;
import icom.djstar.data.model.Transaction;
import icom.djstar.ui.adapter.TransactionListAdapter;

import java.util.ArrayList;

import mobile.tvshow.R;

public class TransactionListDialogFragment extends DialogFragment {
	private TransactionListAdapter adapter;

	private Ajax mAjaxTransactionList ;
	
	private static final String FRAGMENT_TAG = "namviet.mfilm.dialogs.transactionList";

	private static TransactionListDialogFragment newInstance() {
		return new TransactionListDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog opens with an empty list that fills only when the reply arrives, so a slow or
		// failed request leaves it empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Lịch sử giao dịch");
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.transaction_dialog, null);
		
		ListView list = (ListView) view.findViewById(R.id.listTransaction);
		// Kept in a field because the parse callback in onTransactionsLoad adds rows to this
		// adapter long after this method has returned.
		adapter = new TransactionListAdapter(getActivity());
		list.setAdapter(adapter);
		mAjaxTransactionList = new Ajax(getActivity()).timeout(0);
		mAjaxTransactionList.call(WSConfig.getTransactionListUrl(0,50) , new Ajax.AjaxListener() {

			@Override
			public boolean onFinish(String url, String result, int status) {
				// Only a null result counts as a failed request. Any non-null body, even an empty
				// one, goes to the parser. A failure after the dialog is closed is not told.
				if(result != null){
					onTransactionsLoad(result);
				}else if (getActivity() != null) {
					Misc.makeShortToast(getActivity(), "Không lấy được danh sách giao dịch, vui lòng thử lại sau");
				}
				return false;
			}

			@Override
			public void onCacheHit(String url, String result) {
			}

		            });
		builder.setView(view);
		// A null click listener means OK only closes the dialog.
		builder.setNeutralButton(android.R.string.ok, null);

		return builder.create();
	}

	/**
	 * Hands the raw reply body to the transaction parser, whose callback adds every parsed
	 * transaction to the adapter or shows a toast when nothing was parsed.
	 */
	protected void onTransactionsLoad(String result) {
		new TransactionListFactory().parseResult(result, new BaseFactory.FactoryListener<ArrayList<Transaction>>() {

			@Override
			public void onFinish(ArrayList<Transaction> transactions) {
				if (transactions != null && transactions.size() > 0) {
					CLog.v("Transaction", "transaction list: " + transactions.toString());
					// Automatic notification is turned off so the list is told of the change once,
					// after the loop, instead of after each add; with 50 rows that is one refresh
					// rather than 50.
					adapter.setNotifyOnChange(false);
					for (Transaction tran : transactions) {
						adapter.add(tran);
					}
					adapter.notifyDataSetChanged();
				}else if (getActivity() != null) {
					// A null list and an empty list are both reported as a load failure, while
					// the dialog is still shown.
					Misc.makeToast(getActivity() , "Không tải được lịch sử giao dịch, vui lòng thử lại sau");
				}

			}
		});
	}

	/**
	 * Any fragment already under the tag is removed in a transaction placed on the back stack. The
	 * new dialog's show commits its own transaction, which runs before that removal is committed.
	 */
	public static void show(FragmentActivity activity) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}
		fragmentTransaction.addToBackStack(null);
		newInstance().show(fragmentManager, FRAGMENT_TAG);
		fragmentTransaction.commit();
	}

	/**
	 * Removes the tagged dialog if one is present; with none, an empty transaction is committed.
	 */
	public static void dismiss(FragmentActivity activity) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment prev = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}

		fragmentTransaction.commit();

	}

}
