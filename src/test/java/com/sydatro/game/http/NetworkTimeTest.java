/*
 * Checks how UserState's background time thread and GameActivityss.checkNetWork read the network
 * time from the URL in net.time.url, with a local server in each test. readTime starts the thread
 * with this object and the method name "timeRead" as its callback, then waits on a one-shot latch
 * that the callback releases. setUp installs a fresh GameActivityss as CCDirector.theApp and
 * resets the shared UserState (thread stopped, no stored time, GGTag 5), so every test starts from
 * known values. The three tests cover a server that sends a Date header, one that leaves it out,
 * and no server at all.
 */
package com.sydatro.game.http;

import static org.junit.Assert.*;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.database.bean.UserState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The network time (UserState's thread, GameActivityss's start-up check), pointed by net.time.url at a local server's Date header. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTimeTest {
	/**
	 * A single count, so readTime waits for exactly one callback; JUnit builds a new test object,
	 * and so a new latch, for each test.
	 */
	private final CountDownLatch done = new CountDownLatch(1);
	private UserState state;
	private Activity app = CCDirector.theApp;

	/**
	 * Its name is passed as a string in readTime; the two must match.
	 */
	public void timeRead(Object data) {
		done.countDown();
	}

	@Before
	public void setUp() {
		CCDirector.theApp = Robolectric.buildActivity(GameActivityss.class).get();
		state = UserState.sharedState();
		state.stopAnwtThread();
		state.setNetDateTime(null);
		// 5 is a marker: the tests expect it to end as getKeyGetGoldTag or as -1, so any other
		// value shows the thread never wrote it.
		state.setGGTag(5);
	}

	@After
	public void tearDown() {
		System.clearProperty("net.time.url");
		CCDirector.theApp = app;
	}

	private void readTime() throws InterruptedException {
		state.activateToAnwtThread(true, this, "timeRead");
		// Ten seconds bounds the wait, so a callback that never comes fails the assertion instead
		// of hanging the run.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void readsTheTimeFromALocalServer() throws Exception {
		final AtomicInteger hits = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The JDK server adds a Date header to its responses; a 204 with length -1 sends no body,
		// so the header is all the client reads.
		server.createContext("/", ex -> { hits.incrementAndGet(); ex.sendResponseHeaders(204, -1); ex.close(); });
		server.start();
		try {
			System.setProperty("net.time.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
			readTime();
			state.setNetWorkTag(0);  // GameActivityss's own copy, on start-up
			((GameActivityss) CCDirector.theApp).checkNetWork();
			// Polls every 20 ms, for at most ten seconds, until checkNetWork's work moves the tag
			// off 0.
			for (long end = System.currentTimeMillis() + 10000; state.getNetWorkTag() == 0 && System.currentTimeMillis() < end;)
				Thread.sleep(20);
		} finally {
			server.stop(0);
		}
		assertEquals("UserState and GameActivityss each asked once", 2, hits.get());
		assertEquals(1, state.getNetWorkTag());
		long read = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(state.getNetDateTime()).getTime();
		// The parsed "yyyy-MM-dd HH:mm:ss" time must lie within a minute of the local clock,
		// because the server's Date header is the current time.
		assertTrue(state.getNetDateTime(), Math.abs(System.currentTimeMillis() - read) < 60000);
		assertEquals(state.getKeyGetGoldTag(), state.getGGTag());
	}

	@Test
	public void aServerWithNoDateIsAskedAgainAFewTimesThenCountsAsOffline() throws Exception {
		final AtomicInteger hits = new AtomicInteger();
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));  // a missing date reads as 1970-01-01
		try (final ServerSocket s = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// A raw socket server instead of HttpServer, so the response carries no Date header:
			// just a bare 204 that closes the connection.
			new Thread(() -> {
				while (true)
					try (Socket c = s.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
						while (!in.readLine().isEmpty());
						hits.incrementAndGet();
						c.getOutputStream().write("HTTP/1.1 204 No Content\r\nConnection: close\r\n\r\n".getBytes());
					} catch (Exception e) {
						// Closing the socket at the end of the try block makes accept throw; the
						// closed check ends the thread then, while other errors just move on to
						// the next connection.
						if (s.isClosed()) return;
					}
			}).start();
			System.setProperty("net.time.url", "http://127.0.0.1:" + s.getLocalPort() + "/");
			readTime();
			assertNull(state.getNetDateTime());
			assertEquals(-1, state.getGGTag());
			assertEquals("the first read and three more", 4, hits.get());
			state.setNetWorkTag(0);
			((GameActivityss) CCDirector.theApp).checkNetWork();
			for (long end = System.currentTimeMillis() + 10000; state.getNetWorkTag() == 0 && System.currentTimeMillis() < end;)
				Thread.sleep(20);
			assertEquals(-1, state.getNetWorkTag());
			assertEquals("checkNetWork's two tries, four reads each", 12, hits.get());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void noServerGivesMinusOne() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("net.time.url", "http://127.0.0.1:" + s.getLocalPort() + "/");
		}
		readTime();
		assertNull(state.getNetDateTime());
		assertEquals(-1, state.getGGTag());
	}
}
