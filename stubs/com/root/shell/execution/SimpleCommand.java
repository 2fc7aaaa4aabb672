// Stand-in for the root-shell library's SimpleCommand: a Command that ignores its output unless a subclass reads it.
package com.root.shell.execution;

public class SimpleCommand extends Command {
	public SimpleCommand(String... command) {
		super(command);
	}

	@Override
	public void output(int id, String line) {
	}
}
