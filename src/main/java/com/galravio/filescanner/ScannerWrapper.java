/*
 * Routes each scanner call to the native FileScannerJni when its library loaded in
 * FileScannerJni's static initializer, and otherwise to FileScannerJava. The check runs on every
 * call, but its answer is fixed once that class has loaded. A process therefore uses one
 * implementation throughout, and progress values come from the same implementation that ran the
 * scan.
 */
package com.galravio.filescanner;

import java.util.ArrayList;

/** 为jni和java实现的扫描提供自动切换的支持 */
public class ScannerWrapper {

	public static ArrayList<FileInfo> scanDirs(String rootPath, boolean recursionScan) {
		if (FileScannerJni.isLoadJNISuccess()) {
			return FileScannerJni.scanDirs(rootPath, recursionScan);
		}
		
		return FileScannerJava.scanDirs(rootPath, recursionScan);
	}

	public static ArrayList<FileInfo> scanFiles(String dirPath) {
		if (FileScannerJni.isLoadJNISuccess()) {
			return FileScannerJni.scanFiles(dirPath);
		}
		
		return FileScannerJava.scanFiles(dirPath);
	}

	public static String getCurrentScanDir() {
		if (FileScannerJni.isLoadJNISuccess()) {
			return FileScannerJni.getCurrentScanDir();
		}
		
		return FileScannerJava.getCurrentScanDir();
	}

	public static long getFileInode(String filePath) {
		if (FileScannerJni.isLoadJNISuccess()) {
			return FileScannerJni.getFileInode(filePath);
		}

		return FileScannerJava.getFileInode(filePath);
	}

	public static long getFileLastModifiedTime(String filePath) {
		if (FileScannerJni.isLoadJNISuccess()) {
			return FileScannerJni.getFileLastModifiedTime(filePath);
		}

		return FileScannerJava.getFileLastModifiedTime(filePath);
	}

	public static int getScannedCount() {
		if (FileScannerJni.isLoadJNISuccess()) {
			return FileScannerJni.getScanedCount();
		}

		return FileScannerJava.getScanedCount();
	}

	public static void init() {
		if (FileScannerJni.isLoadJNISuccess()) {
			FileScannerJni.init();
			return;
		}
		
		FileScannerJava.init();
	}

	public static void reset() {
		if (FileScannerJni.isLoadJNISuccess()) {
			FileScannerJni.reset();
			return;
		}
		
		FileScannerJava.reset();
	}
	
	public static FileInfo getCoverAndCount(String path) {
		if (FileScannerJni.isLoadJNISuccess()) {
			// Both branches return the Java result, so directory info and counts come from
			// File.listFiles even when the native library is loaded.
			return FileScannerJava.getCoverAndCount(path);
		}
		
		return FileScannerJava.getCoverAndCount(path);
	}
}
