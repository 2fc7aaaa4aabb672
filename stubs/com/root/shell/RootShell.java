// Stand-in for the root-shell library's RootShell (RootTools style): hands out the one Shell and logs. No root here: the shell is a plain `sh`.
package com.root.shell;

import android.util.Log;

import com.root.shell.execution.Shell;

import java.io.IOException;

public class RootShell {
	private static Object processKiller;

	public static void setProcessKiller(Object killer) {
		processKiller = killer;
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
