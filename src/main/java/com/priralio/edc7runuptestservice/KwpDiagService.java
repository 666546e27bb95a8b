package com.priralio.edc7runuptestservice;

import static com.priralio.edc7runuptestservice.KwpDiagServiceMacro.*;

import java.util.Arrays;

import com.priralio.bluetooth.VciInterger;
import com.priralio.diagcom.management.DiagServiceComProtocol;

/**
 * KWP2000 client of the run-up routine. Each request goes through the host's communication object.
 * Every call returns 0 on a positive reply, and 1 on a negative reply, no reply or no communication object.
 */
public class KwpDiagService {

	private static KwpDiagService sInstance = null;
	private volatile DiagServiceComProtocol mComProtocol = null;   //  复用通信对象

	public static synchronized KwpDiagService instance() {
		if (sInstance == null) sInstance = new KwpDiagService();
		return sInstance;
	}

	// 设置复用通信对象
	public void setComProtocol( DiagServiceComProtocol comObj ) {
		mComProtocol = comObj;
	}

	// 启动档位gear的加速测试
	public int runupStart( byte gear ) {
		return request(SID_START_ROUTINE_BY_LID, RUNUP_LID, gear) != null ? 0 : 1;
	}

	// 获取测试结果, 时间 us, 转速 rpm
	public int runupResult( VciInterger upTime, VciInterger upStartSpd, VciInterger upEndSpd,
			VciInterger dwnTime, VciInterger dwnEndSpd, VciInterger dwnStartSpd ) {
		byte[] rsp = request(SID_ROUTINE_RESULT_BY_LID, RUNUP_LID);
		if (rsp == null || rsp.length < RESULT_LEN) return 1;
		upTime.setData(value(rsp, RESULT_UP_TIME, 4));
		upStartSpd.setData(value(rsp, RESULT_UP_START_SPD, 2));
		upEndSpd.setData(value(rsp, RESULT_UP_END_SPD, 2));
		dwnTime.setData(value(rsp, RESULT_DWN_TIME, 4));
		dwnStartSpd.setData(value(rsp, RESULT_DWN_START_SPD, 2));
		dwnEndSpd.setData(value(rsp, RESULT_DWN_END_SPD, 2));
		return 0;
	}

	// 终止加速测试
	public int runupStop() {
		return request(SID_STOP_ROUTINE_BY_LID, RUNUP_LID) != null ? 0 : 1;
	}

	// 按本地标识读取数据, 数据字节存入 inOutBuf
	public int readDataByLocalId( int lid, KwpDiagServiceMacro.ParaInOutBuf buf ) {
		byte[] rsp = request(SID_READ_DATA_BY_LID, (byte) lid);
		if (rsp == null || rsp.length < 3) return 1;
		buf.inOutBuf = Arrays.copyOfRange(rsp, 2, rsp.length);
		return 0;
	}

	// 发送请求, 返回肯定应答(服务号 + 0x40, 同一本地标识), 否则返回 null
	private byte[] request( byte... req ) {
		DiagServiceComProtocol comObj = mComProtocol;
		if (comObj == null) return null;
		byte[] rsp = comObj.sendReceive(req);
		if (rsp == null || rsp.length < 2 || rsp[0] != (byte) (req[0] + POSITIVE_RESPONSE) || rsp[1] != req[1]) return null;
		return rsp;
	}

	// 大端无符号数
	private static int value( byte[] buf, int off, int len ) {
		int v = 0;
		for (int i = 0; i < len; i++) v = (v << 8) | (buf[off + i] & 0xFF);
		return v;
	}
}
