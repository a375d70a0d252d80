/*
 * Pure-Java scanner, used when the native library is not loaded. scanDirs lists the root's
 * children and, when asked, walks deeper through rScanDirs. It keeps only directories that pass
 * the white and black lists and the nomedia and hidden checks, and turns each into a FileInfo with
 * its entry count. scanFiles lists the supported, non-hidden files of one directory. Progress
 * lives in static fields updated for each directory visited, so getScanedCount and
 * getCurrentScanDir describe the most recent scan.
 */
package com.galravio.filescanner;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件扫描实现（java层）
 */
public class FileScannerJava 
{
	/** 扫描到的目录数，用于刷新进度条 */
	private static int mScannedDirsCount;
	
	/** 扫描的当前目录，用于刷新进度条 */
	private static String mCurrentScanPath;
	
	private static final String tag = "FileScannerJava"; 
	
	/** 
	 * 开始扫描目录深度遍历（递归扫描）
	 * @param rootPath 目录起点，绝对路径
	 * @return 扫描到的目录列表
	 */
	public static ArrayList<FileInfo> scanDirs(String rootPath, boolean recursionScan) {
		return scanDirsDo(rootPath, recursionScan);
	}
	
	/** 
	 * 扫描目录下的文件列表
	 * @param dirPath 文件实体目录，绝对路径
	 * @return 扫描到的文件列表
	 */
	public static ArrayList<FileInfo> scanFiles(String dirPath) { 
		return scanFilesDo(dirPath);
	}   
	
	/** 
	 * 取得当前正在扫描的目录
	 * @return 目录绝对路径
	 */
	public static String getCurrentScanDir() { 
		return mCurrentScanPath;
	}
	
	/** 
	 * 取得文件标识（java层以路径的hashCode代替inode号）
	 * @param filePath 文件绝对路径
	 * @return 文件标识，(<0，出错)
	 */
	public static long getFileInode(String filePath) {
		// The path's hashCode serves as the file id, so equal path strings give equal ids; a null
		// path or a missing file gives -1.
		if (filePath != null && new File(filePath).exists()) {
			return filePath.hashCode();
		}
		return -1;
	}    
	
	/** 
	 * 取得文件最后修改时间
	 * @param filePath 文件绝对路径
	 * @return  last    文件最后修改时间，(0，出错)
	 */
	public static long getFileLastModifiedTime(String filePath) {
		return new File(filePath).lastModified();
	}
	
	/** 
	 * 取得已扫描到的文件夹个数
	 * @return 已扫描到的文件夹个数
	 */
	public static int getScanedCount() {
		return mScannedDirsCount;
	}
	
	/** 停止扫描（java层无需处理） */
	public static void stop() {
	}
	/** 重置扫描状态（java层无需处理） */
	public static void reset() {
	}
	/** 初始化（java层无需处理） */
	public static void init() {
	}
	
	/**
	 * 获取目录信息及目录下文件个数
	 * @param path
	 */
	public static FileInfo getCoverAndCount(String path) {
		return generateDirInfo(new File(path));
	}
	
	private static ArrayList<FileInfo> scanDirsDo(String rootPath, boolean recursionScan) {
		ArrayList<FileInfo> dirList = new ArrayList<FileInfo>();
		// The counter restarts on each scanDirs call and counts the root once. A root with two
		// subdirectories and nothing deeper ends with a count of 3.
		mScannedDirsCount = 0;
		updateCountAndPath(rootPath);
		File rootDir = new File(rootPath);
		// A missing root or a plain file gives an empty list, while a root with no readable
		// entries gives null, so callers must handle both.
		if(!rootDir.exists() || !rootDir.isDirectory())
			return dirList;
		File[] dirs = rootDir.listFiles();
		if(dirs == null || dirs.length == 0)
			return null;
		for(File dir : dirs) {
			// Dot-prefixed names are skipped here at the top level whatever filterHiddenDir says;
			// deeper levels rely on needScan instead.
			if(dir.isDirectory() && dir.getName().indexOf(".") != 0) {
				updateCountAndPath(dir.getPath());
				if(isValidDir(dir) && needScan(dir)) {
					dirList.add(generateDirInfo(dir));
					// Recursion starts at depth 2 with the root's grandchildren. With
					// getMaxDirDepth() of 3, the grandchildren are added and the calls for them
					// return at once, so nothing deeper is listed.
					if(recursionScan)
						rScanDirs(dir, 2, dirList);	
				} else {
					L.e(tag, "存在无文件声明和隐藏文件夹");
				}
			}
		}
		return dirList;
	}
	
