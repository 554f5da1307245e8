/*
 * Turns a live channel details response into a LiveChannelInfo, or into null when parse reports
 * failure.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.LiveChannelInfo;

/**
 * Parses a channel's details and streams with LiveChannelDetailsHandler.
 */
public class LiveChannelDetailsFactory extends BaseFactory<LiveChannelInfo> {
	@Override
	public LiveChannelInfo parseResult(String wsResponse) {
		LiveChannelDetailsHandler dataHandler = new LiveChannelDetailsHandler();
		// The handler's mChannel is read only after parse succeeds.
		return parse(wsResponse, dataHandler) ? dataHandler.mChannel : null;
	}
}
