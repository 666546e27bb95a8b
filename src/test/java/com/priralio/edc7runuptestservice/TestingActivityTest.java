/*
 * Checks TestingActivity under Robolectric through HostStart's open, runTest, status and row
 * helpers, with a DiagServiceComProtocol that answers from vehicle properties. The tests cover the
 * empty start screen, a full successful run over gears 0 to 6, a refused start for each
 * precondition flag, and failures that reset the screen. Failure cases change the vehicle
 * properties or override sendReceive for one service id. The last test closes the screen while the
 * start request is still blocked and expects a stop request after it.
 */
package com.priralio.edc7runuptestservice;

import static com.priralio.edc7runuptestservice.HostStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.priralio.diagcom.management.DiagServiceComProtocol;

@RunWith(RobolectricTestRunner.class)
public class TestingActivityTest {

	/**
	 * One gear row as row() joins its eight fields, with " | " before the fifth and "--" in each
	 * field.
	 */
	private static final String EMPTY = "-- -- -- -- | -- -- -- --";

	// 状态栏信息, 各档位清空, 按钮可用
	private static void assertEmpty(String message, TestingActivity activity) {
		assertEquals(message, status(activity));
		for (int g = 0; g < 7; g++) assertEquals(EMPTY, row(activity, g));
		assertTrue(activity.findViewById(R.id.btn_test_dll_start_test).isEnabled());
	}

	// 测试失败后的页面
	private static void assertFailed(String message, DiagServiceComProtocol comObj) throws Exception {
		TestingActivity activity = open(comObj);
		runTest(activity);
		assertEmpty(message, activity);
	}

	// 拒绝服务号 sid 的通信对象, reply 为其应答
	private static DiagServiceComProtocol refusing(Properties vehicle, int sid, byte[] reply) {
		// Gives reply to any request whose first byte equals sid and passes every other request
		// on; a null reply means no reply. The byte is compared signed, so only sids 0 to 0x7F can
		// match.
		return new DiagServiceComProtocol(vehicle) {
			@Override
			public synchronized byte[] sendReceive(byte[] req) {
				return req[0] == sid ? reply : super.sendReceive(req);
			}
		};
	}

	@Test
	public void opensWithEveryFieldEmpty() {
		assertEmpty("点击【开始测试】按钮。", open(null));
	}

	@Test
	public void runsGearsZeroToSix() throws Exception {
		TestingActivity activity = open(new DiagServiceComProtocol(vehicle(VEHICLE)));
		runTest(activity);
		assertEquals("测试成功，请查看测试结果！", status(activity));
		// In each expected row, ACC is the speed change over the time in seconds: gear 0 gives
		// (2000-800)/1.5 = 800.000 up and (2000-900)/1.2 = 916.67 down.
		String[] rows = {
			"800 2000 1500.00 800.000 | 2000 900 1200.00 916.67",
			"810 2100 1600.00 806.250 | 2100 950 1250.00 920.00",
			"820 2200 1750.00 788.571 | 2200 1000 1300.00 923.08",
			"830 2300 1900.00 773.684 | 2300 1050 1400.00 892.86",
			"840 2400 2100.00 742.857 | 2400 1100 1500.00 866.67",
			"850 2500 2400.00 687.500 | 2500 1150 1650.00 818.18",
			"860 2600 2800.50 621.318 | 2600 1200 1800.00 777.78" };
		for (int g = 0; g < 7; g++) assertEquals(rows[g], row(activity, g));
	}

	@Test
	public void refusedStartNamesTheFlag() throws Exception {
		// Non-zero flags make the start request refused. 0x0C combines the 0x04 and 0x08 messages,
		// and 0x01 gets only the general one.
		String[][] cases = {
			{ "0x02", "请求测试失败，请确认离合器已激活！" },
			{ "0x04", "请求测试失败，请确认车速为0！" },
			{ "0x08", "请求测试失败，请确认刹车踏板已释放！" },
			{ "0x10", "请求测试失败，请确认发动机转速正常！" },
			{ "0x0C", "请求测试失败，请确认车速为0，请确认刹车踏板已释放！" },
			{ "0x01", "请求测试失败！" } };
		for (String[] c : cases) {
			Properties vehicle = vehicle(VEHICLE);
			vehicle.setProperty("flags", c[0]);
			assertFailed(c[1], new DiagServiceComProtocol(vehicle));
		}
	}

	@Test
	public void failuresResetTheScreen() throws Exception {
		Properties braked = vehicle(VEHICLE);
		braked.setProperty("flags", "0x08");
		assertFailed("请求标志位失败，确认通信正常！", refusing(braked, 0x21, null));
		assertFailed("请求标志位失败，确认通信正常！", null);

		Properties noGear3 = vehicle(VEHICLE);
		// Without gear3, the result request for gear 3 is refused with code 0x22.
		noGear3.remove("gear3");
		assertFailed("请求结果失败，确认通信正常！", new DiagServiceComProtocol(noGear3));

		Properties ready = vehicle(VEHICLE);
		// The positive header is there, but three bytes are fewer than RESULT_LEN (18), so
		// runupResult fails.
		assertFailed("请求结果失败，确认通信正常！", refusing(ready, 0x33, new byte[] { 0x73, 0x30, 0 }));
		assertFailed("终止测试失败，确认通信正常！", refusing(ready, 0x32, new byte[] { 0x7F, 0x32, 0x22 }));
	}

	@Test
	public void closingTheScreenStopsTheTest() throws Exception {
		List<Integer> sids = Collections.synchronizedList(new ArrayList<>());
		Semaphore started = new Semaphore(0), closed = new Semaphore(0);
		ActivityController<TestingActivity> screen = Robolectric.buildActivity(TestingActivity.class).setup();
		screen.get().SetTestServiceComObj(new DiagServiceComProtocol(vehicle(VEHICLE)) {
			@Override
			public synchronized byte[] sendReceive(byte[] req) {
				sids.add(req[0] & 0xFF);
				// The first request blocks until the screen is destroyed.
				if (sids.size() == 1) {
					started.release();
					closed.acquireUninterruptibly();
				}
				return super.sendReceive(req);
			}
		});
		screen.get().findViewById(R.id.btn_test_dll_start_test).performClick();
		started.acquire();
		screen.pause().stop().destroy();
		closed.release();
		for (int i = 0; i < 300 && !sids.contains(0x32); i++) Thread.sleep(10);
		// The extra wait lets any late request reach sids before the exact comparison.
		Thread.sleep(100);
		assertEquals(Arrays.asList(0x31, 0x32), sids);
	}
}
