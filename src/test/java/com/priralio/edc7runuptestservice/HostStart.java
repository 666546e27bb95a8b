package com.priralio.edc7runuptestservice;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.priralio.diagcom.management.DiagServiceComProtocol;

/**
 * The start: does the diagnostic host's part under Robolectric. Opens TestingActivity, hands it a
 * DiagServiceComProtocol made from the vehicle file -Dvehicle names (stubs/vehicle.properties by default),
 * taps 开始测试 and prints the status line and the seven gear rows. Not a test: mvn -B -q test -Dtest=HostStart
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {

	static final String[] GEARS = { "Zero", "One", "Two", "Three", "Four", "Five", "Six" };
	static final String[] FIELDS = { "UpStartRpm", "UpEndRpm", "UpTime", "UpACC", "DownStartRpm", "DownEndRpm", "DownTime", "DownACC" };
	static final String VEHICLE = "stubs/vehicle.properties";  // 默认车辆

	@Test
	public void start() throws Exception {
		TestingActivity activity = open(new DiagServiceComProtocol(vehicle(System.getProperty("vehicle", VEHICLE))));
		runTest(activity);
		System.out.println(status(activity));
		System.out.println("gear: upStart upEnd upTime(ms) upACC | dwnStart dwnEnd dwnTime(ms) dwnACC");
		for (int g = 0; g < 7; g++) System.out.println(g + ": " + row(activity, g));
	}

	// 读取车辆数据文件
	static Properties vehicle(String file) throws IOException {
		Properties vehicle = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			vehicle.load(in);
		}
		return vehicle;
	}

	// 打开页面, 交给它通信对象
	static TestingActivity open(DiagServiceComProtocol comObj) {
		TestingActivity activity = Robolectric.buildActivity(TestingActivity.class).setup().get();
		activity.SetTestServiceComObj(comObj);
		return activity;
	}

	// 点击【开始测试】, 运行主线程直到按钮重新可用
	static void runTest(Activity activity) throws InterruptedException {
		Button btn = activity.findViewById(R.id.btn_test_dll_start_test);
		btn.performClick();
		for (int i = 0; i < 3000 && !btn.isEnabled(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// 状态栏信息
	static String status(Activity activity) {
		return ((TextView) activity.findViewById(R.id.view_test_dll_error_txt)).getText().toString();
	}

	// 一个档位的8个字段, 如屏幕所示
	static String row(Activity activity, int gear) {
		StringBuilder sb = new StringBuilder();
		for (int f = 0; f < FIELDS.length; f++) {
			int id = activity.getResources().getIdentifier(GEARS[gear] + FIELDS[f], "id", activity.getPackageName());
			sb.append(f == 4 ? " | " : f > 0 ? " " : "").append(((TextView) activity.findViewById(id)).getText());
		}
		return sb.toString();
	}
}
