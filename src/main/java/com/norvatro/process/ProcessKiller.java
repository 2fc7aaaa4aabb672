package com.norvatro.process;

import android.util.Log;

import com.root.shell.RootShell;
import com.root.shell.execution.Command;
import com.root.shell.execution.Shell;
import com.root.shell.execution.SimpleCommand;

public final class ProcessKiller{
	protected ProcessKiller(){}
	
	public static void init(){
		RootShell.setProcessKiller(new ProcessKiller());
	}
	
	/**
	 * Blocks until the given command has finished, logging the shell state while waiting.
	 * 
	 * @param cmd
	 */
	private static void waitForCommand(Command cmd) {
		while (!cmd.isFinished()) {
			RootShell.log("RootTools v3.2", Shell.getCurrent().getCommandStatus(cmd));
			synchronized (cmd) {
				try {
					if(!cmd.isFinished()){
						
						//Wait at most 2 seconds before checking again
						cmd.wait(2000L);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (!cmd.isExecuting() && !cmd.isFinished()) {
				if(!Shell.isExecuting && !Shell.isReading){
					Log.e("RootTools v3.2","Waiting for a command to be executed in a shell that is not executing and not reading! \n\n Command: " + cmd.getCommand());
					Exception e = new Exception();
					e.setStackTrace(Thread.currentThread().getStackTrace());
					e.printStackTrace();
					
				}else if(Shell.isExecuting && !Shell.isReading){
					Log.e("RootTools v3.2","Waiting for a command to be executed in a shell that is executing but not reading! \n\n Command: " + cmd.getCommand());
					Exception e = new Exception();
					e.setStackTrace(Thread.currentThread().getStackTrace());
					e.printStackTrace();
					
				}else{
					Log.e("RootTools v3.2","Waiting for a command to be executed in a shell that is not reading! \n\n Command: " + cmd.getCommand());
					Exception e = new Exception();
					e.setStackTrace(Thread.currentThread().getStackTrace());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Kills all processes whose ps line contains the given name using the kill command
	 * 
	 * @param processName Name of the process to kill
	 * @return false if an error occurred, true otherwise
	 */
	public final boolean killProcess(String processName){
		boolean returnValue=true;
		
		RootShell.debug("Killing process "+processName);
		ShellState.pidList="";	//Clear anything that might have been there.
		ShellState.killing=true;
		
		try{
			PidFinder finder=new PidFinder(this,new String[]{"ps"},processName);	//Creates the command
			RootShell.getShell().add(finder);	//Queues the command in the shell
			waitForCommand(finder);			//Waits until the command is done
			String pids=ShellState.pidList;
			
			if(pids.equals("")){
				return returnValue;
			}
			
			try{
				SimpleCommand killCmd = new SimpleCommand("kill -9 "+pids);
				RootShell.getShell().add(killCmd);
				waitForCommand(killCmd);
			}catch(Exception ke){
				RootShell.debug(ke.getMessage());
				returnValue=false;
			}
		}catch(Exception e){
			RootShell.debug(e.getMessage());
			returnValue=false;
		}
		
		return returnValue;
	}
}
