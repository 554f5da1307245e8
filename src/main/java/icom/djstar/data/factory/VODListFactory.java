package icom.djstar.data.factory;

import icom.djstar.data.model.VODList;

/**
 * Parses a video list response (Video_DJ records) with VODListHandler.
 */
public class VODListFactory extends BaseFactory<VODList> {
	@Override
	public VODList parseResult(String wsResponse) {
		VODListHandler dataHandler = new VODListHandler();
		return parse(wsResponse, dataHandler) ? dataHandler.mVODList : null;
	}
}
