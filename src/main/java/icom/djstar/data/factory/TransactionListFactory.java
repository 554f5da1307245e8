/*
 * Turns the transaction history response into a list of Transaction objects.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.Transaction;

import java.util.ArrayList;

/**
 * Parses the transaction history (transaction records) with TransactionListHandler.
 */
public class TransactionListFactory extends BaseFactory<ArrayList<Transaction>> {
	@Override
	public ArrayList<Transaction> parseResult(String wsResponse) {
		TransactionListHandler dataHandler = new TransactionListHandler();
		// Returns null, not an empty list, when parsing fails, so callers can tell a failure apart
		// from having no transactions.
		return parse(wsResponse, dataHandler) ? dataHandler.mTransactions : null;
	}
}
