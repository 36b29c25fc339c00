/*
 * Declares an empty package-private class with no members.
 */
package init.guide.london.metro;

class MetroPlaceholder {
}
