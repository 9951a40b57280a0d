/*
 * Encodes a small hand-built ObjectBundle and decodes it from a message split across two buffers.
 * The test checks the values and that re-encoding gives the same bytes. A message cut in half must
 * fail with RPCError.
 */
package zaltevo.versioned.jrpc;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import zaltevo.versioned.symbol.*;

public class XDRStructTest
{
	/**
	 * The non-ASCII characters check that the string encoding keeps them across a round trip.
	 */
	private static final String NVSRAM = "N2800-Ünï€";

	private static UserAssignedLabel label(String s)
	{
		UserAssignedLabel l = new UserAssignedLabel();
		l.setValue(s.getBytes(StandardCharsets.UTF_8));
		return l;
	}

	private static byte[] encode(XDRType t) throws RPCError
	{
		XDRMessageIOV m = new XDRMessageIOV();
		t.xdrEncode(m);
		return m.getContiguousBuffer();
	}

	private static ObjectBundle graph()
	{
		SAIdentifier id = new SAIdentifier();
		id.setWorldWideName(new byte[] {0x60, 0x0a, 0x09, (byte) 0x80, 0, 7});
		SAData sd = new SAData();
		sd.setSaId(id);
		sd.setStorageArrayLabel(label("array-1"));
		sd.setNvsramVersion(NVSRAM);
		StorageArray sa = new StorageArray();
		sa.setSaData(sd);
		Volume[] vols = new Volume[3];
		for (int i = 0; i < vols.length; i++)
		{
			vols[i] = new Volume();
			vols[i].setVolumeRef(new VolumeRef(new byte[] {1, (byte) i}));
			vols[i].setLabel(label("vol" + i));
			// (5 + i) << 32 needs more than 32 bits, so the 64-bit field is exercised; vol2 gets 7
			// << 32.
			vols[i].setCapacity((5L + i) << 32);
			vols[i].setRaidLevel(new RAIDLevel(i));
		}
		AsyncMirrorGroup amg = new AsyncMirrorGroup();
		amg.setGroupRef(new AsyncMirrorGroupRef(new byte[] {4}));
		amg.setLabel(label("amg"));
		amg.setLocalRole(new MirrorProxyRole(1));
		amg.setSyncIntervalMinutes(30);
		HighLevelVolBundle hl = new HighLevelVolBundle();
		hl.setAsyncMirrorGroup(new AsyncMirrorGroup[] {amg});
		ObjectBundle b = new ObjectBundle();
		b.setConfigGeneration(0x180000001L);
		b.setSa(sa);
		b.setVolume(vols);
		b.setHighLevelVolBundle(hl);
		return b;
	}

	@Test
	public void graphSurvivesRoundTrip() throws RPCError
	{
		byte[] wire = encode(graph());
		XDRMessageIOV in = new XDRMessageIOV();
		// A split after 13 bytes, which is not a multiple of 4, so at least one 4-byte word spans
		// both buffers.
		in.addFullBuffer(Arrays.copyOfRange(wire, 0, 13));
		in.addFullBuffer(Arrays.copyOfRange(wire, 13, wire.length));
		ObjectBundle b = new ObjectBundle();
		b.xdrDecode(in);
		assertEquals(0, in.remaining());
		// The decoded bundle must re-encode to exactly the same bytes, so nothing is lost or
		// reordered.
		assertArrayEquals(wire, encode(b));

		assertEquals(0x180000001L, b.getConfigGeneration());
		SAData sd = b.getSa().getSaData();
		assertEquals(NVSRAM, sd.getNvsramVersion());
		assertArrayEquals(new byte[] {0x60, 0x0a, 0x09, (byte) 0x80, 0, 7}, sd.getSaId().getWorldWideName());
		assertEquals("array-1", new String(sd.getStorageArrayLabel().getValue(), StandardCharsets.UTF_8));
		// graph sets neither the pool bundle nor the controllers; the decoded bundle must give
		// null for the struct and an empty array for the controllers.
		assertNull(b.getStoragePoolBundle());
		assertEquals(0, b.getController().length);
		assertEquals(3, b.getVolume().length);
		assertEquals(7L << 32, b.getVolume()[2].getCapacity());
		assertArrayEquals(new byte[] {1, 2}, b.getVolume()[2].getVolumeRef().getRefToken());
		assertEquals(30, b.getHighLevelVolBundle().getAsyncMirrorGroup()[0].getSyncIntervalMinutes());
		assertNull(b.getHighLevelVolBundle().getAsyncMirrorGroup()[0].getRemoteRole());
	}

	@Test(expected = RPCError.class)
	public void truncatedMessageIsRPCError() throws RPCError
	{
		byte[] wire = encode(graph());
		XDRMessageIOV in = new XDRMessageIOV();
		// Half the bytes: decoding runs out of data and must report it as RPCError, which the
		// expected attribute requires.
		in.addFullBuffer(Arrays.copyOf(wire, wire.length / 2));
		new ObjectBundle().xdrDecode(in);
	}
}
