package com.norvatro.process;

import java.util.regex.Pattern;

public final class ShellState {
	
	protected static boolean outputPending=false;
	protected static boolean errorPending=false;
	protected static boolean restarting=false;
	
	protected static boolean killing=false;
	protected static String pidList="";
	
	protected static String lastOutput="";
	//Captures the PID column of a ps output line
	protected static Pattern psLinePattern = Pattern.compile("^\\S+\\s+([0-9]+).*$");
	
}
