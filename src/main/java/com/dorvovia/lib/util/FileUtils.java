/*
 * Static helpers for stream copies (plain and XOR-transformed), filename cleanup, free-space and
 * cache-directory lookup, root chmod through SystemUtil, and text file reads and writes. The text
 * methods each come in a blocking form and an AsyncTask form that only wraps the blocking one and
 * reports through a listener. The copy methods and blocking text methods close what they open or
 * are given, so callers must not reuse those streams. BUFFER_SIZE and SECURE_BYTE are mutable
 * statics read by secureCopyFile, so changing them alters every later call.
 */
package com.dorvovia.lib.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileUtils {
	public static int BUFFER_SIZE = 20480;
	/**
	 * XOR key applied to every byte by secureCopyFile; XOR with the same value twice restores a
	 * byte, so copying a transformed file through secureCopyFile again gives back the source
	 * bytes, provided this value is unchanged.
	 */
	public static int SECURE_BYTE = -34;
///////////////////////////////////////////////////////////////////////////	
	
	public static double getSpaceAvailableOfDir(String dir)
	{
		StatFs stat = new StatFs(dir);
		// Both counts are held as double so the product cannot overflow int: 1,000,000 available
		// blocks of 4096 bytes give 4,096,000,000, past Integer.MAX_VALUE.
		double availBlock = stat.getAvailableBlocks();
		double blockSize = stat.getBlockSize();
		return availBlock * blockSize;
	}	
///////////////////////////////////////////////////////////////////////////	
	/* Copy file from inStream to outStream */
	public static void copyFile(InputStream iStream, OutputStream oStream) throws IOException
	{
		byte [] buffer = new byte[1024];
	    while(true)
	    {
	    	int count = iStream.read(buffer);
	    	// A negative count marks end of input; only then are both streams flushed and closed,
	    	// so the caller gets them back closed.
	    	if (count < 0)
	    	{
	    		iStream.close();
	    		oStream.flush();
	    		oStream.close();
	    		return;
	    	}
	    	oStream.write(buffer, 0, count);
	    }
	}
	
///////////////////////////////////////////////////////////////////////////
	/* Copy file from inStream to outStream, using XOR encrypt method */
	public static void secureCopyFile(InputStream iStream, OutputStream oStream) throws IOException 	{
		byte [] buffer = new byte[BUFFER_SIZE];
		while (true) {
			int count = iStream.read(buffer);
			if (count < 0) {
				iStream.close();
				oStream.flush();
				oStream.close();
				return;
			}
			// Only the bytes just read are transformed and written; stale bytes past count from an
			// earlier read are never output.
			for (int j=0; j<count; j++) {
				buffer[j] = (byte) (SECURE_BYTE ^ buffer[j]);
			}
			oStream.write(buffer, 0, count);
		}
	}
	
///////////////////////////////////////////////////////////////////////////	
	/* Check if a file is existed */
	public static boolean isFileExisted(String path)
	{
		File file = new File(path);
		return file.exists();
	}
//////////////////////////////////////////////////////////////////////////////////////////
	/*Convert a filename to meet the format of linux */
	public static String makeFileName(String name) 
	{
		// Each reserved character becomes one underscore, so the length is kept: "a:b?c" becomes
		// "a_b_c".
		String reservedChars = "|\\?*<\":>+[]/'";
		String res = "";
		for (int i=0; i<name.length(); i++) 
		{
			if (reservedChars.indexOf(name.charAt(i))>=0) 
				res += "_";
			else 
				res += name.charAt(i);
		}		
		return res;
	}
///////////////////////////////////////////////////////////////////////////////////////////
	public static String getDataDir(Context context)
	{
		return context.getFilesDir().getAbsolutePath();
	}
///////////////////////////////////////////////////////////////////////////////////////////
	/* Use chmod command as root */
	public static Boolean changeMod(String fileName, String strMod, boolean recursive)
	{
		CLog.d("changePermission", fileName+" to mod "+strMod + ", recursive: "+recursive);
		// The result is true only when the su shell exits with code 0, because simpleRootExec
		// treats a null from _exec as failure.
		if(recursive)
			return SystemUtil.simpleRootExec("chmod -R "+shellQuote(strMod)+" "+shellQuote(fileName));
		else
			return SystemUtil.simpleRootExec("chmod "+shellQuote(strMod)+" "+shellQuote(fileName));		
	}
	
	private static String shellQuote(String arg)
	{
		// Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
		// sees one word: a'b becomes 'a'\''b'.
		return "'" + arg.replace("'", "'\\''") + "'";
	}
	
	public static Boolean changeMod(String fileName, String strMod)
	{
		CLog.d("changePermission", fileName+" to mod "+strMod);
		return changeMod(fileName, strMod, false);
	}
/////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Return the cache dir of this app.
	 * Notice: do not use all the space from this directory, 
	 * the system may erase the files so you may has nothing
	 * @param context : context of the app
	 * @return the external cache directory if available, otherwise the internal one
	 */
	public static File getCacheDir(Context context) {
		// Falls back to the internal cache when write permission is missing or external storage is
		// not mounted, checked in that order.
		if (!PackageUtils.isPermissionGranted(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			return context.getCacheDir();
		
		if (!Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState())) 			
			return context.getCacheDir();
			
		File ext_dir = context.getExternalCacheDir(); 
		// fall back to the internal cache when there is no external cache dir
		if (ext_dir != null) 
			return ext_dir;    	
		else 
			return context.getCacheDir();
	}
//////////////////////////////////////////////////////////////////////////////////////////////	
	
	
	public static void readTextFile(final File file, final ReadFileListener listener)
	{
		new AsyncTask<Void, Void, String>() {			
			@Override
			protected String doInBackground(Void... params) {
				return readTextFile(file);
			}
			
			@Override
			protected void onPostExecute(String result) {
				// onPostExecute runs on the UI thread, so the listener receives the content, or
				// null on failure, there.
				listener.onFinish(result);
			}
		}.execute();
	}
	
	public static String readTextFile(File file)
	{
		BufferedReader myReader = null;
		try {
		    FileInputStream fIn = new FileInputStream(file);
		    myReader = new BufferedReader(
		            new InputStreamReader(fIn));
		    String aDataRow = "";
		    String aBuffer = "";		    
		    // readLine drops line terminators and each line gets "\n" back, so a non-empty result
		    // always ends with "\n" and an empty file yields "".
		    while ((aDataRow = myReader.readLine()) != null) {
		        aBuffer += aDataRow + "\n";
		    }		    
		    myReader.close();
		    fIn.close();
		    return aBuffer;
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    // This second close covers the exception path; on success the reader is already closed
		    // and closing it again has no effect.
		    try { if (myReader != null) myReader.close(); } catch (IOException e) { }
		}
		return null;
	}
	
	
	public static interface ReadFileListener
	{
		public void onFinish(String fileContent);
	}
	
	
	public static void writeTextFile(final File file, final String data, final WriteFileListener listener)
	{
		new AsyncTask<Void, Void, Boolean>() {			
			@Override
			protected Boolean doInBackground(Void... params) {
				return writeTextFile(file, data);
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				listener.onFinish(result);
			}
		}.execute();
	}
	
	public static boolean writeTextFile(File file, final String data)
	{
		OutputStreamWriter myOutWriter = null;
		try {
            // FileOutputStream without append truncates an existing file, and the writer encodes
            // with the platform default charset.
            FileOutputStream fOut = new FileOutputStream(file);
            myOutWriter =new OutputStreamWriter(fOut);
            myOutWriter.write(data);
            myOutWriter.close();
            fOut.close();
            return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing parent directory, is reported as false rather than
			// thrown.
			return false;
		} finally {
			try { if (myOutWriter != null) myOutWriter.close(); } catch (IOException e) { }
		}
	}
	
	
	public static interface WriteFileListener
	{
		public void onFinish(boolean success);
	}
}
