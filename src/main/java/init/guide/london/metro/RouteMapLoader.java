/*
 * Fills a RouteData from two streams: a graph stream read through XorInputStream, gzip
 * decompression and DataInputStream, and an image stream decoded into the map bitmap. The graph
 * stream holds a header int, the width and height, then count-prefixed stations, lines and
 * connection records, read in that order. load clears the target first and returns false on a bad
 * header or a read error.
 */
package init.guide.london.metro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class RouteMapLoader {
	
	public static boolean load(RouteData p_map_data, InputStream p_graph_stream, InputStream p_image_stream) {
		
		boolean l_res = false;

		// The result is assumed true and set false on each failure path.
		reset(p_map_data);
		l_res = true;
		
		try {
	        DataInputStream l_graph_stream = 
	        	new DataInputStream(new GZIPInputStream(new XorInputStream(p_graph_stream)));
	        
	        // Header: signature in the upper three bytes, format version in the lowest byte
	        int l_magic = l_graph_stream.readInt();
	        if (MAGIC == (l_magic & MAGIC_MASKS) && 4 == (l_magic & 0xFF)) {

				p_map_data.width = l_graph_stream.readInt();
				p_map_data.height = l_graph_stream.readInt();

				int l_tmp = l_graph_stream.readInt();
				
				for (int i = 0; i < l_tmp; i++) {

					Station l_info = new Station();
					// readUTF reads a length-prefixed modified UTF-8 string, and each CRLF becomes
					// a single space.
					l_info.name = l_graph_stream.readUTF().replace("\r\n", " ");
					l_info.code = l_graph_stream.readUTF().replace("\r\n", " ");
					l_info.x = l_graph_stream.readInt();
					l_info.y = l_graph_stream.readInt();
					l_info.width = l_graph_stream.readInt();
					l_info.height = l_graph_stream.readInt();
					
					p_map_data.stations.add(l_info);
				}

				l_tmp = l_graph_stream.readInt();
				
				for (int i = 0; i < l_tmp; i++) {
					
					LineInfo l_info = new LineInfo();
					l_info.name = l_graph_stream.readUTF().replace("\r\n", " ");
					l_info.red = l_graph_stream.readShort();
					l_info.green = l_graph_stream.readShort();
					l_info.blue = l_graph_stream.readShort();
					
					p_map_data.lines.add(l_info);
				}

				l_tmp = l_graph_stream.readInt();

				for (int i = 0; i < l_tmp; i++) {
					
					RouteOptions l_info = new RouteOptions();
					// Each connection is five ints in this order; MetroGraph later uses type and
					// direction to build edges.
					l_info.line = l_graph_stream.readInt();
					l_info.fromStation = l_graph_stream.readInt();
					l_info.toStation = l_graph_stream.readInt();
					l_info.type = l_graph_stream.readInt();
					l_info.direction = l_graph_stream.readInt();
					
					p_map_data.connections.add(l_info);
				}

				l_graph_stream.close();
				
				BitmapFactory.Options l_opts = new BitmapFactory.Options();
				
				// Decodes at stored size with no density scaling or subsampling, into 16-bit
				// RGB_565 without alpha.
				l_opts.inScaled = false;
				l_opts.inPurgeable = false;
				l_opts.inSampleSize = 1;
				l_opts.inDither = false;
				l_opts.inPreferredConfig = Bitmap.Config.RGB_565;
				
				p_map_data.map = 
					BitmapFactory.decodeStream(new XorInputStream(p_image_stream), null, l_opts);
	        }
	        else {
	        	
	        	l_graph_stream.close();
	        	l_res = false;
	        }
		}
		catch (EOFException p_ex) {
			
			l_res = false;
		} 
		catch (IOException p_ex) {
			
			l_res = false;
		}
		
		return l_res;
	}
	
	/**
	 * Clears the three lists and the size but leaves map untouched.
	 */
	public static void reset(RouteData p_map_data) {
		
		p_map_data.stations.clear();
		p_map_data.lines.clear();
		p_map_data.connections.clear();
		
		p_map_data.width = 0;
		p_map_data.height = 0;
	}

	/**
	 * Compared with the header after MAGIC_MASKS drops its low version byte.
	 */
	static final int MAGIC = 0x464D4B00;
	static final int MAGIC_MASKS = 0xFFFFFF00;
}
