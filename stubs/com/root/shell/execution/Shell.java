// Stand-in for the root-shell library's Shell: one real `sh` process that runs the queued commands in turn,
// handing each stdout line to the command's output(id, line), then marking it finished and notifying it.
package com.root.shell.execution;

import com.root.shell.RootShell;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.LinkedBlockingQueue;

public class Shell {
	public static volatile boolean isExecuting = false;
	public static volatile boolean isReading = false;
	private static Shell current;
	private static final String END = "-- root shell command end --";
	private final Process proc;
	private final LinkedBlockingQueue<Command> queue = new LinkedBlockingQueue<Command>();

	private Shell() throws IOException {
		proc = new ProcessBuilder("sh").redirectError(new File("/dev/null")).start();
		Thread worker = new Thread("RootShell") {
			@Override
			public void run() {
				work();
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized Shell startShell() throws IOException {
		if (current == null || !current.proc.isAlive())
			current = new Shell();
		return current;
	}

	public static Shell getCurrent() {
		return current;
	}

	public Command add(Command cmd) {
		queue.add(cmd);
		return cmd;
	}

	public String getCommandStatus(Command cmd) {
		return "Command " + cmd.id + (cmd.isFinished() ? " finished" : cmd.isExecuting() ? " executing" : " queued");
	}

	private void work() {
		BufferedReader out = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		Writer in = new OutputStreamWriter(proc.getOutputStream());
		isReading = true;
		boolean alive = true;
		while (true) {
			Command cmd;
			try {
				cmd = queue.take();
			} catch (InterruptedException e) {
				break;
			}
			cmd.executing = isExecuting = true;
			try {
				if (alive) {
					in.write(cmd.getCommand() + "echo '" + END + "'\n");
					in.flush();
					String line;
					while ((line = out.readLine()) != null && !line.endsWith(END))
						cmd.output(cmd.id, line);
					alive = line != null;
					if (alive && line.length() > END.length())
						cmd.output(cmd.id, line.substring(0, line.length() - END.length()));
				}
			} catch (IOException e) {
				RootShell.debug("Shell closed: " + e.getMessage());
				alive = false;
			}
			isExecuting = false;
			cmd.finish();
		}
		isReading = false;
	}
}
