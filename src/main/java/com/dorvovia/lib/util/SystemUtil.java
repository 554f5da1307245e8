package com.dorvovia.lib.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class SystemUtil {
	
	private final static String TAG = SystemUtil.class.getSimpleName();
	
	/**
	 * 
	 * @param command command to executing
	 * @param runAsRoot is execute as ROOT
	 * @param getOuput get command output. In both cases the function waits
	 * for the command to finish
	 * @return the output if getOutput is true, even when the command returns an error code.
	 * If getOutput is false, "" on success and null if the command returns an error code.
	 * Return null if the command could not be executed.
	 */
	private static String _exec(String command, boolean runAsRoot, boolean getOuput)
	{
		// Stays null unless the process exits with 0 or output was requested, so null means either
		// failure or a non-zero exit without output.
		String res  = null;
		String ret = "";
		Process process = null;
		try
		{   
			if (getOuput)
			{
				// With root the whole command reaches su as the one argument after -c.
				process = runAsRoot ? Runtime.getRuntime().exec(new String[] {"su", "-c", command})
						: Runtime.getRuntime().exec(command);
			}
			else
			{
				// Without output, root commands go to su's stdin and are followed by "exit" so the
				// shell ends and waitFor returns.
				process = Runtime.getRuntime().exec(runAsRoot?"su":command);
				if (runAsRoot)
				{
					DataOutputStream stdin = new DataOutputStream(process.getOutputStream());
					stdin.writeBytes(command+"\n");
					stdin.flush();
					stdin.writeBytes("exit\n");
					stdin.flush();
				}
			}
			if (getOuput)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));    	                        
				char[] buffer = new char[4096];
				StringBuffer output = new StringBuffer();
				int read;        
				// Stdout is drained fully before waitFor so the child cannot block on a full pipe.
				// Stderr is not read.
				while((read=reader.read(buffer))>0)
				{
					output.append(buffer, 0, read);
				}
				reader.close();
				ret = output.toString();
			}			
		   
			process.waitFor();
		   
			int returnCode = process.exitValue();
			if (returnCode == 0)
			{
				res = ret;
			}
			else
			{
				// A non-zero exit still returns the collected output when getOuput is true.
				CLog.w(TAG, "Executing command: "+command+" return error: "+returnCode);
				if (getOuput)
				{
					res  = ret;	
				}	
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			CLog.e(TAG,"Error executing command: "+command);  
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			CLog.e(TAG,"Error executing command: "+command);  
		}
		finally
		{
			// closes the process's pipes
			if (process != null)
				process.destroy();
		}
		return res;
	}	 
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * execute command and wait for output
	 * @param command
	 * @return null if execution error. The output string
	 */
	public static String exec(String command)
	{
		return _exec(command, false, true);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * execute a command and wait for result
	 * @param command
	 * @return false it the command return error code (!=0).  true for sucess, i.e return without error
     */
	public static boolean simpleExec(String command)
	{
		return _exec(command, false, false)!=null;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * execute a command as ROOT user, and wait for result
	 * @param command
	 * @return false it the command return error code (!=0).  true for sucess, i.e return without error
     */
	public static boolean simpleRootExec(String command)
	{
		return _exec(command, true, false)!=null;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * execute a command and wait for result. Run this command as ROOT  
	 * @param command
	 * @return the output, null if the command could not be executed
     */
	public static String rootExec(String command) 
	{
		return _exec(command, true, true);
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////
	
	//check whether su binary  exists 
	public static boolean isDeviceRooted() {
		Map<String, String> env = System.getenv();
		if (env == null) 
			return false;

		String path = env.get("PATH");
		if (path == null) 
			return false;	

		// Checks for an su file in each PATH entry. For example, "/sbin:/system/bin" tests
		// /sbin/su and /system/bin/su. Existence alone counts.
		String[] dirs = path.split(":");
		for (String dir : dirs) 
		{
			String suPath = dir+"/"+"su";
			File suFile = new File(suPath);
			if (suFile != null && suFile.exists()) 
				return true;
		}
		return false;
	}
}
