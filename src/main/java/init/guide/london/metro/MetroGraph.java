/*
 * Builds a weighted directed graph of a metro network from loaded connection records and answers
 * shortest-route and line-membership queries. The constructor turns type 1 records into (station,
 * line) nodes and keeps their edges in a temporary list. It then expands type 2 records into links
 * between the nodes of two stations, fills a dense cost matrix, and derives an ordered station
 * list per line. findRoute reuses the per-search arrays sized in the constructor, so calls on one
 * instance must not overlap. Each call runs Dijkstra once per source-node and destination-node
 * pair and returns the cheapest path, while isStationOnLine reads only the per-line lists.
 */
package init.guide.london.metro;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Graph with one node per (station, line) pair. m_distance[from][to] costs 1 for a ride between
 * adjacent stations and 3 for a change between nodes at one station or along a type 2
 * record.
 */
public class MetroGraph {

	/**
	 * Marks "no direct link" in the cost matrix. A relaxed cost m_dist[u] + m_distance[u][v] is
	 * below 2 * 666999666 = 1333999332, which fits in an int, so relaxation cannot overflow.
	 */
	static final int INFINITY = 666999666;
	
    /**
     * Builds nodes from records of type 1, then edges, then a station list per line for
     * isStationOnLine.
     */
    public MetroGraph(RouteData p_map_data) {    
    	
    	m_nodes = new ArrayList();
    	
    	// Pending edges, with RectBounds used as four ints: left is the from node, top is the to
    	// node, right is the record type and bottom is the direction.
    	List<RectBounds> l_tmp_nodes = new ArrayList<RectBounds>();
    	
    	for (int i = 0; i < p_map_data.connections.size(); ++i) {
    		
    		RouteOptions l_connection = (RouteOptions)p_map_data.connections.get(i);
    		
    		// Each (station, line) pair is created once.
    		if (1 == l_connection.type) {
    			
	            // Flags are 0 or 1 and the ids are node indices. Matching uses both station and
	            // line, so a station served by two lines gets two separate nodes.
	            int l_first = 0;
	            int l_second = 0;
	            int l_first_id = -1;
	            int l_second_id = -1;
	            
	            for (int j = 0; j < m_nodes.size(); j++)
	            {
	                // The 0 == l_first guard keeps the first matching node, and the scan stops
	                // once both endpoints are found.
	                if (0 == l_first && ((RoutePoint)m_nodes.get(j)).stationIdx == l_connection.fromStation &&	
	                	((RoutePoint)m_nodes.get(j)).lineIdx == l_connection.line) {
	
	                    l_first = 1;
	                    l_first_id = j;
	                }
	                if (0 == l_second && ((RoutePoint)m_nodes.get(j)).stationIdx == l_connection.toStation && 
	                	((RoutePoint)m_nodes.get(j)).lineIdx == l_connection.line) {

	                    l_second = 1;
	                    l_second_id = j;
	                }
	                if (1 == l_first && 1 == l_second) {
	                    
	                	break;
	                }
	            }

	            // A missing endpoint is appended and gets the list size before the add as its id.
	            // For example, with 4 nodes already present the new node becomes id 4.
	            if (0 == l_first) {

	                RoutePoint l_new_node1 = new RoutePoint();
	                l_new_node1.stationIdx = l_connection.fromStation;
	                l_new_node1.lineIdx = l_connection.line;

	                l_first_id = m_nodes.size();
	                m_nodes.add(l_new_node1);
	            }

	            if (0 == l_second) {

	                RoutePoint l_new_node1 = new RoutePoint();

	                l_new_node1.stationIdx = l_connection.toStation;
	                l_new_node1.lineIdx = l_connection.line;

	                l_second_id = m_nodes.size();
	                m_nodes.add(l_new_node1);
	            }
	            
	            RectBounds l_bounds = new RectBounds();

	            l_bounds.left = l_first_id;
	            l_bounds.top = l_second_id;
	            l_bounds.right = l_connection.type;
	            l_bounds.bottom = l_connection.direction;

	            l_tmp_nodes.add(l_bounds);
    		}
    	}

    	// Only type 1 records create nodes, so the count is fixed here; type-2 records only
    	// link existing nodes.
    	m_node_count = m_nodes.size();

    	// This runs after all nodes exist, so every node at each station is known. One record from
    	// station S to T, where S has 2 nodes and T has 3, yields 6 edges.
    	for (int i = 0; i < p_map_data.connections.size(); ++i) {
    		
    		RouteOptions l_connection = (RouteOptions)p_map_data.connections.get(i);
    		
    		if (2 == l_connection.type) {

                for (int j = 0; j < m_node_count; j++) {
                    
                	if (l_connection.fromStation == ((RoutePoint)m_nodes.get(j)).stationIdx) {
                
                		for (int k = 0; k < m_node_count; k++) {

                            if (j != k && l_connection.toStation == ((RoutePoint)m_nodes.get(k)).stationIdx) {

			                    RectBounds l_bounds = new RectBounds();

			                    l_bounds.left = j;
			                    l_bounds.top = k;
			                    l_bounds.right = l_connection.type;
			                    l_bounds.bottom = 1;

			                    l_tmp_nodes.add(l_bounds);
                            }
                        }
                    }
                }
    		}
    	}
        
        // Sized once from the node count fixed above; the search arrays are reused by every
        // findRoute call.
        m_distance = new int[m_node_count][m_node_count];
        m_visited = new int[m_node_count];
        m_previous = new int[m_node_count];
        m_dist = new int[m_node_count];

        for (int i = 0; i < m_node_count; ++i) {
        
        	for (int j = 0; j < m_node_count; ++j) {
        	
        		if (i == j) {
        		
        			m_distance[i][j] = 0;
        		}
        		else {
            
        			m_distance[i][j] = INFINITY;

                    // Two distinct nodes at the same station start with a change cost of 3; ride
                    // links below can lower this to 1.
                    if (((RoutePoint)m_nodes.get(i)).stationIdx == ((RoutePoint)m_nodes.get(j)).stationIdx) {

                        m_distance[i][j] = 3;

                        if (((RoutePoint)m_nodes.get(i)).lineIdx == ((RoutePoint)m_nodes.get(j)).lineIdx) {
                        }
                    }
        		}
        	}
        }
        
    	for (int i = 0; i < l_tmp_nodes.size(); ++i) {
    		
    		RectBounds l_node = l_tmp_nodes.get(i);
    		
    		// Direction 1 links both ways, 2 only from-to and 3 only to-from; any other direction
    		// adds no ride link. Later records overwrite earlier ones for the same pair.
    		if (1 == l_node.right) {

                if (2 == l_node.bottom || 1 == l_node.bottom) {

                    m_distance[l_node.left][l_node.top] = 1;
                }

                if (3 == l_node.bottom || 1 == l_node.bottom) {

                    m_distance[l_node.top][l_node.left] = 1;
                }
            }
            else if (2 == l_node.right) {

                // Type 2 links cost 3 in both directions whatever the record's direction.
                m_distance[l_node.left][l_node.top] = 3;
                m_distance[l_node.top][l_node.left] = 3;
            }
    	}
        
        // Walk each line starting from its end nodes (nodes with exactly one direct link).
        for (int i = 0; i < m_node_count; i++) {

            // Counts outgoing cost-1 links in row i and stops at 2, so the value is 0, 1 or 2, and
            // only 1 marks an end node.
            int l_connections = 0;

            for (int j = 0; j < m_node_count; j++) {
            	
            	if (1 == m_distance[i][j]) {
            	
            		if (++l_connections > 1) break;
            	}
            }

            if (1 == l_connections) {

                RoutePoint l_node = (RoutePoint)m_nodes.get(i);

                int l_current_line = l_node.lineIdx;
                int l_current_station = l_node.stationIdx;

                // The first end node found for a line builds its list, and the line's other end is
                // skipped because the list then exists.
                List<Integer> l_tmp_list = m_line_stations.get(l_current_line);
                
                if (null == l_tmp_list) {

                    List<Integer> l_stations_list = new ArrayList<Integer>();

                    l_stations_list.add(l_current_station);

                    int k = i;

                    // Walks the line from node k: on finding a cost-1 link to a same-line node
                    // whose station is not yet listed, it appends that station, moves k there and
                    // sets j to -1 so ++j restarts the scan at 0. It stops when a full scan adds
                    // nothing. At a fork the lowest-index candidate is followed, so the list holds
                    // one chain. For example, A-B-C starting at A gives [A], then [A, B], then [A,
                    // B, C].
                    for (int j = 0; j < m_node_count; ++j) {

                        if (k == j) continue;

                        l_node = (RoutePoint)m_nodes.get(j);

                        if (1 == m_distance[k][j] && l_current_line == l_node.lineIdx && 
                        	!l_stations_list.contains(l_node.stationIdx)) {

                            l_current_station = l_node.stationIdx;
                            k = j;
                            // restart the scan from the first node
                            j = -1;

                            l_stations_list.add(l_current_station);
                        }
                    }

                    m_line_stations.put(l_current_line, l_stations_list);
                }
            }
        }        

        // Lines without an end node (e.g. loops) start from their first node.
        for (int i = 0; i < m_node_count; i++) {

            RoutePoint l_node = (RoutePoint)m_nodes.get(i);
            int l_current_line = l_node.lineIdx;
            int l_current_station = l_node.stationIdx;

            // Only lines left unlisted by the pass above reach the walk, which starts at the
            // lowest-index node of the line.
            List<Integer> l_tmp_list = m_line_stations.get(l_current_line);

            if (null == l_tmp_list) {

                List<Integer> l_stations_list = new ArrayList<Integer>();

                l_stations_list.add(l_current_station);

                int k = i;

                for (int j = 0; j < m_node_count; ++j) {

                    if (k == j) continue;

                    l_node = (RoutePoint)m_nodes.get(j);

                    if (1 == m_distance[k][j] && l_current_line == l_node.lineIdx && 
                    	!l_stations_list.contains(l_node.stationIdx)) {

                        l_current_station = l_node.stationIdx;
                        k = j;
                        // restart the scan from the first node
                        j = -1;

                        l_stations_list.add(l_current_station);
                    }
                }

                m_line_stations.put(l_current_line, l_stations_list);
            }
        }
    }            

