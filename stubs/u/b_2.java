/* Stand-in for the marker-clustering library's item under its other name: it is clustering.ClusterItem. */
package u;

import clustering.ClusterItem;

public interface b_2 extends ClusterItem {
}
