/*
 * Process-wide filter settings shared by FileScanner and the scanners. All are held in static
 * fields, so a setting applies to every later scan. The black and white lists start from Config at
 * class load and are matched by substring, and the white list takes priority in
 * FileScannerJava.isValidDir. Optional caller filters accept everything while unset, and an empty
 * supported-types array accepts every file type.
 */
package com.galravio.filescanner;

/**
 * 过滤器<br>
 * 
 */
public class FilterUtil {

    private static final String TAG = "FilterUtil";

    /**
     * Read by FileScannerJava.rScanDirs, which stops once the depth reaches this value; the root's
     * children count as depth 1.
     */
    private static int MAX_DIR_DEPTH = 50;
    private static boolean stopFlag = false;
    // /////////////////////////////// 过滤器 //////////////////////////////////
    private static IDirFilter dirFilter;
    private static IFileFilter fileFilter;
    private static boolean filterNomediaDir = true;
    private static boolean filterHiddenDir = true;
    private static boolean filterMicroMsg = true;
    // 扫描支持类型，不设置默认支持全部类型
    private static String[] supportedFileTypes =  new String[] {  };
    // 业务需要的扫描的目录
    private static String[] whiteList;
    // 手机上不需要的目录
    private static String[] blackList;
    static {
        blackList = Config.BLACK_LIST;
        whiteList = Config.WHITE_LIST;
    }

    // 是否停止
    public static boolean isStop() {
        return false;
    }

    public static boolean isDirValid(String dir) {
        // A null filter accepts every directory; otherwise the filter's match result decides.
        if (dirFilter != null && !dirFilter.match(dir)) {
        	return false;
        }
        return true;
    }

    public static boolean isFileValid(String file) {
        if (fileFilter != null && !fileFilter.match(file)) {
        	return false;
        }
        return true;
    }

    public static boolean isFilterNomediaDir() {
        return filterNomediaDir;
    }

    public static boolean isFilterMicroMsg() {
        return filterMicroMsg;
    }
    
    public static boolean isFilterHiddenDir() {
        return filterHiddenDir;
    }

    public static int getMaxDirDepth() {
        return MAX_DIR_DEPTH;
    }

    public static IFileFilter getFileFilter() {
        return fileFilter;
    }

    public static void setDirFilter(IDirFilter dirFilter) {
        FilterUtil.dirFilter = dirFilter;
    }

    public static void setFileFilter(IFileFilter fileFilter) {
        L.d(TAG, "setFileFilter: " + fileFilter);
        FilterUtil.fileFilter = fileFilter;
    }

    public static void setSupportedFileTypes(String[] types) {
        // The array is stored as given. Its entries must be upper case and without the dot for
        // isSupportType to match them.
        FilterUtil.supportedFileTypes = types;
    }

    public static String[] getSupportedFileTypes() {
        return supportedFileTypes;
    }

    public static void setMaxDirDepth(int depth) {
        MAX_DIR_DEPTH = depth;
    }

    public static void setFilterNomediaDir(boolean filterNomediaDir) {
        FilterUtil.filterNomediaDir = filterNomediaDir;
    }

    public static void setWhiteList(String[] dirs) {
        whiteList = dirs;
    }

    public static String[] getWhiteList() {
        return whiteList;
    }

    public static String[] getBlackList() {
        return blackList;
    }

    public static boolean isInWhiteList(String dirPath) {
        // Substring test: the entry "DCIM" matches "/sdcard/DCIM/Camera" and also
        // "/sdcard/oldDCIM", since its position in the path is not checked. whiteList must be
        // non-null.
        for (String rawPath : whiteList) {
            if (dirPath.contains(rawPath)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInBlackList(String dirPath) {
        for (String rawPath : blackList) {
            if (dirPath.contains(rawPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断文件后缀是否为支持的类型，未设置类型时全部支持。
     * @param filePath
     */
    public static boolean isSupportType(String filePath) {
    	String tp = ".";
    	boolean isSupport = true;
    	
    	if(filePath == null || filePath.trim().length() == 0){
    		isSupport = false;
    		
    	}else if(supportedFileTypes.length == 0){
    		isSupport = true;
    		
    	}else{
    		isSupport = false;
	        for (int i = 0; i < supportedFileTypes.length; i++) {
	            // Trace: with types {"JPG"} the path "/a/b.jpg" becomes "/A/B.JPG", which ends
	            // with ".JPG" and passes, while "/a/b.png" fails. A lower-case type "jpg" never
	            // matches, and null or blank paths are rejected before this loop.
	            if (filePath.toUpperCase().endsWith(tp + supportedFileTypes[i])) {
	                isSupport = true;
					break;
	            }
	        }
    	}
        return isSupport;
    }

    public static boolean getDebugStatus() {
        return Config.JNI_DEBUG;
    }

    public interface IDirFilter {
        boolean match(String dirPath);
    }

    public interface IFileFilter {
        boolean match(String filePath);
    }

    public static void stop() {
        stopFlag = true;
    }
}
