/*
 * Three travel modes; SuggestionIndexer defaults its travelMode field to DRIVING.
 */
package init.guide.london.map;

public enum TravelMode {
	DRIVING,
	BICYCLING,
	WALKING;
}
