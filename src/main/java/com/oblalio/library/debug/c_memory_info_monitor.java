package com.oblalio.library.debug;

import android.os.Debug;

/**
 * Memory figures for the debug logs of the bitmap caches.
 */
public class c_memory_info_monitor
{
	/**
	 * One line: java heap used/total/max and native heap allocated/size, in KB.
	 */
	public static String mim_get_current_mem_status()
	{
		Runtime rt = Runtime.getRuntime();
		long l_total = rt.totalMemory() / 1024;
		long l_used = l_total - rt.freeMemory() / 1024;
		return "java heap used/total/max(KB): " + l_used + "/" + l_total + "/" + (rt.maxMemory() / 1024)
				+ ", native heap allocated/size(KB): " + (Debug.getNativeHeapAllocatedSize() / 1024)
				+ "/" + (Debug.getNativeHeapSize() / 1024);
	}
}