	static private boolean containNomediaFile(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return false;
		
		File file = new File(dir.getAbsoluteFile(), ".nomedia");
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 判断合法的黑白名单
	 * @param dir
	 */
	private static boolean isValidDir(File dir) {
		if (dir == null)
			return false;
		
		// 白名单优先于黑名单
		if (FilterUtil.isInWhiteList(dir.getAbsolutePath())) {
			return true;
		}
		// Matching is by substring in FilterUtil, so any directory whose absolute path contains a
		// listed entry is affected; unlisted directories are accepted.
		return !FilterUtil.isInBlackList(dir.getAbsolutePath());
	}
	
	/**
	 * 根据过滤设置判断是否需要加入
	 * @param dir
	 * @return 是否需要加入扫描列表中
	 */
	private static boolean needScan(File dir) {

        //判断是否是nomedia
        if (FilterUtil.isFilterNomediaDir() && containNomediaFile(dir)) {
            return false;
        }
        //判断是否是隐藏文件夹
        if (FilterUtil.isFilterHiddenDir() && dir.getName().startsWith(".")) {
            return false;
        }
        return true;

	}
	
	/**
	 * 递归扫描目录
	 * @param dir
	 * @param dirList
	 */
	private static void rScanDirs(File dir, int depth, ArrayList<FileInfo> dirList) {
		if (depth >= FilterUtil.getMaxDirDepth()) {
			L.e(tag, "is max depth:" + depth + " file" + dir.getPath());
			return;
		}
		File[] subs = dir.listFiles();
		if(subs == null || subs.length == 0)
			return;
		for(File sub : subs) {
			if(sub.isDirectory()) {
				updateCountAndPath(sub.getPath());
				// A rejected directory is not descended into, so its subdirectories are dropped
				// too, even ones that would pass on their own.
				if(isValidDir(sub) && needScan(sub)) {
					dirList.add(generateDirInfo(sub));
					rScanDirs(sub, depth + 1, dirList);
				}
			}
		}
	}
	
	private static void updateCountAndPath(String filePath) {
		// Called for every directory visited, before filtering, so rejected directories still
		// raise the count and show as the current path.
		mScannedDirsCount++;
		mCurrentScanPath = filePath;
	}
	
	private static FileInfo generateDirInfo(File dir) {
		FileInfo dirInfo = new FileInfo();
		dirInfo.setmFilePath(dir.getPath());
		// Directories record size 0; only the modification time and the entry count come from the
		// file system.
		dirInfo.setmFileSize(0);
		dirInfo.setmLastModifyTime(dir.lastModified());
		dirInfo.setmCount(0);
		//目录中文件个数
		File[] childs = dir.listFiles();
		// NO_File_TYPE marks an empty or unreadable directory and HAS_File_TYPE a non-empty one.
		// The count includes files, subdirectories and hidden entries.
		if(childs == null || childs.length <= 0) {
			dirInfo.setmType(FileInfo.NO_File_TYPE);
			return dirInfo;
		}
		dirInfo.setmType(FileInfo.HAS_File_TYPE);
		dirInfo.setmCount(childs.length);
		return dirInfo;
	}
	
	private static FileInfo generateFileInfo(File file) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setmFilePath(file.getPath());
		fileInfo.setmFileSize(file.length());
		fileInfo.setmLastModifyTime(file.lastModified());
		fileInfo.setmCount(0);
		// Files get type 0 and count 0. Size and time come from File.length and lastModified,
		// which report 0 for entries that cannot be read.
		fileInfo.setmType(0);
		return fileInfo;
	}
	
	private static boolean isSupportType(String filePath) {
		return FilterUtil.isSupportType(filePath);
	}
	private static ArrayList<FileInfo> scanFilesDo(String dirPath) {
		ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
		File scanDir = new File(dirPath);
		// Same edge handling as scanDirsDo: a missing directory gives an empty list and an empty
		// listing gives null.
		if(!scanDir.exists() || !scanDir.isDirectory())
			return fileList;
		File[] files = scanDir.listFiles();
		if(files == null || files.length == 0)
			return null;
		for(File file : files) {
			// Files whose name begins with a dot are always skipped. The type check uses the full
			// path, so only its ending matters.
			if(file.isFile() && file.getName().indexOf(".") != 0 
					&& isSupportType(file.getPath())) {
				fileList.add(generateFileInfo(file));
			}
		}
		return fileList;
	}
}
