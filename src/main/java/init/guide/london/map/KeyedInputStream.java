/*
 * Wraps a raw stream so that MapDataParser can read the map file. Every byte passes through
 * keyTable and is XORed with the low byte of a position counter. The counter counts the bytes
 * consumed, skipped bytes included. It starts at 0 and is incremented before use, so the first
 * byte uses 1. Mark is not supported.
 */
package init.guide.london.map;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes each byte through a substitution table and XORs it with the running stream position.
 */
class KeyedInputStream extends InputStream {

	private long position = 0;
	private InputStream source = null;
	// 256-entry byte substitution key (identity)
	private int[] keyTable = new int[256];

	KeyedInputStream(InputStream source) {
		this.source = source;
		this.position = 0;
		for (int i = 0; i < this.keyTable.length; ++i) {
			this.keyTable[i] = i;
		}
	}

	@Override
	public int read() throws IOException {
		// Example with the identity table: source byte 0x10 at the first position gives 0x10 ^
		// 0x01 = 0x11.
		return (int)(this.keyTable[((byte)(this.source.read() & 0xff))& 0xff] ^ (byte)(++this.position & 0xff));
	}

	@Override
	public int read(byte[] b) throws IOException {
		return this.read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int numRead = this.source.read(b, off, len);
		for (int i = 0; i < numRead; ++i) {
			// Decodes in place in b, and only the numRead bytes actually filled, so a -1 at end of
			// stream decodes nothing and is passed on.
			b[off + i] = (byte)((this.keyTable[b[off + i] & 0xff] ^ (byte)(++this.position & 0xff)) & 0xff);
        }
		return numRead;
	}

	@Override
	public long skip(long n) throws IOException {
		n = this.source.skip(n);
		// Adds the count actually skipped, so later bytes stay keyed to their true offsets.
		this.position += n;
		return n;
	}

	@Override
	public int available() throws IOException {
		return this.source.available();
	}

	@Override
	public void close() throws IOException {
		this.source.close();
	}

	@Override
	public void mark(int readlimit) {
	}

	@Override
	public void reset() throws IOException {
		this.source.reset();
	}

	@Override
	public boolean markSupported() {
		return false;
	}
}