    // Dijkstra search over every node pair matching the source and destination stations.
    public List<RoutePoint> findRoute(int p_source, int p_destination) {

        int l_source = -1;
        int l_destination = -1;

        // Zero means no path has been kept yet in this call.
        m_best_cost = 0;
        
        for (int i = 0; i < m_node_count; i++) {
            
        	// Every node at the source station is paired with every node at the destination
        	// station, and each pair gets a full search.
        	if (p_source == ((RoutePoint)m_nodes.get(i)).stationIdx) {

                l_source = i;

                for (int j = 0; j < m_node_count; j++) {

                    if (p_destination == ((RoutePoint)m_nodes.get(j)).stationIdx) {

                        l_destination = j;

                        resetSearch();

                        // The source is marked visited so it is never picked. Its matrix row seeds
                        // the costs, and each directly linked node gets the source as predecessor.
                        m_visited[l_source] = 1;

                        for (int k = 0; k < m_node_count; k++) {
                        
                            m_dist[k] = m_distance[l_source][k];

                            if (k != l_source && m_dist[k] < INFINITY) {
                                
                        		m_previous[k] = l_source;
                            }
                        }

                        // Runs n-1 rounds. Each round picks the unvisited node with the smallest
                        // finite cost and relaxes every unvisited neighbour through it.
                        for (int k = 0; k < m_node_count - 1; k++) {

                            int l_min = INFINITY;
                            int l_u = -1;

                            for (int v = 0; v < m_node_count; v++) {

                            	if (0 == m_visited[v] && m_dist[v] < l_min) {
                            	
                            		l_min = m_dist[v];
                            		l_u = v;
                            	}
                            }

                            // l_u stays -1 once every remaining node is unreachable, and the
                            // leftover rounds then do nothing.
                            if (-1 != l_u) {

                                m_visited[l_u] = 1;

                                for (int v = 0; v < m_node_count; v++) {

                                	if (0 == m_visited[v] && m_dist[v] > m_dist[l_u] + m_distance[l_u][v]) {

                                		m_dist[v] = m_dist[l_u] + m_distance[l_u][v];
                                		m_previous[v] = l_u;
                                	}
                                }
                            }
                        }

                        // A predecessor of -1 means the destination was not reached, or is the
                        // source node itself.
                        if (-1 != m_previous[l_destination]) {

                            List<Integer> l_path = new ArrayList<Integer>();

                            // Follows predecessors back from the destination. Only the source ends
                            // the chain with -1, so it is appended after the loop, and the list
                            // runs destination first.
                            for (int k = l_destination; -1 != m_previous[k];) {

                                l_path.add(k);
                                k = m_previous[k];
                            }

                            l_path.add(l_source);

                            // A lower cost replaces the kept path, and an equal cost replaces it
                            // only when the new path has more nodes. For example, cost 7 then 5
                            // keeps the second path; cost 5 then 5 with 4 and 6 nodes keeps the
                            // 6-node path.
                            if (0 == m_best_cost || m_best_cost >= m_dist[l_destination]) {

                            	if (m_best_cost == m_dist[l_destination]) {

                            		if (m_best_path.size() < l_path.size()) {

                            			m_best_path = l_path;
                            			m_best_cost = m_dist[l_destination];
                            		}
                            	}
                            	else {

                            		m_best_path = l_path;
                            		m_best_cost = m_dist[l_destination];
                            	}
                            }
                        }
                    }
                }
            }
        }

        List<RoutePoint> l_route_path = null;

        if (null != m_best_path && 0 != m_best_path.size()) {

        	l_route_path = new ArrayList<RoutePoint>();

            // Iterates backwards so the returned route runs from source to destination, built from
            // new RoutePoint copies.
            for (int i = m_best_path.size() - 1; i > -1; i--) {

                RoutePoint l_node = new RoutePoint();
                l_node.lineIdx = ((RoutePoint)m_nodes.get(m_best_path.get(i))).lineIdx;
                l_node.stationIdx = ((RoutePoint)m_nodes.get(m_best_path.get(i))).stationIdx;
                l_node.nextType = 0;

                // nextType is 1 when the step to the next node is a cost-1 ride, 2 for a cost-3
                // change, and stays 0 on the last node.
                if (i > 0) {

                    if (1 == m_distance[m_best_path.get(i)][m_best_path.get(i-1)]) {

                        l_node.nextType = 1;
                    }
                    else {

                        l_node.nextType = 2;
                    }
                }
                l_route_path.add(l_node);
            }     
            
            // Cleared so the next call starts without a kept path.
            m_best_path = null;
        }

        // Null when no pair produced a path, including station indices that match no node.
        return l_route_path;
    }

