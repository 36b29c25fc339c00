/*
 * Two unit systems; SuggestionIndexer defaults its units field to METRIC.
 */
package init.guide.london.map;

public enum UnitSystem {
	METRIC,
	IMPERIAL;
}
