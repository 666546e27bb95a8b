/*
 * Runs a seven-gear run-up test through a diagnostic service and shows the results in a table of
 * text views. Pressing the button blanks the table, disables the button and starts a worker
 * thread. For gear indexes 0 to 6 in turn, the worker starts a run-up, waits 15 seconds, reads the
 * results, stops the run-up and stores derived speeds, times and rates in eight seven-slot arrays.
 * The worker never touches views: it posts integer codes to a main-thread handler, which shows
 * progress dots, fills the table on success or blanks it with an error text, and enables the
 * button again. Closing the screen interrupts the worker, which then stops the run-up and exits
 * without posting.
 */
package com.priralio.edc7runuptestservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.bluetooth.VciInterger;
import com.priralio.diagcom.management.DiagServiceComProtocol;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

/**
 * Besides the 56 table cells, the class holds the per-gear arrays that the worker writes and
 * setValue reads, and the thread reference that onDestroy interrupts.
 */
public class TestingActivity extends BaseActivity 
						             implements OnChartValueSelectedListener {
	
	// 定义控件
	private  TextView mZeroUpStartSpd;  //  零档升档起始转速Textview
	private  TextView mZeroUpEndSpd;    //  零档升档结束转速Textview
	private  TextView mZeroUpTime;      //  零档升档时间Textview
	private  TextView mZeroUpACC;       //  零档升档加速度Textview
	
	private  TextView mOneUpStartSpd;  //  一档升档起始转速Textview
	private  TextView mOneUpEndSpd;    //  一档升档结束转速Textview
	private  TextView mOneUpTime;      //  一档升档时间Textview
	private  TextView mOneUpACC;       //  一档升档加速度Textview
	
	private  TextView mTwoUpStartSpd;  //  二档升档起始转速Textview
	private  TextView mTwoUpEndSpd;    //  二档升档结束转速Textview
	private  TextView mTwoUpTime;      //  二档升档时间Textview
	private  TextView mTwoUpACC;       //  二档升档加速度Textview
	
	private  TextView mThreeUpStartSpd;  //  三档升档起始转速Textview
	private  TextView mThreeUpEndSpd;    //  三档升档结束转速Textview
	private  TextView mThreeUpTime;      //  三档升档时间Textview
	private  TextView mThreeUpACC;       //  三档升档加速度Textview
	
	private  TextView mFourUpStartSpd;  //  四档升档起始转速Textview
	private  TextView mFourUpEndSpd;    //  四档升档结束转速Textview
	private  TextView mFourUpTime;      //  四档升档时间Textview
	private  TextView mFourUpACC;       //  四档升档加速度Textview
	
	private  TextView mFiveUpStartSpd;  //  五档升档起始转速Textview
	private  TextView mFiveUpEndSpd;    //  五档升档结束转速Textview
	private  TextView mFiveUpTime;      //  五档升档时间Textview
	private  TextView mFiveUpACC;       //  五档升档加速度Textview
	
	private  TextView mSixUpStartSpd;  //  六档升档起始转速Textview
	private  TextView mSixUpEndSpd;    //  六档升档结束转速Textview
	private  TextView mSixUpTime;      //  六档升档时间Textview
	private  TextView mSixUpACC;       //  六档升档加速度Textview
	
	private  TextView mZeroDownStartSpd;  //  零档降档起始转速Textview
	private  TextView mZeroDownEndSpd;    //  零档降档结束转速Textview
	private  TextView mZeroDownTime;      //  零档降档时间Textview
	private  TextView mZeroDownACC;       //  零档降档加速度Textview
	
	private  TextView mOneDownStartSpd;  //  一档降档起始转速Textview
	private  TextView mOneDownEndSpd;    //  一档降档结束转速Textview
	private  TextView mOneDownTime;      //  一档降档时间Textview
	private  TextView mOneDownACC;       //  一档降档加速度Textview
	
	private  TextView mTwoDownStartSpd;  //  二档降档起始转速Textview
	private  TextView mTwoDownEndSpd;    //  二档降档结束转速Textview
	private  TextView mTwoDownTime;      //  二档降档时间Textview
	private  TextView mTwoDownACC;       //  二档降档加速度Textview
	
	private  TextView mThreeDownStartSpd;  //  三档降档起始转速Textview
	private  TextView mThreeDownEndSpd;    //  三档降档结束转速Textview
	private  TextView mThreeDownTime;      //  三档降档时间Textview
	private  TextView mThreeDownACC;       //  三档降档加速度Textview
	
	private  TextView mFourDownStartSpd;  //  四档降档起始转速Textview
	private  TextView mFourDownEndSpd;    //  四档降档结束转速Textview
	private  TextView mFourDownTime;      //  四档降档时间Textview
	private  TextView mFourDownACC;       //  四档降档加速度Textview
	
	private  TextView mFiveDownStartSpd;  //  五档降档起始转速Textview
	private  TextView mFiveDownEndSpd;    //  五档降档结束转速Textview
	private  TextView mFiveDownTime;      //  五档降档时间Textview
	private  TextView mFiveDownACC;       //  五档降档加速度Textview
	
	private  TextView mSixDownStartSpd;  //  六档降档起始转速Textview
	private  TextView mSixDownEndSpd;    //  六档降档结束转速Textview
	private  TextView mSixDownTime;      //  六档降档时间Textview
	private  TextView mSixDownACC;       //  六档降档加速度Textview
	
	private View mViewError; //  状态栏View
	/**
	 * Single status line: it shows the start prompt, the animated progress text and every success
	 * or error text.
	 */
	private TextView mTxtErrorInfo;  //  状态栏信息Textview
	/**
	 * Disabled from the click until the worker's final message arrives, so a second worker cannot
	 * be started from the button while one is running.
	 */
	private Button mBtnStartTest;   //  测试按钮
	/**
	 * Replaced on every click, so onDestroy interrupts only the most recently started worker.
	 */
	private Thread mTestThread = null;   //  测试线程
	
	// 测试复用通信对象
	DiagServiceComProtocol mComProtocol = null;   //  复用通信对象

	int[] mColors = ColorTemplate.VORDIPLOM_COLORS;  //  折线图颜色
	
	/**
	 * Each result array has one slot per gear index 0 to 6, written at the index of the worker's
	 * loop pass; setValue reads all seven slots.
	 */
	private double[] mUpStartSpdVal = new double [7]; //  升档起始转速
	private double[] mUpEndSpdVal = new double [7];   //  升档结束转速
	/**
	 * Raw time divided by 1000, so a microsecond input becomes milliseconds.
	 */
	private double[] mUpTimeVal = new double [7];     //  升档时间
	/**
	 * Rate in speed units per second, computed from the raw speed difference and the raw time read
	 * as microseconds.
	 */
	private double[] mUpACCVal = new double [7]; //  升档加速度
	
	/**
	 * The down-shift arrays are filled from the same result call as the up-shift arrays, at the
	 * same gear index.
	 */
	private double[] mDwnStartSpdVal = new double [7];   //  降档起始转速
	private double[] mDwnEndSpdVal = new double [7]; //  降档结束转速
	private double[] mDwnTimeVal = new double [7];   //  降档时间
	private double[] mDwnACCVal = new double [7];    //  降档加速度
		
	// 测试过程中变量
	private static final int MSG_TEST_OK = 0;     // 测试正常
	/**
	 * Codes carried in Message.what. Each worker return except the closed-screen path posts one of
	 * the OK or error codes, and every one of those handler branches enables the button again.
	 */
	private static final int MSG_REQUEST_ERROR = 1; // 测试请求失败
	private static final int MSG_RESULT_ERROR = 2;    //  获取结果失败
	private static final int MSG_STOP_ERROR = 3;    //  终止测试失败
	/**
	 * Posted once when the worker starts and once after each second of waiting; it only advances
	 * the progress text.
	 */
	private static final int MSG_TEST_GOING = 4;    //  测试中
	private static final int MSG_REFUSE_FLAG_ERROR = 5;    //  读取标志位失败
	
	/**
	 * Bit numbers in arg1 of MSG_REQUEST_ERROR, one bit for each precondition flag that is set.
	 */
	private static final int FLAG_CLUTCH_ERROR = 0;  //  离合未置位
	private static final int FLAG_VS_ERROR = 1;  //  车速未置位
	private static final int FLAG_BRK_ERROR = 2;  //  刹车未置位
	private static final int FLAG_ENGS_ERROR = 3;  //  转速未置位
	
	
	/**
	 * Number of dots in the progress text. It cycles from 0 to 9 and is not reset between runs.
	 */
	private int mCnt = 0;   //  测试中提示
		
	// 测试线程任务
	Runnable testingTask = new Runnable() {
		// Runs on a worker thread because every call to the diagnostic service and every sleep
		// blocks. All screen updates go through the handler, and every return path but the one for a
		// closed screen sends exactly one final message so the button is enabled again.
		public void run() {
			// The shared service instance uses the communication object that was handed to it in
			// SetTestServiceComObj.
			KwpDiagService diagService = KwpDiagService.instance();
			
			VciInterger  nUpStartSpd  ;        /* 本次升档起始转速 x_r */
			VciInterger  nUpEndSpd  ;          /* 本次升档结束转速 x_r */
			VciInterger  nUpTime  ;            /* 本次升档时间  x_us,uinit us*/
			VciInterger	nDwnStartSpd ;          /* 本次降档开始转速  x_r*/
			VciInterger  nDwnEndSpd ;            /* 本次降档结束转速  x_r*/
			VciInterger  nDwnTime ; 
		    
			// Created once per run and reused for every gear as output holders for runupResult, so
			// each pass reads the values from its own result call.
			nUpStartSpd    = new VciInterger();
			nUpEndSpd    = new VciInterger();
			nUpTime    = new VciInterger();

			nDwnStartSpd = new VciInterger();
			nDwnEndSpd   = new VciInterger();
			nDwnTime     = new VciInterger();
			
			// The first progress update goes out before the first start request, so the status
			// text changes at once.
			Message message = new Message();
			message.what = MSG_TEST_GOING;
			handler.sendMessage(message);
			// 准备升档测试遍历各个档位
			for (byte upGear = 0; upGear < 7; upGear++ ) {
				
				// 获取升档请求结果,升档请求失败,终止测试
				if( diagService.runupStart(upGear ) != 0 ) {
					// A refused start is followed by one read of local identifier 53; only byte 0
					// of the reply buffer is examined.
					int nLID = 53;
					KwpDiagServiceMacro.ParaInOutBuf pResult;
					pResult = new KwpDiagServiceMacro.ParaInOutBuf();
					// Zero means the flag read succeeded; any other value posts
					// MSG_REFUSE_FLAG_ERROR instead.
					if (diagService.readDataByLocalId (nLID,pResult) == 0) {
						/** 请求测试失败的错误提示 **/ 
						Message errorMSG = new Message();
						// arg1 of a new Message starts at 0. It collects one bit per set flag,
						// using the FLAG_* bit numbers rather than the raw mask positions.
						errorMSG.what = MSG_REQUEST_ERROR;

						// 离合标志
						if ((pResult.inOutBuf[0] & 0x02) != 0) {
							// Example: byte 0 = 0x0A matches masks 0x02 and 0x08, giving arg1 = 1
							// | 4 = 5, so the handler appends the clutch and brake hints. Bit 0x01
							// and bits from 0x20 up are ignored.
							errorMSG.arg1 |= 1 << FLAG_CLUTCH_ERROR;
						}
						
						// 车速标志
						if ((pResult.inOutBuf[0] & 0x04) != 0) {
							errorMSG.arg1 |= 1 << FLAG_VS_ERROR;
						}
						
						// 刹车标志
						if ((pResult.inOutBuf[0] & 0x08) != 0) {
							errorMSG.arg1 |= 1 << FLAG_BRK_ERROR;
						}
						
						// 转速标志
						if ((pResult.inOutBuf[0] & 0x10) != 0) {
							errorMSG.arg1 |= 1 << FLAG_ENGS_ERROR;
						}
						// If none of the four tested bits is set, arg1 stays 0 and the screen
						// shows only the generic request-failure text.
						handler.sendMessage(errorMSG);
					}	
					else  {
						Message errorMSG = new Message();
						errorMSG.what = MSG_REFUSE_FLAG_ERROR;
						handler.sendMessage(errorMSG);
					}
					// 终止测试
					return;
				}

				// 测试未完成
				for(int i = 0; i < 15; i ++ ){
					// Fixed wait of 15 one-second steps per gear, so a full run spends at least
					// 105 seconds waiting, plus the service calls.
					SystemClock.sleep(1000);
					// 页面已关闭, 停止例程并结束测试
					if (Thread.currentThread().isInterrupted()) {
						// SystemClock.sleep does not throw on interrupt but leaves the interrupt
						// flag set, so the check above sees it after the current step. An
						// interrupt during a service call is only noticed at the next wait step.
						// The routine is stopped and the worker returns without a message because
						// the screen is gone.
						diagService.runupStop();
						return;
					}
					// Ticks the progress text once per second during the wait.
					Message goMSG = new Message();
					goMSG.what = MSG_TEST_GOING;
					handler.sendMessage(goMSG);
				}
				// 获取升档结果,获取升档结果失败,终止测试
				if( diagService.runupResult(nUpTime,nUpStartSpd,nUpEndSpd,nDwnTime,nDwnEndSpd, nDwnStartSpd) != 0 ) {
					
					/** 获取测试结果错误提示 **/
					Message errorMSG = new Message();
					// Returns at once. Values from earlier gears stay in the arrays but are not
					// shown, because the handler blanks the table on this code.
					errorMSG.what = MSG_RESULT_ERROR;
					handler.sendMessage(errorMSG);
						
					// 终止测试
					return;
				}
					
				// 停止升档测试,停止测试失败,终止测试
				if( diagService.runupStop() != 0 ) {
					
					/** 终止测试错误提示 **/
					Message errorMSG = new Message();
					// Results already read for this gear are dropped here, because values are
					// stored only after a successful stop.
					errorMSG.what = MSG_STOP_ERROR;
					handler.sendMessage(errorMSG);
						
					// 终止测试
					return;
				}
					
				// 将数据存进对应数组
				mUpStartSpdVal[upGear] = nUpStartSpd.getData();
				mUpEndSpdVal[upGear]   = nUpEndSpd.getData(); 
				// Example: a raw time of 2,000,000 becomes 2000.0, shown as 2000.00 in the time
				// column.
				mUpTimeVal[upGear]     = nUpTime.getData()/ 1000.0;
				// Up-shift rate is (end − start) / (time / 1e6). For example, start 800, end 1800
				// and time 2,000,000 give 1000 / 2.0 = 500.0. A raw time of 0 makes the divisor
				// 0.0, so the double result is infinite or NaN.
				mUpACCVal[upGear]      = (nUpEndSpd.getData() -  nUpStartSpd.getData()) / (nUpTime.getData()/1000000.0) ;
				
				mDwnStartSpdVal[upGear]  =  nDwnStartSpd.getData();
				mDwnEndSpdVal[upGear]    =  nDwnEndSpd.getData();
				mDwnTimeVal[upGear]      =  nDwnTime.getData() / 1000.0;
				// The subtraction runs the other way, start minus end, so a falling speed gives a
				// positive rate. For example, start 1800, end 900 and time 1,500,000 give 900 /
				// 1.5 = 600.0.
				mDwnACCVal[upGear]       =  ( nDwnStartSpd.getData() - nDwnEndSpd.getData() ) / (nDwnTime.getData()/1000000.0) ;
			}	

			
			// 测试结束提示
			Message okMSG = new Message();
			// Posted only after all seven passes have stored their values, so setValue never shows
			// a partly filled run.
			okMSG.what = MSG_TEST_OK;
			handler.sendMessage(okMSG);
			
		}    	
	};   

	
	/**
	 * Binds all table and status views, hooks up the button and blanks the table. No worker starts
	 * until the button is pressed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testing);

		// 初始化各个控件
		// 零档升档
		mZeroUpStartSpd = (TextView) findViewById(R.id.ZeroUpStartRpm);
		mZeroUpEndSpd = (TextView) findViewById(R.id.ZeroUpEndRpm);
		mZeroUpTime = (TextView) findViewById(R.id.ZeroUpTime);
		mZeroUpACC = (TextView) findViewById(R.id.ZeroUpACC);
		
		// 一档升档
		mOneUpStartSpd = (TextView) findViewById(R.id.OneUpStartRpm);
		mOneUpEndSpd = (TextView) findViewById(R.id.OneUpEndRpm);
		mOneUpTime = (TextView) findViewById(R.id.OneUpTime);
		mOneUpACC = (TextView) findViewById(R.id.OneUpACC);
		
		// 二档升档
		mTwoUpStartSpd = (TextView) findViewById(R.id.TwoUpStartRpm);
		mTwoUpEndSpd = (TextView) findViewById(R.id.TwoUpEndRpm);
		mTwoUpTime = (TextView) findViewById(R.id.TwoUpTime);
		mTwoUpACC = (TextView) findViewById(R.id.TwoUpACC);
		
		// 三档升档
		mThreeUpStartSpd = (TextView) findViewById(R.id.ThreeUpStartRpm);
		mThreeUpEndSpd = (TextView) findViewById(R.id.ThreeUpEndRpm);
		mThreeUpTime = (TextView) findViewById(R.id.ThreeUpTime);
		mThreeUpACC = (TextView) findViewById(R.id.ThreeUpACC);
		
		// 四档升档
		mFourUpStartSpd = (TextView) findViewById(R.id.FourUpStartRpm);
		mFourUpEndSpd = (TextView) findViewById(R.id.FourUpEndRpm);
		mFourUpTime = (TextView) findViewById(R.id.FourUpTime);
		mFourUpACC = (TextView) findViewById(R.id.FourUpACC);
	
		
		// 五档升档
		mFiveUpStartSpd = (TextView) findViewById(R.id.FiveUpStartRpm);
		mFiveUpEndSpd = (TextView) findViewById(R.id.FiveUpEndRpm);
		mFiveUpTime = (TextView) findViewById(R.id.FiveUpTime);
		mFiveUpACC = (TextView) findViewById(R.id.FiveUpACC);
		
		// 六档升档
		mSixUpStartSpd = (TextView) findViewById(R.id.SixUpStartRpm);
		mSixUpEndSpd = (TextView) findViewById(R.id.SixUpEndRpm);
		mSixUpTime = (TextView) findViewById(R.id.SixUpTime);
		mSixUpACC = (TextView) findViewById(R.id.SixUpACC);
		
		
		
		/////////////////////////////////////////////////////////////////////////////////////////////
		// 零档降档
		mZeroDownStartSpd = (TextView) findViewById(R.id.ZeroDownStartRpm);
		mZeroDownEndSpd = (TextView) findViewById(R.id.ZeroDownEndRpm);
		mZeroDownTime = (TextView) findViewById(R.id.ZeroDownTime);
		mZeroDownACC = (TextView) findViewById(R.id.ZeroDownACC);
		
		// 一档降档
		mOneDownStartSpd = (TextView) findViewById(R.id.OneDownStartRpm);
		mOneDownEndSpd = (TextView) findViewById(R.id.OneDownEndRpm);
		mOneDownTime = (TextView) findViewById(R.id.OneDownTime);
		mOneDownACC = (TextView) findViewById(R.id.OneDownACC);
		
		// 二档降档
		mTwoDownStartSpd = (TextView) findViewById(R.id.TwoDownStartRpm);
		mTwoDownEndSpd = (TextView) findViewById(R.id.TwoDownEndRpm);
		mTwoDownTime = (TextView) findViewById(R.id.TwoDownTime);
		mTwoDownACC = (TextView) findViewById(R.id.TwoDownACC);
		
		// 三档降档
		mThreeDownStartSpd = (TextView) findViewById(R.id.ThreeDownStartRpm);
		mThreeDownEndSpd = (TextView) findViewById(R.id.ThreeDownEndRpm);
		mThreeDownTime = (TextView) findViewById(R.id.ThreeDownTime);
		mThreeDownACC = (TextView) findViewById(R.id.ThreeDownACC);
		
		// 四档降档
		mFourDownStartSpd = (TextView) findViewById(R.id.FourDownStartRpm);
		mFourDownEndSpd = (TextView) findViewById(R.id.FourDownEndRpm);
		mFourDownTime = (TextView) findViewById(R.id.FourDownTime);
		mFourDownACC = (TextView) findViewById(R.id.FourDownACC);
		
		// 五档降档
		mFiveDownStartSpd = (TextView) findViewById(R.id.FiveDownStartRpm);
		mFiveDownEndSpd = (TextView) findViewById(R.id.FiveDownEndRpm);
		mFiveDownTime = (TextView) findViewById(R.id.FiveDownTime);
		mFiveDownACC = (TextView) findViewById(R.id.FiveDownACC);
		
		// 六档降档
		mSixDownStartSpd = (TextView) findViewById(R.id.SixDownStartRpm);
		mSixDownEndSpd = (TextView) findViewById(R.id.SixDownEndRpm);
		mSixDownTime = (TextView) findViewById(R.id.SixDownTime);
		mSixDownACC = (TextView) findViewById(R.id.SixDownACC);
	
		//////////////////////////////////////////////////////////////////////////////////////////////
		// 状态栏
		mViewError = findViewById(R.id.view_test_dll_error_info);
		mTxtErrorInfo = (TextView) findViewById(R.id.view_test_dll_error_txt);
		
		// 测试按钮
		mBtnStartTest = (Button) findViewById( R.id.btn_test_dll_start_test );
		// The listener field is initialised during construction, before onCreate runs, so it is
		// non-null here.
		mBtnStartTest.setOnClickListener( startTestListener );

		// 初始化状态变量
		for (int i =0; i<7; i++) {
			
			// Zeroes the result arrays. Nothing else clears them; later successful runs overwrite
			// all seven slots.
			mUpStartSpdVal[i] = 0.0;      
			mUpEndSpdVal[i] = 0.0; 
			mUpTimeVal[i] = 0.0;
			mUpACCVal[i] = 0.0;
			
			mDwnStartSpdVal[i] = 0.0;
			mDwnEndSpdVal[i] = 0.0;
			mDwnTimeVal[i] = 0.0;
			mDwnACCVal[i] = 0.0;
		}	
		
		mTxtErrorInfo.setText("点击【开始测试】按钮。");
		// initValue writes to every table cell, so it must stay after all the findViewById calls
		// above.
		initValue();
		
	}
	
	// 关闭页面时终止测试线程
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting only sets the worker's flag. The worker reacts at its next wait check by
		// stopping the run-up and exiting without posting.
		if (mTestThread != null) mTestThread.interrupt();
	}
	
	// 设置复用通信接口对象
	@Override
	public int SetTestServiceComObj( DiagServiceComProtocol comObj ) {
		// Kept here and also passed to the shared diagnostic service, which the worker uses for
		// every request. The method always reports 0.
		mComProtocol = comObj;
		KwpDiagService.instance().setComProtocol( comObj );
		return 0;
	}

	// 消息处理，负责刷新界面信息
	Handler handler = new Handler() {
		// Runs on the looper of the thread that built the handler. For this field that is the main
		// thread, so views may be changed here.
		public void handleMessage(Message msg) {

			// 测试正常则刷新数据
			if (msg.what == MSG_TEST_OK) {
				// Formats the arrays into the table. Only this branch shows numbers; every error
				// branch blanks the table instead.
				setValue();
				
				// 提示测试结束
				mTxtErrorInfo.setText("测试成功，请查看测试结果！");
				
				// 允许测试
				mBtnStartTest.setEnabled(true);
			}
			
			// 测试前各个标志检查
			if (msg.what == MSG_REQUEST_ERROR) {
				
				// 初始化各个数据
				initValue();
				
				// 提示错误类型
				String str = "请求测试失败";
				// Each set bit appends one hint. Example: arg1 = 5 gives the base text, the clutch
				// hint, the brake hint and a final exclamation mark.
				if ((msg.arg1 & (1 << FLAG_CLUTCH_ERROR)) != 0) {
					str += "，请确认离合器已激活";
				}
				
				if ((msg.arg1 & (1 << FLAG_VS_ERROR)) != 0) {
					str += "，请确认车速为0";
				}

				if ((msg.arg1 & (1 << FLAG_BRK_ERROR)) != 0) {
					str += "，请确认刹车踏板已释放";
				}
				
				if ((msg.arg1 & (1 << FLAG_ENGS_ERROR)) != 0) {
					str += "，请确认发动机转速正常";
				}
				mTxtErrorInfo.setText(str + "！");
				
				// 允许测试
				mBtnStartTest.setEnabled(true);
			}
			
			// 获取测试结果错误提示，重新测试
			if (msg.what == MSG_RESULT_ERROR) {
				
				// 初始化各个数据
				initValue();
				// The three communication-failure branches here and below differ only in their
				// text; each one blanks the table and enables the button.
				mTxtErrorInfo.setText("请求结果失败，确认通信正常！");
				
				// 允许测试
				mBtnStartTest.setEnabled(true);
			}
			
			// 停止测试错误提示，重新测试
			if (msg.what == MSG_STOP_ERROR) {
				
				// 初始化各个数据
				initValue();
				mTxtErrorInfo.setText("终止测试失败，确认通信正常！");
				
				// 允许测试
				mBtnStartTest.setEnabled(true);
			}
			
			// 读取标志位失败
			if (msg.what == MSG_REFUSE_FLAG_ERROR) {
				
				// 初始化各个数据
				initValue();
				mTxtErrorInfo.setText("请求标志位失败，确认通信正常！");
				
				// 允许测试
				mBtnStartTest.setEnabled(true);
			}
			
			// 测试中提示
			if (msg.what == MSG_TEST_GOING) {
				String str = "正在测试，请稍候";
				// Appends mCnt dots, so successive ticks show 0, 1, … 9 dots and then start over.
				for(int i = 0; i < mCnt; i ++ )
				{
					str += ".";
				}
				mTxtErrorInfo.setText(str);
				mCnt++;
				// Wraps at 10, so the progress text never grows beyond nine dots.
				if(mCnt >= 10) mCnt = 0;
			}
			
			super.handleMessage(msg);
		}
	};
	
	// 样值点选择回调函数
	@Override
	public void onValueSelected(Entry e, Highlight h) {

	}

	// 无样值点选择时回调函数
	@Override
	public void onNothingSelected() {
	}
	
	// 测试按钮事件处理
	View.OnClickListener startTestListener = new View.OnClickListener() {
		// Starts a run: blanks the table, disables the button so that no second worker is started,
		// then launches a new thread running the shared task.
		@Override
		public void onClick(View v) {
			
			// 初始化各个数据
			initValue();
			
			// 禁止测试
			mBtnStartTest.setEnabled(false);
			
			// 启动测试线程
			mTestThread = new Thread( testingTask );
			mTestThread.start();
		}
	};
	
	// 数据显示
	public void setValue() {

		// 升档
		mZeroUpStartSpd.setText(String.format("%.0f",mUpStartSpdVal[0]));
		mOneUpStartSpd.setText(String.format("%.0f",mUpStartSpdVal[1]));
		mTwoUpStartSpd.setText(String.format("%.0f",mUpStartSpdVal[2]));
		mThreeUpStartSpd.setText(String.format("%.0f",mUpStartSpdVal[3]));
		mFourUpStartSpd.setText(String.format("%.0f",mUpStartSpdVal[4]));
		mFiveUpStartSpd.setText(String.format("%.0f",mUpStartSpdVal[5]));
		mSixUpStartSpd.setText(String.format("%.0f",mUpStartSpdVal[6]));
		
		mZeroUpEndSpd.setText(String.format("%.0f",mUpEndSpdVal[0]));
		mOneUpEndSpd.setText(String.format("%.0f",mUpEndSpdVal[1]));
		mTwoUpEndSpd.setText(String.format("%.0f",mUpEndSpdVal[2]));
		mThreeUpEndSpd.setText(String.format("%.0f",mUpEndSpdVal[3]));
		mFourUpEndSpd.setText(String.format("%.0f",mUpEndSpdVal[4]));
		mFiveUpEndSpd.setText(String.format("%.0f",mUpEndSpdVal[5]));
		mSixUpEndSpd.setText(String.format("%.0f",mUpEndSpdVal[6]));
		
		// Times use two decimals and speeds above use none. String.format uses the default locale,
		// so the decimal separator follows the device setting.
		mZeroUpTime.setText(String.format("%.2f",mUpTimeVal[0]));
		mOneUpTime.setText(String.format("%.2f",mUpTimeVal[1]));
		mTwoUpTime.setText(String.format("%.2f",mUpTimeVal[2]));
		mThreeUpTime.setText(String.format("%.2f",mUpTimeVal[3]));
		mFourUpTime.setText(String.format("%.2f",mUpTimeVal[4]));
		mFiveUpTime.setText(String.format("%.2f",mUpTimeVal[5]));
		mSixUpTime.setText(String.format("%.2f",mUpTimeVal[6]));
		
		// Up-shift rates use three decimals; the down-shift rates below use two.
		mZeroUpACC.setText(String.format("%.3f",mUpACCVal[0]));
		mOneUpACC.setText(String.format("%.3f",mUpACCVal[1]));
		mTwoUpACC.setText(String.format("%.3f",mUpACCVal[2]));
		mThreeUpACC.setText(String.format("%.3f",mUpACCVal[3]));
		mFourUpACC.setText(String.format("%.3f",mUpACCVal[4]));
		mFiveUpACC.setText(String.format("%.3f",mUpACCVal[5]));
		mSixUpACC.setText(String.format("%.3f",mUpACCVal[6]));
		
		// 降档
		mZeroDownStartSpd.setText(String.format("%.0f",mDwnStartSpdVal[0]));
		mOneDownStartSpd.setText(String.format("%.0f",mDwnStartSpdVal[1]));
		mTwoDownStartSpd.setText(String.format("%.0f",mDwnStartSpdVal[2]));
		mThreeDownStartSpd.setText(String.format("%.0f",mDwnStartSpdVal[3]));
		mFourDownStartSpd.setText(String.format("%.0f",mDwnStartSpdVal[4]));
		mFiveDownStartSpd.setText(String.format("%.0f",mDwnStartSpdVal[5]));
		mSixDownStartSpd.setText(String.format("%.0f",mDwnStartSpdVal[6]));
		
		mZeroDownEndSpd.setText(String.format("%.0f",mDwnEndSpdVal[0]));
		mOneDownEndSpd.setText(String.format("%.0f",mDwnEndSpdVal[1]));
		mTwoDownEndSpd.setText(String.format("%.0f",mDwnEndSpdVal[2]));
		mThreeDownEndSpd.setText(String.format("%.0f",mDwnEndSpdVal[3]));
		mFourDownEndSpd.setText(String.format("%.0f",mDwnEndSpdVal[4]));
		mFiveDownEndSpd.setText(String.format("%.0f",mDwnEndSpdVal[5]));
		mSixDownEndSpd.setText(String.format("%.0f",mDwnEndSpdVal[6]));
		
		mZeroDownTime.setText(String.format("%.2f",mDwnTimeVal[0]));
		mOneDownTime.setText(String.format("%.2f",mDwnTimeVal[1]));
		mTwoDownTime.setText(String.format("%.2f",mDwnTimeVal[2]));
		mThreeDownTime.setText(String.format("%.2f",mDwnTimeVal[3]));
		mFourDownTime.setText(String.format("%.2f",mDwnTimeVal[4]));
		mFiveDownTime.setText(String.format("%.2f",mDwnTimeVal[5]));
		mSixDownTime.setText(String.format("%.2f",mDwnTimeVal[6]));
		
		
		mZeroDownACC.setText(String.format("%.2f",mDwnACCVal[0]));
		mOneDownACC.setText(String.format("%.2f",mDwnACCVal[1]));
		mTwoDownACC.setText(String.format("%.2f",mDwnACCVal[2]));
		mThreeDownACC.setText(String.format("%.2f",mDwnACCVal[3]));
		mFourDownACC.setText(String.format("%.2f",mDwnACCVal[4]));
		mFiveDownACC.setText(String.format("%.2f",mDwnACCVal[5]));
		mSixDownACC.setText(String.format("%.2f",mDwnACCVal[6]));
		
	}

	// 初始化各个控件信息
	public void initValue() {
       
		// 零档升档
		mZeroUpStartSpd.setText("--");
		// Resets every result cell to "--" without touching the arrays. It runs at start-up,
		// before each run and on every failure code.
		mZeroUpEndSpd.setText("--");
		mZeroUpTime.setText("--");
		mZeroUpACC.setText("--");
	
		// 一档升档
		mOneUpStartSpd.setText("--");
		mOneUpEndSpd.setText("--");
		mOneUpTime.setText("--");
		mOneUpACC.setText("--");
	
		// 二档升档
		mTwoUpStartSpd.setText("--");
		mTwoUpEndSpd.setText("--");
		mTwoUpTime.setText("--");
		mTwoUpACC.setText("--");
	
		// 三档升档
		mThreeUpStartSpd.setText("--");
		mThreeUpEndSpd.setText("--");
		mThreeUpTime.setText("--");
		mThreeUpACC.setText("--");
	
		// 四档升档
		mFourUpStartSpd.setText("--");
		mFourUpEndSpd.setText("--");
		mFourUpTime.setText("--");
		mFourUpACC.setText("--");
	
		// 五档升档
		mFiveUpStartSpd.setText("--");
		mFiveUpEndSpd.setText("--");
		mFiveUpTime.setText("--");
		mFiveUpACC.setText("--");
		
		// 六档升档
		mSixUpStartSpd.setText("--");
		mSixUpEndSpd.setText("--");
		mSixUpTime.setText("--");
		mSixUpACC.setText("--");

		// 零档降档
		mZeroDownStartSpd.setText("--");
		mZeroDownEndSpd.setText("--");
		mZeroDownTime.setText("--");
		mZeroDownACC.setText("--");
	
		// 一档降档
		mOneDownStartSpd.setText("--");
		mOneDownEndSpd.setText("--");
		mOneDownTime.setText("--");
		mOneDownACC.setText("--");
	
		
		// 二档降档
		mTwoDownStartSpd.setText("--");
		mTwoDownEndSpd.setText("--");
		mTwoDownTime.setText("--");
		mTwoDownACC.setText("--");
	
		// 三档降档
		mThreeDownStartSpd.setText("--");
		mThreeDownEndSpd.setText("--");
		mThreeDownTime.setText("--");
		mThreeDownACC.setText("--");
	
		// 四档降档
		mFourDownStartSpd.setText("--");
		mFourDownEndSpd.setText("--");
		mFourDownTime.setText("--");
		mFourDownACC.setText("--");
	
		// 五档降档
		mFiveDownStartSpd.setText("--");
		mFiveDownEndSpd.setText("--");
		mFiveDownTime.setText("--");
		mFiveDownACC.setText("--");
		
		// 六档降档
		mSixDownStartSpd.setText("--");
		// Last of the 56 cells. A cell added to the table must be bound in onCreate, reset here
		// and filled in setValue.
		mSixDownEndSpd.setText("--");
		mSixDownTime.setText("--");
		mSixDownACC.setText("--");

	}
}
