/*
 * Stand-in for the diagnostic host's communication object, which reaches the EDC7 ECU through the VCI.
 * Here it plays the ECU from a vehicle's data: "flags" (the precondition flags, local id 53 byte 0) and
 * "gear0" to "gear6", each "upTime upStartSpd upEndSpd dwnTime dwnStartSpd dwnEndSpd" (us and rpm).
 */
package com.priralio.diagcom.management;

import java.nio.ByteBuffer;
import java.util.Properties;

public class DiagServiceComProtocol {
	private static final byte RUNUP_LID = 0x30;  // 加速测试例程本地标识
	private final Properties mVehicle;
	private final int mFlags;
	private int mGear = -1;  // 正在测试的档位, -1 为未启动

	public DiagServiceComProtocol(Properties vehicle) {
		mVehicle = vehicle;
		mFlags = Integer.decode(vehicle.getProperty("flags", "0").trim());
	}

	// 发送KWP2000请求(服务号, 参数), 返回ECU应答, 无应答为 null
	public synchronized byte[] sendReceive(byte[] req) {
		int sid = req[0] & 0xFF;
		if (sid == 0x21) return req[1] == 53 ? new byte[] { 0x61, 53, (byte) mFlags } : refuse(sid, 0x31);
		if (sid < 0x31 || sid > 0x33) return refuse(sid, 0x11);
		if (req[1] != RUNUP_LID) return refuse(sid, 0x31);
		if (sid == 0x31) {
			if (mFlags != 0) return refuse(sid, 0x22);
			mGear = req[2];
			return new byte[] { 0x71, RUNUP_LID };
		}
		if (mGear < 0) return refuse(sid, 0x24);
		if (sid == 0x32) {
			mGear = -1;
			return new byte[] { 0x72, RUNUP_LID };
		}
		String data = mVehicle.getProperty("gear" + mGear);
		if (data == null) return refuse(sid, 0x22);
		String[] v = data.trim().split("\\s+");
		ByteBuffer rsp = ByteBuffer.allocate(18).put((byte) 0x73).put(RUNUP_LID);
		for (int i = 0; i < 6; i++) {
			if (i % 3 == 0) rsp.putInt(Integer.parseInt(v[i]));
			else rsp.putShort((short) Integer.parseInt(v[i]));
		}
		return rsp.array();
	}

	// 否定应答
	private static byte[] refuse(int sid, int code) {
		return new byte[] { 0x7F, (byte) sid, (byte) code };
	}
}
