/*
 * Creates, checks, reads and writes files by name under the external storage root. The root's
 * path, with a trailing slash, is fixed when the object is built. Every method appends the given
 * name to SDPATH, so names must be relative and any subdirectories in them must already exist.
 */
package com.jalvirex.mobile.account.tools;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	private String SDPATH;

	public FileUtil() {
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	public String getSDPATH() {
		return SDPATH;
	}

	public File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// createNewFile returns false without error when the file already exists, and the existing
		// file is returned as it is.
		file.createNewFile();
		return file;
	}

	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH +dirName);
		// mkdir creates only the last level; if the parent is missing, no directory is made, but
		// the File is still returned.
		dir.mkdir();
		return dir;
	}

	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}
	
	public String readFile(String fileName)
	{
	 String str = "";
	 try {
		 File fl = new File(SDPATH + fileName);
	     BufferedReader reader = new BufferedReader(new FileReader(fl));
	     // Only the first line is read. An empty file yields null, and a missing file leaves the
	     // empty string.
	     str=reader.readLine();
	     reader.close();
	    }
	    catch (FileNotFoundException e)
	    {
	     e.printStackTrace();
	    } 
	    catch (IOException e) {
	     e.printStackTrace();
	    }
	    
	    return str;
	   }

	public File write2SDFromInput(String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			file = new File(SDPATH + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int len;
			// Copies in 4 KB chunks until read returns -1; the input stream is not closed here.
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		// null is returned when copying failed.
		return file;
	}
}
