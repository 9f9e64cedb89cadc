/*
 * Runs the client's socket protocol by hand against an in-process gateway in RC4 mode. It
 * connects, authenticates and logs in, each step on the address that the previous reply names,
 * then receives a pushed message and sends its click feedback over the login connection. The
 * second test sends a truncated push and an unknown message type, and expects a PushParseException
 * for each, in the order they were sent.
 */
package com.sina.push.spns.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sina.push.spns.exception.PushParseException;
import com.sina.push.spns.message.AuthMessage;
import com.sina.push.spns.message.ClickFeedBackMessage;
import com.sina.push.spns.message.ConnectMessage;
import com.sina.push.spns.message.LoginMessage;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.BinMessageParser;
import com.sina.push.spns.parser.PushDataParser;
import com.sina.push.spns.response.AuthPacket;
import com.sina.push.spns.response.ClickMsgPacket;
import com.sina.push.spns.response.ConnectPacket;
import com.sina.push.spns.response.LoginPacket;
import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.response.PushMsgPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.push.PushGateway;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushSocketTest {

	private PushGateway gateway;

	@Before
	public void setUp() throws Exception {
		// A static field, so it is set by hand before any socket is made.
		NetworkState.netStatus = NetworkState.NetStatus.WIFI;
		gateway = new PushGateway(PushGateway.MODE_RC4);
		gateway.start(0, 0);
	}

	@After
	public void tearDown() {
		gateway.stop();
	}

	@Test
	public void handshakeThenPushAndClickFeedbackOverRc4() throws Exception {
		int port = gateway.getSocketPort();
		SocketManager center = new SocketManager("127.0.0.1", port);
		ConnectPacket connect = (ConnectPacket) BinMessageParser.parse(center.sendMessageWithResponse(
				new ConnectMessage("", "gdid1", "ua", 6004, "", 0, "", 0).getBinMessage()));
		// Each handshake step uses its own short connection, which is closed as soon as its reply
		// has been read.
		center.shutDownConnection();
		assertEquals(0, connect.getResult());
		// The gateway asks for the auth step, which the test takes next on the address in this
		// reply.
		assertEquals(1, connect.getNeedAuth());

		SocketManager auth = new SocketManager(connect.getServerIp(), connect.getServerPort());
		AuthPacket authPacket = (AuthPacket) BinMessageParser.parse(auth.sendMessageWithResponse(
				new AuthMessage("", "gdid1", "ua", "", 6004, "", 1, 0).getBinMessage()));
		auth.shutDownConnection();
		assertTrue(authPacket.getAid().startsWith("SPNS"));

		// Login goes to the gateway address from the auth reply, and this connection stays open
		// because pushes arrive on it.
		SocketManager data = new SocketManager(authPacket.getGatewayIp(), authPacket.getGatewayPort());
		LoginPacket login = (LoginPacket) BinMessageParser.parse(data.sendMessageWithResponse(
				new LoginMessage("gdid1", 6004, authPacket.getAid(), 0).getBinMessage()));
		assertEquals(0, login.getResult());

		String msgid = gateway.push("{\"appid\":6004,\"mps\":{\"t\":0,\"display\":\"1\",\"data\":\"新片上线\",\"title_args\":[\"新浪视频\"]},"
				+ "\"acts\":[{\"t\":\"4\",\"x\":[\"http://video.sina.cn/v/1\"]}],\"extra\":{\"handle_by_app\":\"1\"}}");
		// readBinMessage waits for the push that the gateway sends unprompted; the JSON payload is
		// then parsed on its own by PushDataParser.
		PushMsgPacket push = (PushMsgPacket) BinMessageParser.parse(data.readBinMessage());
		assertEquals(msgid, push.getMsgID());
		PushDataPacket pd = PushDataParser.parser(push.getMsgID(), push.getMsgData());
		assertEquals(6004, pd.getAppID());
		assertEquals("新片上线", pd.getMPS().getData());
		assertEquals("新浪视频", pd.getMPS().getTitleArgs().get(0));
		assertEquals("http://video.sina.cn/v/1", pd.getACTS().get(0).getArgs().get(0));
		assertTrue(pd.isHandleByApp());

		// Sent without waiting for an answer; the ClickMsgPacket reply is then read, and the
		// gateway also records a click event for this msgid.
		data.sendMessageOnly(new ClickFeedBackMessage(msgid, authPacket.getAid(), 1).getBinMessage());
		ClickMsgPacket click = (ClickMsgPacket) BinMessageParser.parse(data.readBinMessage());
		assertEquals(0, click.getResult());
		assertEquals(msgid, click.getMsgID());
		assertNotNull(gateway.awaitEvent("click " + msgid, 2000));
		data.shutDownConnection();
	}

	@Test
	public void aBrokenOrUnknownPacketIsAParseError() throws Exception {
		SocketManager data = new SocketManager("127.0.0.1", gateway.getSocketPort());
		// Logs in first so the gateway has a connection to send raw packets down; the login reply
		// is parsed and then discarded.
		BinMessageParser.parse(data.sendMessageWithResponse(new LoginMessage("gdid1", 6004, "SPNS1", 0).getBinMessage()));

		// a push whose msgData length runs past the end of the body
		gateway.sendRaw(BinMessageParser.TYPE_PUSH_MSG, new byte[] { 1, 1, '7', 20, 'x' });
		// Type 99 is not a known message type; the loop expects the two errors in the order the
		// packets were sent.
		gateway.sendRaw(99, new byte[] { 0 });
		for (String what : new String[] { "too short", "unknown message type 99" }) {
			try {
				BinMessageParser.parse(data.readBinMessage());
				fail("parsed a bad packet");
			} catch (PushParseException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(what));
			}
		}
		data.shutDownConnection();
	}
}
