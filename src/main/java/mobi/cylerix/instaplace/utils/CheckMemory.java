/*
 * Reads memory figures from the system ActivityManager service. check reports free device memory
 * in megabytes, showMemory returns the app's heap memory class, and showProcess walks the running
 * processes and queries memory for each one. Each method fetches the service from the given
 * Context itself, so the methods share no state and need no call order.
 */
package mobi.cylerix.instaplace.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CheckMemory {
	
	/** Returns the available memory in megabytes. */
	public static long check(Context context){
		// The system fills this object in place, and availMem is in bytes, so dividing by
		// 1024*1024 gives whole megabytes rounded down; for example, 157286400 bytes gives 150.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		return mi.availMem / (1024*1024);
	}

	public static int showMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		String memory = "Memory: "+memoryClass;
		// Starts as the normal memory class so that on SDK 10 and below, where getLargeMemoryClass
		// is not called, that value is returned.
		int largeMemoryClass = memoryClass;
		if(Build.VERSION.SDK_INT > 10) {
			largeMemoryClass = am.getLargeMemoryClass();
			memory += " Large Memory: "+largeMemoryClass;
		}
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);

		return largeMemoryClass;
	}
	
	public static void showProcess(Context context){
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> ps = activityManager.getRunningAppProcesses();
		
		// The TreeMap keys processes by pid, so they are queried in ascending pid order, and a
		// repeated pid keeps only the last name seen.
		Map<Integer, String> pidMap = new TreeMap<Integer, String>();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ps) {
			pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
		}

		Iterator<Integer> pidIterator = pidMap.keySet().iterator();
		while(pidIterator.hasNext()){

			// getProcessMemoryInfo takes an array of pids, so this one-element array asks for one
			// process per call.
			int pids[] = new int[1];
			pids[0] = pidIterator.next();

			Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
			for(Debug.MemoryInfo pidMemoryInfo: memoryInfoArray) {
				String text = String.format("** MEMINFO in pid %d [%s] **\n", pids[0], pidMap.get(pids[0]));
				String str = " pidMemoryInfo.getTotalPrivateDirty(): "+pidMemoryInfo.getTotalPrivateDirty()+"\n";
				str += " pidMemoryInfo.getTotalPss(): "+pidMemoryInfo.getTotalPss()+"\n";
				str += " pidMemoryInfo.getTotalSharedDirty(): "+pidMemoryInfo.getTotalSharedDirty()+"\n";
			}
		}
	}
}
