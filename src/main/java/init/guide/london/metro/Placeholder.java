/*
 * Declares an empty package-private class with no fields or methods.
 */
package init.guide.london.metro;

class Placeholder {
	
}
