/*
 * Shows transactions in a list and reuses recycled row views. Each row keeps a holder with its
 * three text views in the view's tag, and the holder fills them from the transaction at that
 * position.
 */
package icom.djstar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import icom.djstar.data.model.Transaction;

import mobile.tvshow.R;

public class TransactionListAdapter extends ArrayAdapter<Transaction> {

	private Context mContext;

	public TransactionListAdapter(Context context) {
		super(context, 0);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new row is inflated and given a holder only when no recycled view is offered. A
		// recycled view already carries its holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.transaction_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.populateViews(getItem(position));
		return convertView;
	}

	class ViewHolder {
		private TextView mTextAction;
		private TextView mTextDate;
		private TextView mTextPrice;

		public ViewHolder(View view) {
			mTextAction = (TextView) view.findViewById(R.id.textAction);
			mTextPrice = (TextView) view.findViewById(R.id.textPrice);
			mTextDate = (TextView) view.findViewById(R.id.textDate);
		}

		public void populateViews(Transaction trans) {
			mTextPrice.setText(trans.mPrice);

			// The action line joins type and description with ": " only where each is non-blank.
			// Type "Buy" with description "Pack" gives "Buy: Pack". A blank type gives ": Pack",
			// and both blank give an empty line.
			String info = "";
			if (trans.mType != null && trans.mType.trim().length() > 0) {
				info += trans.mType;
			}
			if (trans.mDescription != null && trans.mDescription.trim().length() > 0) {
				info += ": " + trans.mDescription;
			}
			mTextAction.setText(info);
			mTextDate.setText(trans.mDate);
		}
	}
}
