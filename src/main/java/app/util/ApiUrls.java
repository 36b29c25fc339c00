/*
 * Holds the base URLs that AppRequestTask tries in order, each prefixing the request path.
 */
package app.util;

public class ApiUrls {
	public static final String[] urls = { "https://api.tracker.example/t/" };
	
}
