// Stand-in for the root-shell library's Command: a queued shell command whose state the caller polls and waits on.
package com.root.shell.execution;

public abstract class Command {
	private static int nextId = 0;
	final int id;
	private final String command;
	volatile boolean executing = false;
	private volatile boolean finished = false;

	public Command(String... command) {
		synchronized (Command.class) {
			id = nextId++;
		}
		StringBuilder sb = new StringBuilder();
		for (String c : command)
			sb.append(c).append('\n');
		this.command = sb.toString();
	}

	// called once for each line the command prints on stdout
	public abstract void output(int id, String line);

	public String getCommand() {
		return command;
	}

	public boolean isExecuting() {
		return executing;
	}

	public boolean isFinished() {
		return finished;
	}

	synchronized void finish() {
		executing = false;
		finished = true;
		notifyAll();
	}
}
