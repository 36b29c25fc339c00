/* Stand-in for the marker-clustering library's cluster-click listener: true when the click was handled. */
package u;

public interface f_2 {
	boolean a(a_2 cluster);
}
