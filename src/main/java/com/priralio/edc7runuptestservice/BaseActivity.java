package com.priralio.edc7runuptestservice;

import android.app.Activity;

import com.priralio.diagcom.management.DiagServiceComProtocol;

/**
 * Base of the test screens that the diagnostic host opens and hands its communication object.
 */
public abstract class BaseActivity extends Activity {

	// 设置复用通信接口对象
	public abstract int SetTestServiceComObj( DiagServiceComProtocol comObj );
}
