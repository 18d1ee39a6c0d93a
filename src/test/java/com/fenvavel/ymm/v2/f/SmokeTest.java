package com.fenvavel.ymm.v2.f;

import static org.junit.Assert.assertTrue;

import com.fenvavel.ymm.v2.f.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@After
	public void stop() {
		AppStart.server.stop();
	}

	@Test
	public void launcherReachesHome() throws Exception {
		AppStart.startServer(0);
		assertTrue(AppStart.home() instanceof MainActivity);
	}
}
