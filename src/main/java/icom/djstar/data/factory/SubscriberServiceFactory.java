/*
 * Parses the subscriber info reply into a SubscriberService, or returns null when parsing fails;
 * AppClass reaches it through the listener form of parseResult.
 */
package icom.djstar.data.factory;

import icom.djstar.data.model.SubscriberService;

/**
 * Parses the subscriber info response with SubscriberHandler.
 */
public class SubscriberServiceFactory extends BaseFactory<SubscriberService> {
	@Override
	public SubscriberService parseResult(String wsResponse) {
		SubscriberHandler dataHandler = new SubscriberHandler();
		return parse(wsResponse, dataHandler) ? dataHandler.mSubscriberService : null;
	}
}
