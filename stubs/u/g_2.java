/* Stand-in for the marker-clustering library's cluster info-window-click listener. */
package u;

public interface g_2 {
	void b(a_2 cluster);
}
