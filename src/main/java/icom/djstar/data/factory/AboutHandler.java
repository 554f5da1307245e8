package icom.djstar.data.factory;

/**
 * The about text comes in the same message format as the alert text, read by MessageHandler.
 */
class AboutHandler extends MessageHandler {
}
