/*
 * Static helpers linking FileScanner to LocalFileCacheManager for background scans and to
 * ScannerWrapper for synchronous listing. Directory results from external storage are cached in
 * dirAllList and reused by queryAllFiles until queryAllDirs runs again.
 */
package com.galravio.filescanner;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;

/** 扫描器工具类 */
public class ScannerUtils {
	
	private static final String tag = "ScannerUtils";

	/**
	 * Evaluated once, when the class loads.
	 */
	public final static String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath(); 
	
    /** 扫描到的所有路径集合 */
    public static ArrayList<FileInfo> dirAllList;
    
    public static int getDirTotalCount(Context context){
    	return (int) LocalFileCacheManager.getInstance().getTotalDirCount();
    }

    /**
     * 查询目录下所有已扫描出的文件
     *
     * @param context
     * @return 所有目录下所有文件
     */
    public static ArrayList<FileInfo> queryAllFiles(Context context) 
    {

        // The first call runs a full recursive directory walk from ROOT_PATH on the calling
        // thread. Later calls reuse the cached list, so new directories appear only after
        // queryAllDirs runs again.
        if(dirAllList == null){
            L.e(tag, "为进行目录扫描，先进行目录扫描");
            queryAllDirs(context);
        }

        ArrayList<FileInfo> filesList = new ArrayList<>();
        // scanDirs may return null for a root with no entries; the cache then stays null and the
        // result is empty.
        if (dirAllList == null) {
            return filesList;
        }

        ArrayList<FileInfo> files = null;
        for (FileInfo dir : dirAllList) {
            if (null == dir) {
                continue;
            }
            String filePath = dir.getmFilePath();
            files = ScannerWrapper.scanFiles(filePath);
            // Directories with no entries give null from scanFiles and add nothing.
            if(files != null){
                filesList.addAll(files);
            }
        }
        return filesList;
    }
    
    /**
     * 查询目录下所有已扫描出的文件夹
     */
    public static ArrayList<FileInfo> queryAllDirs(Context context) {
        // 列出所有目录
        dirAllList = ScannerWrapper.scanDirs(ROOT_PATH, true);
        return dirAllList;
    }

    public static void clearAllData(Context cxt){
        L.d(tag, "clearAllData");
        LocalFileCacheManager.getInstance().clearAll();
    }

    public static boolean isNeedToScanAll(Context c){
        return LocalFileCacheManager.getInstance().isNeedToScanAll();
    }
    public static void reset(Context c){
        LocalFileCacheManager.getInstance().reset();
    }
	  
	public static boolean scanAllDirAsync(Context context) {
		ArrayList<String> listPaths = new ArrayList<String>();
        // Full and incremental scans both start from "/mnt", not from ROOT_PATH; this method
        // always returns false.
        listPaths.add("/mnt");
        LocalFileCacheManager.getInstance().startAllScan(listPaths);
    	
		return false;
	}
	
	public static void updateAllDirAsync(Context context) {
        LocalFileCacheManager.getInstance().startUpdate(new String[]{"/mnt"});
    }
	
	public static void updateMountDirAsync(Context context) {
		String[] mountPaths = getMountPath();
		LocalFileCacheManager.getInstance().startUpdateMount(mountPaths);
    }
	
	/** 获取bucketId */
    public static String getBucketID(String dirPath) {
        // Lower-casing makes the id ignore case: "/sdcard/DCIM" and "/SDCARD/dcim" give the same
        // value.
        return String.valueOf(dirPath.toLowerCase().hashCode());
    }
    public static String[] mountPath;

    public static void setMountPath(String[] paths){
		mountPath = paths;
	}
	
    static String[] getMountPath() {
    	L.e("ScannerUtils", "准备扫描的mount路径：" + mountPath.toString());
    	return mountPath;
    }
    
    /** 目录扫描深度上限 */
    public static int getMaxDirDepth() {
    	// Fixed at 20; it does not read FilterUtil's max depth.
    	return 20;
    }
}
