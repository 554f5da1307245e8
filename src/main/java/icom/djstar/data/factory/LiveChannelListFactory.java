/*
 * Turns a live channel list response into a LiveChannelList, or returns null when
 * BaseFactory.parse reports failure.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.LiveChannelList;

/**
 * Parses a live channel list response with LiveChannelListHandler.
 */
public class LiveChannelListFactory extends BaseFactory<LiveChannelList> {
	@Override
	public LiveChannelList parseResult(String wsResponse) {
		LiveChannelListHandler dataHandler = new LiveChannelListHandler();
		// Each call makes a fresh handler, so results from different responses stay apart.
		return parse(wsResponse, dataHandler) ? dataHandler.mChannelList : null;
	}
}
