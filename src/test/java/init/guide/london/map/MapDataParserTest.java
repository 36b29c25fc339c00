/*
 * Checks MapDataParser against map files built in memory. file() writes a header int, a count and
 * the fields of each marker, gzips them and encodes the result with encode(); parse() must undo
 * all three steps. The tests cover header checks, category order, and KeyedInputStream keeping its
 * key position across reads and skips.
 */
package init.guide.london.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapDataParserTest {

	// The file's own encoding: byte n (from 1) is XORed with n & 0xff (the identity key).
	private static byte[] encode(byte[] plain) {
		byte[] b = plain.clone();
		for (int i = 0; i < b.length; i++) {
			// Index i takes key i+1 as a byte: index 0 is XORed with 1, and index 255 with 0,
			// since 256 wraps to 0.
			b[i] ^= (byte) (i + 1);
		}
		return b;
	}

	// A map file with one marker per category.
	private static InputStream file(int header, String... names) throws IOException {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(new GZIPOutputStream(zipped));
		out.writeInt(header);
		out.writeShort(names.length);
		for (String name : names) {
			out.writeUTF(name);
			// Only when the header's low byte is 2 does a marker carry an extra string after its
			// name, so files with low byte 1 omit it.
			if ((header & 0xff) == 2) {
				out.writeUTF("");
			}
			out.writeUTF("about " + name);
			out.writeByte(1);
			out.writeShort(1);
			out.writeInt(51500000);
			out.writeInt(-120000);
			out.writeByte(0);
			for (int i = 0; i < 5; i++) {
				out.writeUTF(name + " field " + i);
			}
		}
		out.close();
		return new ByteArrayInputStream(encode(zipped.toByteArray()));
	}

	@Test
	public void signatureAndVersionAreChecked() throws IOException {
		MapData data = new MapData();
		// Each name becomes one category, so two names give a list of size 2.
		assertEquals(2, MapDataParser.parse(data, file(0x464D4B02, "Parks", "Pubs"), null, "init.guide.london").size());
		assertEquals(1, MapDataParser.parse(data, file(0x464D4B01, "Parks"), null, "init.guide.london").size());
		// Every marker sits at 51500000, and centerLat takes that value.
		assertEquals(51500000, data.centerLat);
		// A header differing in its third byte, or with low byte 3, gives null, as do three bytes
		// that are not a gzip stream.
		assertNull(MapDataParser.parse(data, file(0x464D4C02, "Parks"), null, "init.guide.london"));
		assertNull(MapDataParser.parse(data, file(0x464D4B03, "Parks"), null, "init.guide.london"));
		assertNull(MapDataParser.parse(data, new ByteArrayInputStream(encode(new byte[] {1, 2, 3})), null, "init.guide.london"));
	}

	@Test
	public void categoriesAreOrderedWithOtherLast() throws IOException {
		MapData data = new MapData();
		MapDataParser.parse(data, file(0x464D4B02, "Other", "b", "10y", "A", "2x", "others"), null, "init.guide.london");
		String[] order = new String[data.categories.size()];
		for (int i = 0; i < order.length; i++) {
			order[i] = data.categories.get(i).rawName;
		}
		// Plain string order would put Other before b; here it comes after b, so Other is placed
		// last rather than sorted.
		assertEquals(Arrays.asList("10y", "2x", "A", "b", "Other", "others"), Arrays.asList(order));
	}

	@Test
	public void keyedStreamDecodesByPosition() throws IOException {
		byte[] plain = new byte[300];
		for (int i = 0; i < plain.length; i++) {
			plain[i] = (byte) (i * 7);
		}
		byte[] read = new byte[300];
		// 300 bytes run past index 255, so the key must wrap to match encode().
		new DataInputStream(new KeyedInputStream(new ByteArrayInputStream(encode(plain)))).readFully(read);
		assertArrayEquals(plain, read);

		KeyedInputStream skipping = new KeyedInputStream(new ByteArrayInputStream(encode(plain)));
		assertEquals(plain[0], (byte) skipping.read());
		// One byte read plus 199 skipped puts the stream at index 200, so the next 100 bytes must
		// equal plain[200..300).
		skipping.skip(199);
		byte[] rest = new byte[100];
		assertEquals(100, skipping.read(rest));
		assertArrayEquals(Arrays.copyOfRange(plain, 200, 300), rest);
	}
}
