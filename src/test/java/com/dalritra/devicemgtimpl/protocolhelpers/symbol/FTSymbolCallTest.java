package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.versioned.jrpc.XDRMessageIOV;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAIdentifier;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;

public class FTSymbolCallTest {
	private static final String DEAD = "127.0.77.1";
	private static final String LIVE = "127.0.77.2";
	private ServerSocket server;

	/**
	 * A controller at LIVE that answers discoverControllers and bindToController, the calls a
	 * client of the factory makes before the work.
	 */
	@Before
	public void startController() throws Exception {
		server = new ServerSocket(SymClientFactory.PORT, 5, InetAddress.getByName(LIVE));
		Thread t = new Thread(() -> {
			try (Socket s = server.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				while (true) {
					byte[] call = new byte[in.readInt() & 0x7fffffff];
					in.readFully(call);
					XDRMessageIOV msg = new XDRMessageIOV();
					msg.addFullBuffer(call);
					int xid = msg.getInt();
					msg.getInt();
					msg.getInt();
					msg.getInt();
					msg.getInt();
					int proc = msg.getInt();
					byte[] reply = reply(xid, proc == SYMbolAPIClientV1.PROC_DISCOVER_CONTROLLERS ? discovery() : new ReturnCode(1));
					out.writeInt(reply.length | 0x80000000);
					out.write(reply);
					out.flush();
				}
			} catch (Exception e) {
				// the client hung up
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@After
	public void stop() throws Exception {
		server.close();
	}

	private static DiscoveryResponse discovery() {
		SAIdentifier sa = new SAIdentifier();
		sa.setWorldWideName(new byte[] { 0x60, 0x0a, 0x0b, 0x01 });
		AccessibleController c = new AccessibleController();
		c.setSaId(sa);
		c.setThisController(new ControllerRef(new byte[] { 1 }));
		DiscoveryResponse resp = new DiscoveryResponse();
		resp.setControllers(new AccessibleController[] { c });
		return resp;
	}

	private static byte[] reply(int xid, XDRType result) throws Exception {
		XDRMessageIOV msg = new XDRMessageIOV();
		msg.putInt(xid);
		msg.putInt(1);
		msg.putInt(0);
		msg.putInt(0);
		msg.putOpaque(null);
		msg.putInt(0);
		result.xdrEncode(msg);
		return msg.getContiguousBuffer();
	}

	@Test
	public void movesToTheNextPathWhenTheFirstDoesNotAnswer() throws Exception {
		SymClientFactory factory = new SymClientFactory(new String[] { DEAD, LIVE }, "600A0B01");
		FTSymbolCall<String> call = new FTSymbolCall<String>(factory) {
			@Override
			public String doWork() {
				return ftclient.getDestinationIP().getHostAddress();
			}
		};
		assertEquals(LIVE, call.doReadCall());
	}
}
