/*
 * Two accuracy settings; SuggestionIndexer defaults its accuracy field to ACCURATE.
 */
package init.guide.london.map;

public enum AccuracyMode {
	FAST,
	ACCURATE;
}