    /**
     * True only when the line has a list containing the station. An unknown line, or a station off
     * the walked chain, gives false.
     */
    public boolean isStationOnLine(int p_station_idx, int p_line_idx) {
    
    	boolean l_res = false;
    	
    	List<Integer> l_stations_list = m_line_stations.get(p_line_idx);
    	
    	if (null != l_stations_list) {
    		
    		l_res = l_stations_list.contains(p_station_idx);
    	}
    	
    	return l_res;
    }
    
    /**
     * Sets each predecessor to -1, meaning none. The zeroed costs are overwritten from the source
     * row before use.
     */
    private void resetSearch() {

    	for (int i = 0; i < m_node_count; i++) {
        	
    		m_visited[i] = 0;
    		m_dist[i] = 0;
    		m_previous[i] = -1;
    	}
    }
    
    /**
     * Ordered station indices per line index, filled in the constructor. The annotation silences
     * Android lint's SparseArray suggestion for Integer keys.
     */
    @SuppressLint("UseSparseArrays") 
	private Map<Integer, List<Integer>> m_line_stations = new HashMap<Integer, List<Integer>>();

	/**
	 * Cost from the row node to the column node: 0 for itself, 1 for a ride, 3 for a change,
	 * INFINITY for no link.
	 */
	private int[][] m_distance = null;

    /**
     * RoutePoint entries whose list index is the node id used throughout the matrix and arrays.
     */
    private List m_nodes = null;
    /**
     * Per search: m_visited holds 1 for finalized nodes, m_previous holds the predecessor node or
     * -1, and m_dist holds the current cost from the source.
     */
    private int[] m_visited = null;
    private int[] m_previous = null;
    private int[] m_dist = null;
    /**
     * Node indices of the cheapest path kept so far, destination first.
     */
    private List<Integer> m_best_path = null;
    private int m_best_cost = 0;
    private int m_node_count = 0;
}
