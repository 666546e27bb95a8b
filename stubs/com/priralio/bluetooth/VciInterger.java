// Stand-in for the maker's VciInterger: an integer that a diagnostic call fills in.
package com.priralio.bluetooth;

public class VciInterger {
	private int mData = 0;

	public int getData() {
		return mData;
	}

	public void setData(int data) {
		mData = data;
	}
}
