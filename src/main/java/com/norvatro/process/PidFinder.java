/*
 * Shell callback that checks each ps output line for the target name and appends the pid caught by
 * ShellState.psLinePattern to the space-separated ShellState.pidList, which ProcessKiller reads
 * once the command ends.
 */
package com.norvatro.process;

import com.root.shell.RootShell;
import com.root.shell.execution.SimpleCommand;

import java.util.regex.Matcher;

//Collects the pids of matching ps output lines into ShellState.pidList
final class PidFinder extends SimpleCommand{
	final ProcessKiller owner;
	final String targetName;
	
	PidFinder(ProcessKiller owner,String[] command,String targetName){
		super(command);
		this.owner=owner;
		this.targetName=targetName;
	}
	
	@Override
	public final void output(int id,String line){
		if(line.contains(targetName)){
			Matcher matcher=ShellState.psLinePattern.matcher(line);
			
			try{
				if(matcher.find()){
					String pid=matcher.group(1);
					ShellState.pidList+=" "+pid;
					// Trimming drops the leading space added to an empty list, so a first match
					// gives "123" and a second gives "123 456".
					ShellState.pidList=ShellState.pidList.trim();
					
					RootShell.debug("Found pid: "+pid);
				}else{
					RootShell.debug("Matching in ps command failed!");
				}
			}catch(Exception e){
				RootShell.debug("Error with regex!");
				e.printStackTrace();
			}
		}
	}
	
}
