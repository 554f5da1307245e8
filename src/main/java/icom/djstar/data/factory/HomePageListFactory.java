package icom.djstar.data.factory;

import icom.djstar.data.model.HomePageList;

/**
 * Parses a home page response (groups of vods and channels) with HomePageHandler.
 */
public class HomePageListFactory extends BaseFactory<HomePageList> {
	@Override
	public HomePageList parseResult(String wsResponse) {
		HomePageHandler dataHandler = new HomePageHandler();
		return parse(wsResponse, dataHandler) ? dataHandler.mHomePageList : null;
	}
}
