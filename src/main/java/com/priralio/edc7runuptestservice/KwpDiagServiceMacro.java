package com.priralio.edc7runuptestservice;

/**
 * KWP2000 service ids, the run-up routine's local id and the layout of its results.
 */
public class KwpDiagServiceMacro {

	// 服务号
	public static final byte SID_READ_DATA_BY_LID = 0x21;      // ReadDataByLocalIdentifier
	public static final byte SID_START_ROUTINE_BY_LID = 0x31;  // StartRoutineByLocalIdentifier
	public static final byte SID_STOP_ROUTINE_BY_LID = 0x32;   // StopRoutineByLocalIdentifier
	public static final byte SID_ROUTINE_RESULT_BY_LID = 0x33; // RequestRoutineResultsByLocalIdentifier
	public static final int POSITIVE_RESPONSE = 0x40;          // 肯定应答 = 服务号 + 0x40

	public static final byte RUNUP_LID = 0x30;  // 加速测试例程本地标识

	// 例程结果: 应答头(服务号, 本地标识)后的偏移, 时间4字节 us, 转速2字节 rpm, 大端
	public static final int RESULT_UP_TIME = 2;        // 升档时间
	public static final int RESULT_UP_START_SPD = 6;   // 升档起始转速
	public static final int RESULT_UP_END_SPD = 8;     // 升档结束转速
	public static final int RESULT_DWN_TIME = 10;      // 降档时间
	public static final int RESULT_DWN_START_SPD = 14; // 降档起始转速
	public static final int RESULT_DWN_END_SPD = 16;   // 降档结束转速
	public static final int RESULT_LEN = 18;           // 应答长度

	// 按本地标识读取的数据
	public static class ParaInOutBuf {
		public byte[] inOutBuf;
	}
}
