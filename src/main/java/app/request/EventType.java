/*
 * Lists the named kinds of tracking events as enum constants.
 */
package app.request;

public enum EventType {
	INSTALL,
	OPEN,
	EVENT,
	CLOSE,
	MODULE, 
	WACTION;
}
