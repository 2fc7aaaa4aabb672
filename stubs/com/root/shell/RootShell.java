// Stand-in for the root-shell library's RootShell (RootTools style): hands out the one Shell and logs. No root here: the shell is a plain `sh`.
package com.root.shell;

import android.util.Log;

import com.norvatro.process.ProcessKiller;
import com.root.shell.execution.Shell;

import java.io.IOException;

public class RootShell {
	private static ProcessKiller processKiller;

	public static void setProcessKiller(ProcessKiller killer) {
		processKiller = killer;
	}

	/** Hands the kill on to the killer that setProcessKiller registered; false when none is. */
	public static boolean killProcess(String processName) {
		return processKiller != null && processKiller.killProcess(processName);
	}

	public static Shell getShell() throws IOException {
		return Shell.startShell();
	}

	public static void debug(String msg) {
		log("RootShell", msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
