package icom.djstar.data.factory;

import icom.djstar.data.model.HomePageList;
import icom.djstar.data.model.VideoStream;

/**
 * Parses a video's stream response, a vod element with stream_info children, with HomePageHandler
 * and returns the first vod's first stream, or null when there is none.
 */
public class VODStreamsFactory extends BaseFactory<VideoStream> {
	@Override
	public VideoStream parseResult(String wsResponse) {
		HomePageHandler dataHandler = new HomePageHandler();
		if (!parse(wsResponse, dataHandler)) {
			return null;
		}
		HomePageList list = dataHandler.mHomePageList;
		return list.getCount() > 0 ? list.getVod(0).getStream(0) : null;
	}
}
