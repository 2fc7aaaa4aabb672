/*
 * Checks that UpdateInfo.parseJson reads the update flag, package name and URL from well-formed
 * JSON, and gives null for truncated input.
 */
package com.sdk.wraper.pjsskj.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdateInfoTest {
	@Test
	public void parsesGoodJson() {
		UpdateInfo info = UpdateInfo.parseJson("{\"update\":1,\"pkgname\":\"com.zsyjj.dtzz\",\"url\":\"http://127.0.0.1/g.apk\"}");
		// An update value of 1 reads as true.
		assertTrue(info.isUpdate());
		assertEquals("com.zsyjj.dtzz", info.getPkgName());
		assertEquals("http://127.0.0.1/g.apk", info.getUrl());
	}

	@Test
	public void malformedJsonGivesNull() {
		assertNull(UpdateInfo.parseJson("{\"update\":"));
	}
}
