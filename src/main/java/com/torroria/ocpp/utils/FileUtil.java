package com.torroria.ocpp.utils;

import java.io.File;
import java.io.IOException;

public final class FileUtil {

	/**
	 * get the directory path from where test scripts are triggered
	 * 
	 * @return dir (returns directory path)
	 */

	public static String getCurrentPath() {
		// "." resolves against the JVM working directory, so the result depends on where the run
		// was started. It is null if resolution fails.
		File dir1 = new File(".");
		String dir = null;

		try {
			dir = dir1.getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return dir;

	}

	/**
	 * get the directory path of the output log where the test result file(.xml)
	 * will be generated
	 * 
	 * @return dir (returns directory path)
	 */

	public static String getLogDirectoryPath() {
		File dir1 = new File(".");
		String dir = null;

		try {
			dir = dir1.getCanonicalPath();
			File file = new File(dir);
			// Reports go to a sibling of the working directory. A run from /a/b writes to
			// /a/OCT-TestReports/.
			dir = file.getParent() + "/OCT-TestReports/";

		} catch (IOException e) {
			e.printStackTrace();
		}

		return dir;

	}

	/**
	 * 
	 * @param fileName
	 * @return filePath
	 * 
	 *         This will get the Resource folder from the projects bin or target
	 *         folder and gets absolute path of the file specified
	 */
	public static String getAbsolutePath(String fileName) {
		// getSystemResource returns null for a resource it cannot find, and that null throws
		// NullPointerException here.
		File file = new File(ClassLoader.getSystemResource(fileName).getFile());

		String filePath = "file:///" + file.getAbsolutePath();
		return filePath;
	}

	/**
	 * 
	 * @param fileName
	 * @return filePath
	 * 
	 *         This will get the Resource folder from the projects bin or target
	 *         folder and gets absolute path of the file specified
	 */
	public static String getLog4jPropertyPath(String fileName) {
		File file = new File(ClassLoader.getSystemResource(fileName).getFile());

		// This returns the plain path, without the URL prefix that getAbsolutePath adds.
		String filePath = file.getAbsolutePath();
		return filePath;
	}

	private FileUtil(){

	}
}
