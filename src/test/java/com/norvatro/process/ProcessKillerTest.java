/*
 * Starts two long sleeps that differ only in their argument, has RootShell kill one by its full
 * command line, and checks that only that one dies.
 */
package com.norvatro.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.root.shell.RootShell;
import com.root.shell.execution.SimpleCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProcessKillerTest {
	@Test
	public void killProcessKillsTheProcessFoundByName() throws Exception {
		Process victim = new ProcessBuilder("sleep", "86399").start();
		Process bystander = new ProcessBuilder("sleep", "86398").start();
		// this machine's ps has another layout: put first in the shell a ps that prints Android's "USER PID ... NAME" from /proc
		RootShell.getShell().add(new SimpleCommand("ps() { echo 'USER PID PPID NAME'; for d in /proc/[0-9]*; do"
				+ " echo \"app ${d#/proc/} 1 $(tr '\\000' ' ' < $d/cmdline)\"; done; }"));
		// The ps function is added to the shell before init and the kill, so both run after it is
		// defined.
		ProcessKiller.init();
		assertTrue(RootShell.killProcess("sleep 86399"));
		assertTrue(victim.waitFor(10, TimeUnit.SECONDS));
		// A Java process ended by a signal exits with 128 plus the signal number, so 137 means
		// signal 9.
		assertEquals(137, victim.exitValue());
		assertTrue(bystander.isAlive());
		bystander.destroy();
	}
}
