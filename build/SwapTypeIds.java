import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step run after Debian's aapt: the checked-in R.java (made by a newer aapt) gives type id 1 to
 * array and 2 to attr, but aapt always makes attr type 1. public.xml therefore pins the arrays to
 * type 2, and this swaps types 1 and 2 in the resource apk: the type chunks, the type names and every
 * reference in resources.arsc and the compiled XML files.
 * Usage: java build/SwapTypeIds.java resources.ap_
 */
public class SwapTypeIds {

	public static void main(String[] args) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
				ZipOutputStream zip = new ZipOutputStream(out)) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				ByteBuffer b = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
				if (e.getName().equals("resources.arsc")) table(b);
				else if (e.getName().endsWith(".xml") && b.limit() > 8 && b.getShort(0) == 0x0003) xml(b);
				ZipEntry n = new ZipEntry(e.getName());
				if (e.getName().equals("resources.arsc")) {
					// Android maps the table straight from the apk, so it stays uncompressed.
					CRC32 crc = new CRC32();
					crc.update(b.array());
					n.setMethod(ZipEntry.STORED);
					n.setSize(b.limit());
					n.setCrc(crc.getValue());
				}
				zip.putNextEntry(n);
				zip.write(b.array());
				zip.closeEntry();
			}
		}
		try (FileOutputStream f = new FileOutputStream(args[0])) {
			out.writeTo(f);
		}
	}

	static int swap(int id) {
		int type = id & 0xffff0000;
		if (type == 0x7f010000) return (id & 0xffff) | 0x7f020000;
		if (type == 0x7f020000) return (id & 0xffff) | 0x7f010000;
		return id;
	}

	/** A Res_value: size, res0, dataType, data. References and attribute references carry an id. */
	static void value(ByteBuffer b, int at) {
		int dataType = b.get(at + 3);
		if (dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8) b.putInt(at + 4, swap(b.getInt(at + 4)));
	}

	static void xml(ByteBuffer b) {
		for (int chunk = b.getShort(2); chunk < b.limit(); chunk += b.getInt(chunk + 4)) {
			if (b.getShort(chunk) != 0x0102) continue; // start element
			int ext = chunk + b.getShort(chunk + 2);
			int attributeStart = b.getShort(ext + 8), attributeSize = b.getShort(ext + 10), count = b.getShort(ext + 12);
			for (int i = 0; i < count; i++) value(b, ext + attributeStart + i * attributeSize + 12);
		}
	}

	static void table(ByteBuffer b) {
		for (int pkg = b.getShort(2); pkg < b.limit(); pkg += b.getInt(pkg + 4)) {
			if (b.getShort(pkg) != 0x0200) continue; // package
			// Type names are indexed by type id - 1: swap the offsets of the first two.
			int offsets = pkg + b.getInt(pkg + 268) + 28;
			int first = b.getInt(offsets);
			b.putInt(offsets, b.getInt(offsets + 4));
			b.putInt(offsets + 4, first);
			int end = pkg + b.getInt(pkg + 4);
			for (int chunk = pkg + b.getShort(pkg + 2); chunk < end; chunk += b.getInt(chunk + 4)) {
				int kind = b.getShort(chunk);
				if (kind != 0x0201 && kind != 0x0202) continue; // type, type spec
				int id = b.get(chunk + 8);
				if (id == 1 || id == 2) b.put(chunk + 8, (byte) (3 - id));
				if (kind == 0x0201) entries(b, chunk);
			}
		}
	}

	static void entries(ByteBuffer b, int chunk) {
		int count = b.getInt(chunk + 12), start = chunk + b.getInt(chunk + 16);
		for (int i = 0; i < count; i++) {
			int offset = b.getInt(chunk + b.getShort(chunk + 2) + i * 4);
			if (offset == -1) continue;
			int entry = start + offset, size = b.getShort(entry);
			if ((b.getShort(entry + 2) & 1) == 0) {
				value(b, entry + size);
				continue;
			}
			b.putInt(entry + 8, swap(b.getInt(entry + 8))); // parent
			for (int m = 0; m < b.getInt(entry + 12); m++) {
				int map = entry + size + m * 12;
				b.putInt(map, swap(b.getInt(map)));
				value(b, map + 4);
			}
		}
	}
}
