package com.dorvovia.lib.util;

import android.os.Build;

/**
 * The device's primary CPU ABI.
 */
public class CPUInfo {
	private final String mAbi;

	private CPUInfo(String abi) {
		mAbi = abi;
	}

	public static CPUInfo getInfo() {
		return new CPUInfo(Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI);
	}

	/**
	 * True when the primary ABI is plain "armeabi" (ARMv5/v6), not armeabi-v7a or later.
	 */
	public boolean isARMv6() {
		return "armeabi".equals(mAbi);
	}
}
