package com.galravio.filescanner;

import android.util.Log;

import java.util.ArrayList;

/**
 * 文件扫描实现（jni层）
 */
public class FileScannerJni
{
    public static boolean loadSuccess;

	static {
		try{
	    	/* 加载jni library */
			System.loadLibrary("filescanner");
	    	loadSuccess = true;
		}catch(UnsatisfiedLinkError e){
            e.printStackTrace();
	    	loadSuccess = false;
	    	Log.d("filescanner", "loadLibrary error!!! : " + e.getMessage());
	    }catch(Throwable e){
	    	Log.d("filescanner", "loadLibrary error!!! : " + e.getMessage());
	    	loadSuccess = false;
	    	e.printStackTrace();
	    }
	}
	
	// 是否可以加载
    public static boolean isLoadJNISuccess(){
    	// The natives below must only be called when this is true; otherwise they throw
    	// UnsatisfiedLinkError. ScannerWrapper checks it on every call.
    	return loadSuccess;
    }
	
	/** 
	 * 初始化
	 */
	public static native void init();

	/** 
	 * 开始扫描目录深度遍历（递归扫描）
	 * @param rootPath  目录起点，绝对路径
	 * @param recursionScan
	 * @return 扫描到的目录列表
	 */
	public static native ArrayList<FileInfo> scanDirs(String rootPath, boolean recursionScan); 
	
	/** 
	 * 扫描目录下的文件列表
	 * @param dirPath 文件实体目录，绝对路径
	 * @return 扫描到的文件列表
	 */
	public static native ArrayList<FileInfo> scanFiles(String dirPath);    
	
	/** 
	 * 取得当前正在扫描的目录
	 * @return 目录绝对路径
	 */
	public static native String getCurrentScanDir(); 
	
	/** 
	 * 取得文件inode号
	 * @param filePath 文件绝对路径
	 * @return inode    inode号
	 */
	public static native long getFileInode(String filePath);     

	/** 
	 * 取得文件最后修改时间
	 * @param filePath 文件绝对路径
	 * @return  last    文件最后修改时间
	 */
	public static native long getFileLastModifiedTime(String filePath);

	/** 
	 * 取得已扫描到的文件夹个数
	 * @return 已扫描到的文件夹个数
	 */
	public static native int getScanedCount();
	
	/** 
	 * 获取目录信息及文件个数
	 * @param rootPath  目录绝对路径
	 */
	public static native FileInfo getCoverAndCount(String rootPath);
	
	/** 
	 * 停止扫描
	 */
	public static native void stop();
	
	   /** 
     * 重置扫描状态
     */
    public static native void reset();
}
