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
	private final String[] reported = new String[1];

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				boolean found = ex.getRequestURI().getPath().equals("/dl/game.apk");
				ex.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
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
		updater.start();
		updater.join(30000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadsIntoQihooDlAndReportsThePath() throws Exception {
		download(base + "game.apk?v=2");
		File file = new File(Environment.getExternalStorageDirectory(), "QihooDl/game.apk");
		assertEquals(file.getAbsolutePath(), reported[0]);
		assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void missingFileGivesNoCallback() throws Exception {
		download(base + "missing.apk");
		assertNull(reported[0]);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "QihooDl/missing.apk").exists());
	}
}
