package icom.djstar.data.factory;

import icom.djstar.data.model.VODInfo;

/**
 * Parses a video detail response (one Video_DJ) with VODDetailsHandler; null without a Video_DJ.
 */
public class VODDetailsFactory extends BaseFactory<VODInfo> {
	@Override
	public VODInfo parseResult(String wsResponse) {
		VODDetailsHandler dataHandler = new VODDetailsHandler();
		return parse(wsResponse, dataHandler) ? dataHandler.mVODInfo : null;
	}
}
