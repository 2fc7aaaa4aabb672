/*
 * Runs AppUpdater's download thread against a local HTTP server that serves fixed bytes at two
 * paths, one with a content length and one chunked without, and answers 404 elsewhere. Each test
 * waits for the thread, drains the main looper so work posted there has run, and then checks the
 * saved file, the reported path and any exception the thread threw.
 */
package com.sdk.wraper.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
	private static final byte[] APK = "not really an apk".getBytes();
	private HttpServer server;
	private String base;
	/**
	 * One-slot arrays let the listener and the exception handler store results the test reads
	 * afterwards; JUnit makes a new instance per test, so each test starts with empty slots.
	 */
	private final String[] reported = new String[1];
	private final Throwable[] crashed = new Throwable[1];

	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free port; the real port is read back for the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				boolean found = path.equals("/dl/game.apk") || path.equals("/dl/chunked.apk");
				// length 0 sends the body chunked, with no content-length
				ex.sendResponseHeaders(found ? 200 : 404, !found ? -1 : path.startsWith("/dl/game") ? APK.length : 0);
				OutputStream os = ex.getResponseBody();
				if (found)
					os.write(APK);
				os.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/dl/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void download(String url) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppUpdater updater = new AppUpdater(app, url, new AppUpdater.AppUpdaterListener() {
			@Override
			public void onDownloadFinished(String filePath) {
				reported[0] = filePath;
			}
		});
		// Catches anything the thread throws, so the chunked test can assert that nothing escaped.
		updater.setUncaughtExceptionHandler((t, e) -> crashed[0] = e);
		updater.start();
		// The wait is bounded: if the thread still runs after 30 seconds, the assertions run
		// anyway.
		updater.join(30000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadsIntoTheAppsOwnQihooDlAndReportsThePath() throws Exception {
		// The query string must not reach the file name, because the file is expected as game.apk.
		download(base + "game.apk?v=2");
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "QihooDl/game.apk");
		assertEquals(file.getAbsolutePath(), reported[0]);
		assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
		assertFalse("not in shared storage", new File(Environment.getExternalStorageDirectory(), "QihooDl").exists());
	}

	@Test
	public void missingFileGivesNoCallback() throws Exception {
		download(base + "missing.apk");
		assertNull(reported[0]);
		assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "QihooDl/missing.apk").exists());
	}

	@Test
	public void aBodyWithNoLengthGivesNoCallbackAndNoCrash() throws Exception {
		download(base + "chunked.apk");
		assertNull(crashed[0]);
		assertNull(reported[0]);
	}
}
