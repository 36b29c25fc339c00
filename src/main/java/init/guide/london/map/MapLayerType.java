/*
 * Two map layer kinds; SuggestionIndexer's layerType field of this type starts null.
 */
package init.guide.london.map;

public enum MapLayerType {
	TRAFFIC,
	SATELLITE;
}
