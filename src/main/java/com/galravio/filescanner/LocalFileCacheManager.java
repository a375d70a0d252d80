/*
 * Keeps a database index of folders and their files in step with storage, scanning on one worker
 * thread. Callers post a full scan, an incremental update or a mount update through the start
 * methods, and the worker runs performTask, which brackets each job with beginScan and finishScan
 * so listeners hear onScanBegin and onScanEnd. A full scan clears the database and walks the given
 * roots. Updates compare cached folder modification times with the disk, rescan changed folders,
 * index new subfolders and remove rows for vanished files and folders. The folder map, the changed
 * and deleted lists and the progress counters are shared by these steps and are cleared or reset
 * at set points of each job.
 */
package com.galravio.filescanner;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalFileCacheManager {

	private static LocalFileCacheManager mLocalFileCacheManager;
	/**
	 * Filled by getAllChangedDirs, updateMountDir or updateFileDir and consumed by updateFileDirs,
	 * which clears it at the end.
	 */
	private ArrayList<FileInfo> mChangedDirs = new ArrayList<FileInfo>();// 增量扫描或者挂载扫描需要的文件夹
	/**
	 * Cached dirs that are gone from disk; updateFileDirs removes their dir and file rows, then
	 * clears it.
	 */
	private ArrayList<FileInfo> mDeleteDirs = new ArrayList<FileInfo>();// 删除的文件夹
	/**
	 * When false, listeners run on the worker thread, and the scan waits until they return.
	 */
	private boolean callBackInMainThread = true;
	public final static String TAG = "LocalFileCacheManager";
	public final static boolean DEBUG = true;
	private Context mContext;
	/**
	 * Keyed by dir path; loaded from the database when empty, grown by preHandleNewDirs and pruned
	 * by getAllChangedDirs as dirs vanish.
	 */
	private HashMap<String, FileInfo> mAllDirMap = new HashMap<String, FileInfo>();// 所有文件夹
	private HandlerThread mWorkThread;
	private static final int TASK_SCAN_ALLDIR = 0;
	private static final int TASK_UPDATE_ALLDIR = 1;
	private static final int TASK_UPDATE_MOUNT_DIR = 2;
	private static final int TASK_SCAN_DIR = 3;
	private Handler mWorkHandler;
	private static final int SCAN_STATUS_IDLE = 0;
	private static final int SCAN_STATUS_ING = 1;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One-shot listeners guarded by their own lock; finishScan empties it after each scan, while
	 * commonListener stays.
	 */
	private final ArrayList mScanListeners = new ArrayList();
	private FileScanner.EntityGenerator generator;
	private DBHelper mDBHelper;
	/**
	 * Set on the worker thread when a task begins and ends; the start methods read it to refuse
	 * new jobs while it is SCAN_STATUS_ING.
	 */
	private int mScanStatus = SCAN_STATUS_IDLE;
	private ScannerListener commonListener;
	// startUpdate clears it on the caller's thread while the worker adds to it.
	private List<String> deletedFiles = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Removed dirs of the current update; unlike mDeleteDirs it keeps them after updateFileDirs,
	 * until getAllChangedDirs clears it at the next update.
	 */
	private ArrayList<FileInfo> deletedDirs = new ArrayList<FileInfo>();

	public Handler getWorkHandler() {
		return mWorkHandler;
	}

	public HandlerThread getHandlerThread() {
		return mWorkThread;
	}

	public static interface ScannerListener {
		public void onScanBegin(boolean fullScan);

		public void onScanEnd(boolean success);
	}

	private void beginScan(boolean fullScan) {
		mScanStatus = SCAN_STATUS_ING;
		notifyFileScanBegin(fullScan);
	}

	/** The listeners as they stand now; finishScan clears the one-shot list right after a scan. */
	private List<ScannerListener> collectScanListener() {
		synchronized (mScanListeners) {
			return new ArrayList<ScannerListener>(mScanListeners);
		}
	}

	/**
	 * Calls commonListener, then the listeners as they stand now, on the main thread when
	 * callBackInMainThread is set, else here on the worker thread.
	 */
	private void callBack(final boolean begin, final boolean value) {
		// The copy is taken before finishScan clears the list, so a posted end callback still
		// reaches the listeners of the scan that just ended.
		final List<ScannerListener> list = collectScanListener();
		// commonListener goes first; it may be null, which the loop skips.
		list.add(0, commonListener);
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				for (ScannerListener sl : list) {
					if (sl == null)
						continue;
					if (begin)
						sl.onScanBegin(value);
					else
						sl.onScanEnd(value);
				}
			}
		};
		if (callBackInMainThread)
			mMainHandler.post(callback);
		else
			callback.run();
	}

	private ArrayList<FileInfo> filterDirs(ArrayList<FileInfo> dirs) {
		// A new list of the dirs that the dir filter accepts; with no filter set it accepts all.
		if (dirs == null)
			return dirs;
		ArrayList<FileInfo> result = new ArrayList<FileInfo>();
		for (FileInfo fileInfo : dirs) {
			if (!FilterUtil.isDirValid(fileInfo.getmFilePath()))
				continue;
			result.add(fileInfo);
		}
		return result;
	}

	private ArrayList<FileInfo> filterFiles(ArrayList<FileInfo> fileInfos) {
		// Without a file filter the same list object comes back, not a copy.
		if (FilterUtil.getFileFilter() == null || fileInfos == null) {
			return fileInfos;
		}
		ArrayList<FileInfo> arrayList = new ArrayList<FileInfo>();
		for (FileInfo fileInfo : fileInfos) {
			if (!FilterUtil.isFileValid(fileInfo.getmFilePath()))
				continue;
			arrayList.add(fileInfo);
		}
		return arrayList;
	}

	private void finishScan(boolean isSuc) {
		L.i(TAG, "finishScan!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		mScanStatus = SCAN_STATUS_IDLE;
		notifyScanEnd(isSuc);
		synchronized (mScanListeners) {
			mScanListeners.clear();
		}
	}

	/**
	 * True when subfile lies strictly under one of the mount paths. With mount "/mnt/a",
	 * prefixLength is 7: "/mnt/a/b" starts with "/mnt/a/" and matches, "/mnt/ab/c" does not, and
	 * "/mnt/a" itself is too short to match.
	 */
	private boolean isMountAndUnmountDevice(String[] mount, String subfile) {

		if (mount == null) {
			return false;
		}
		for (String mountpath : mount) {
			int prefixLength = mountpath.length() + 1;
			if (subfile.length() >= prefixLength && subfile.substring(0, prefixLength).equals(mountpath + "/")) {

				return true;
			}
		}
		return false;
	}

	/**
	 * Compares each cached dir's stored modification time with the disk: changed, filter-accepted
	 * dirs go to mChangedDirs with the new time kept in the cached object, and vanished ones go to
	 * mDeleteDirs and deletedDirs and leave the cache. The new times reach the database only
	 * through updateFileDirs.
	 */
	private void getAllChangedDirs(String[] unMountPath) {
		L.d(TAG, "getAllChangedDirs");

		// The cache is loaded only when empty, so after the first update it stays in memory and is
		// reread only once emptied.
		if (mAllDirMap.isEmpty()) {
			mAllDirMap = mDBHelper.queryAllDir();
			L.i(TAG, "数据库中取文件夹，个数： " + mAllDirMap.size());
		}
		L.e(TAG, "所有文件夹个数：" + mAllDirMap.size());
		mChangedDirs.clear();
		mDeleteDirs.clear();
		deletedDirs.clear();
		Iterator<Map.Entry<String, FileInfo>> iter = mAllDirMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, FileInfo> entry = iter.next();
			FileInfo fileInfo = entry.getValue();
			long lastModifyTime = ScannerWrapper.getFileLastModifiedTime(fileInfo.getmFilePath());
			if (lastModifyTime != -1 && new File(fileInfo.getmFilePath()).exists()) {
				// Dirs under a passed path get a stored time of 0, so they count as changed,
				// unless the disk time is also 0, and are rescanned.
				if (unMountPath != null && isMountAndUnmountDevice(unMountPath, fileInfo.getmFilePath())) {
					fileInfo.setmLastModifyTime(0);
				}
				if (lastModifyTime != fileInfo.getmLastModifyTime()) {
					if (FilterUtil.isDirValid(fileInfo.getmFilePath())) {
						mChangedDirs.add(fileInfo);
						L.i(TAG, "以前的时间：" + Utils.getInstance().formatTime(fileInfo.getmLastModifyTime()) + "现在的时间："
								+ Utils.getInstance().formatTime(lastModifyTime));
						fileInfo.setmLastModifyTime(lastModifyTime);
						L.i(TAG, "改变的文件夹：" + fileInfo.getmFilePath());
					}
				}

			} else {
				mDeleteDirs.add(fileInfo);
				deletedDirs.add(fileInfo);
				// Removing through the iterator avoids a ConcurrentModificationException during
				// the loop.
				iter.remove();
				L.e(TAG, "不存在的文件夹：" + fileInfo.getmFilePath());

			}
		}
		L.w(TAG, "改变的文件夹个数：" + mChangedDirs.size());

	}

	/**
	 * Lazy singleton; init must be called on it before the start methods, which post to the worker
	 * handler created there.
	 */
	public static LocalFileCacheManager getInstance() {
		if (mLocalFileCacheManager == null) {
			mLocalFileCacheManager = new LocalFileCacheManager();
		}
		return mLocalFileCacheManager;
	}

	private LocalFileCacheManager() {
	}

	public void init(Context context, String dbPath) {
		this.mContext = context;
		mDBHelper = new DBHelper(context, dbPath);
		mWorkThread = new HandlerThread("ScanWorker");
		mWorkThread.start();
		// Each message runs performTask on the worker thread, so tasks run one after another in
		// posting order.
		mWorkHandler = new Handler(mWorkThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				performTask(msg.what, msg.obj);
			}
		};
	}

	private void notifyFileScanBegin(boolean fullScan) {
		// ScannerWrapper is prepared before listeners hear of the scan; notifyScanEnd resets it.
		ScannerWrapper.init();
		callBack(true, fullScan);
	}

	/**
	 * Progress counters read by the getters; preHandleNewDirs advances them and reset clears them,
	 * also at the end of every scan.
	 */
	private int scanedDirCount = 0;
	private int toScanDirTotalCount = 0;
	private String currentScanDirPath = "";
	private int file_total_count = 0;

	private void preHandleNewDirs(ArrayList<FileInfo> newDirs) {
		L.d(TAG, "preHandleNewDirs");
		if (newDirs == null) {
			L.d(TAG, "preHandleNewDirs dirs is null skip....");
			return;
		}
		L.w(TAG, "文件夹个数： " + newDirs.size());
		try {
			// The callers have already passed the list through filterDirs, as they store it too.
			try {
				// The total grows with each list, so the percent can fall between lists: after 10
				// of 10 dirs it is 100, and when a second list of 30 arrives it is 10 * 100 / 40 =
				// 25.
				toScanDirTotalCount += newDirs.size();
				for (FileInfo dirPacket : newDirs) {
					scanedDirCount++;
					// Caching each dir here makes later updates treat it as known rather than new.
					mAllDirMap.put(dirPacket.getmFilePath(), dirPacket);

					// Only dirs of HAS_File_TYPE get their files listed. Any other type is kept in the
					// cache as is.
					if (dirPacket.getmType() != FileInfo.HAS_File_TYPE) {
						if (Config.DEBUG) {
							L.d(TAG, "dir has no files: " + dirPacket.getmFilePath());
						}
						continue;
					}
					ArrayList<FileInfo> files = ScannerWrapper.scanFiles(dirPacket.getmFilePath());
					// The unfiltered count is set first and replaced below by the filtered one or
					// by 0.
					dirPacket.setmCount(files.size());
					files = filterFiles(files);
					if (files != null && !files.isEmpty()) {
						dirPacket.setmType(FileInfo.HAS_File_TYPE);
						dirPacket.setmCount(files.size());
						currentScanDirPath = dirPacket.getmFilePath();
						file_total_count = file_total_count + files.size();
						// Files are saved under the dir's bucket id, the key updateFileDirs later
						// queries them by.
						mDBHelper.saveFileList(files, ScannerUtils.getBucketID(dirPacket.getmFilePath()));
						if (Config.DEBUG) {
							L.d(TAG, "dir: " + dirPacket + "  scan files size : " + files.size());
						}
					} else {
						dirPacket.setmType(FileInfo.NO_File_TYPE);
						dirPacket.setmCount(0);
						if (Config.DEBUG) {
							L.e(TAG, "files is null or empty !!! dir:  " + dirPacket.getmFilePath());
						}
					}

				}
			} catch (Exception e) {
				// An exception ends the loop: dirs after the failing one are neither counted nor
				// cached, while the caller still stores the whole list.
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		L.w(TAG, "preHandleNewDirs OK!! 文件个数：" + file_total_count);
	}

	private void scanDirAndSaveToDb(ArrayList<String> allDirs) {
		L.d(TAG, "scanDirAndSaveToDb dirs " + allDirs);
		// A full scan starts from an empty database; the in-memory dir map is not cleared here.
		clearDataBase();
		for (String dir : allDirs) {
			L.d(TAG, "dir:--- " + dir);
			ArrayList<FileInfo> dirs = null;
			try {
				Utils.getInstance().startTime("queryAllDir:" + dir);
				dirs = ScannerWrapper.scanDirs(dir, true);
				Utils.getInstance().endUseTime("queryAllDir:" + dir);
				if (dirs == null)
					dirs = new ArrayList<FileInfo>();
				// The root's own entry joins the list of its subdirs so it is scanned and stored
				// as well.
				FileInfo fileInfo = ScannerWrapper.getCoverAndCount(dir);
				dirs.add(fileInfo);
				dirs = filterDirs(dirs);
				L.i(TAG, "Scan dir----->" + dir + " size:" + dirs.size());
				Utils.getInstance().startTime("查询文件并入库:" + dir);
				preHandleNewDirs(dirs);
				Utils.getInstance().endUseTime("查询文件并入库:" + dir);
				L.i(TAG, "文件入库完成！");
				// Dir rows are written after their files, with the types and counts
				// preHandleNewDirs set.
				mDBHelper.replaceDir(dirs);
				L.i(TAG, "目录入库完成！");
			} catch (Exception e) {
				// Each root has its own try, so one failing root does not stop the others.
				e.printStackTrace();
			}
		}

	}

	private void sendFinishBroadCast() {
	};

	private void clearDataBase() {
		this.mDBHelper.clear();
	}

	private void performTask(int what, Object obj) {
		switch (what) {
		case TASK_SCAN_ALLDIR:
			// Counters restart before a full scan; updates start from what the previous scan left,
			// which is zero after any finished scan.
			reset();
			taskBegin(true);
			Utils.getInstance().startTime("全盘扫描");
			scanDirAndSaveToDb((ArrayList<String>) obj);
			Utils.getInstance().endUseTime("全盘扫描");
			taskEnd(true);
			break;
		case TASK_UPDATE_ALLDIR:
			taskBegin(false);
			Utils.getInstance().startTime("增量扫描");
			// The update's result becomes the success flag in onScanEnd; an update with nothing
			// changed or deleted reports false.
			taskEnd(updateFiles());
			Utils.getInstance().endUseTime("增量扫描");
			break;
		case TASK_UPDATE_MOUNT_DIR:
			taskBegin(false);
			Utils.getInstance().startTime("挂载扫描");
			taskEnd(updateMountDir((String[]) obj));
			Utils.getInstance().endUseTime("挂载扫描");
			break;
		case TASK_SCAN_DIR:
			taskBegin(false);
			Utils.getInstance().startTime("更新指定目录");
			taskEnd(updateFileDir((String) obj));
			Utils.getInstance().endUseTime("更新指定目录");
			break;
		// Any other code runs the single-dir update like TASK_SCAN_DIR, with obj as the dir path.
		default:
			taskBegin(false);
			taskEnd(updateFileDir((String) obj));
			break;
		}
	}

	private void taskBegin(boolean fullScan) {
		beginScan(fullScan);
	}

	private void taskEnd(boolean success) {
		finishScan(success);

	}

	private void delMountFileFromDB(String[] mountPaths) {
		for (String mountPath : mountPaths) {
			mDBHelper.deleteIndexAllDir(mountPath);
			mDBHelper.deleteIndexAllFile(mountPath);
		}
	}

	/**
	 * Rescans each mount root and every cached dir under it: the zeroed times mark the cached dirs
	 * changed, and each root is added explicitly, as a new FileInfo if it is not cached.
	 */
	private boolean updateMountDir(String[] mountPaths) {
		try {
			getAllChangedDirs(mountPaths);
			for (int i = 0; i < mountPaths.length; i++) {
				FileInfo root = mAllDirMap.get(mountPaths[i]);
				if (root == null) {
					Log.e(TAG, "没有sd卡路劲！！！！！！！！！！！！！！！" + mountPaths[i]);
					root = new FileInfo();
					root.setmFilePath(mountPaths[i]);
				}
				mChangedDirs.add(root);
			}
			return updateFileDirs();
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG, "updateMountDir ERROR");
			return false;
		}
	}

	/**
	 * Rescans one dir and all dirs scanDirs lists under it, marking them all changed without
	 * comparing times; no dir is marked vanished.
	 */
	private boolean updateFileDir(String filePath) {
		L.d(TAG, "updateFileDir");
		try {
			FileInfo root = mAllDirMap.get(filePath);
			if (root == null) {
				root = new FileInfo();
				root.setmFilePath(filePath);
			}
			// Both lists are emptied first, as this path skips getAllChangedDirs.
			mChangedDirs.clear();
			mDeleteDirs.clear();
			mChangedDirs.add(root);
			ArrayList<FileInfo> files = ScannerWrapper.scanDirs(filePath, true);
			if (files != null && !files.isEmpty()) {
				L.e(TAG, "添加需要扫描的文件夹，个数：" + files.size());
				mChangedDirs.addAll(filterDirs(files));
			}
			return updateFileDirs();
		} catch (Exception e) {
			L.e(TAG, "updateFileDir ERROR");
			return false;
		}
	}

	/**
	 * Applies mChangedDirs and mDeleteDirs to the database, returning false only when both are
	 * empty.
	 */
	private boolean updateFileDirs() {
		L.i(TAG, "updateFileDirs");
		if (mChangedDirs.isEmpty() && mDeleteDirs.isEmpty()) {
			L.w(TAG, "updateFileDirs mChangedDirs is empty!");
			return false;
		}
		ArrayList<FileInfo> updateDirs = new ArrayList<FileInfo>();
		ArrayList<FileInfo> deleteFileInfos = new ArrayList<FileInfo>();
		ArrayList<String> allDeleteFiles = new ArrayList<String>();
		// Paths already in updateDirs: a new subdir found again under another changed dir is not queued twice.
		HashSet<String> queuedDirs = new HashSet<String>();
		Iterator<FileInfo> fileInfoIter = mChangedDirs.iterator();
		while (fileInfoIter.hasNext()) {
			FileInfo rootDir = fileInfoIter.next();
			String dirPath = rootDir.getmFilePath();
			// Direct children not in the cache are new dirs; each is queued together with
			// everything scanDirs finds under it.
			ArrayList<FileInfo> childDirs = ScannerWrapper.scanDirs(dirPath, false);
			if (childDirs != null && childDirs.size() > 0) {
				for (FileInfo fileInfo : childDirs) {
					String childDirPath = fileInfo.getmFilePath();
					if (mAllDirMap.containsKey(childDirPath) || queuedDirs.contains(childDirPath)) {

					} else {
						L.i(TAG, "新增##文件夹：" + childDirPath);
						queuedDirs.add(childDirPath);
						updateDirs.add(fileInfo);
						ArrayList<FileInfo> newSubDirs = ScannerWrapper.scanDirs(childDirPath, true);
						if (newSubDirs != null && newSubDirs.size() > 0) {
							for (FileInfo subDir : newSubDirs)
								if (queuedDirs.add(subDir.getmFilePath()))
									updateDirs.add(subDir);
						}
					}
				}
			}
			// Type before the rescan, compared with the new one to spot dirs that lost all their
			// files.
			int oldType = rootDir.getmType();
			ArrayList<FileInfo> files = ScannerWrapper.scanFiles(dirPath);
			// scanFiles gives null for a folder that has become empty: it holds no files now.
			if (files == null)
				files = new ArrayList<FileInfo>();
			files = filterFiles(files);
			int newType = FileInfo.NO_File_TYPE;
			if (files != null && !files.isEmpty()) {
				newType = FileInfo.HAS_File_TYPE;
				rootDir.setmType(newType);
				rootDir.setmCount(files.size());
			} else {
				newType = FileInfo.NO_File_TYPE;
				rootDir.setmType(newType);
				rootDir.setmCount(0);
			}
			// Holds the files on disk by path; database rows still on disk are removed from it,
			// leaving only files the database lacks. With a and b on disk and b and c in the
			// database, c is queued for deletion, b is dropped and only a is inserted.
			HashMap<String, FileInfo> map = new HashMap<String, FileInfo>();
			// HAS_File_TYPE: the folder holds files, NO_File_TYPE: it holds none
			if (oldType == FileInfo.HAS_File_TYPE &&

			newType == FileInfo.NO_File_TYPE) {
				deleteFileInfos.add(rootDir);
				L.i(TAG, "以前有，现在没有：" + rootDir.getmFilePath());
			} else if (oldType == FileInfo.NO_File_TYPE &&

			newType == FileInfo.HAS_File_TYPE) {
				L.i(TAG, "以前没有文件，现在有：" + rootDir.getmFilePath());
			} else if (oldType == FileInfo.HAS_File_TYPE &&

			newType == FileInfo.HAS_File_TYPE) {
				L.i(TAG, "以前有文件，现在也有文件：" + rootDir.getmFilePath());
			} else

			if (oldType == FileInfo.NO_File_TYPE &&

			newType == FileInfo.NO_File_TYPE) {
				L.i(TAG, "以前没有，现在也没有：" + rootDir.getmFilePath());
			}
			for (FileInfo fileInfo : files) {
				map.put(fileInfo.getmFilePath(), fileInfo);
			}
			L.e(TAG, "文件夹id：" + ScannerUtils.getBucketID(dirPath));

			Cursor c = this.queryFileCursor(ScannerUtils.getBucketID(dirPath));
			if (c != null) {
				int count = 0;
				while (c.moveToNext()) {
					count++;
					String filePathString = c.getString(DBHelper.TABLE_FILES.COLUMN_FILE_PATH_INDEX);
					long lastModifyTime = ScannerWrapper.getFileLastModifiedTime(filePathString);

					// The Java scanner gives 0, not -1, for a missing file, so the path is checked too.
					if (lastModifyTime == -1 || !new File(filePathString).exists()) {
						allDeleteFiles.add(filePathString);
					} else {
						if (map.containsKey(filePathString)) {
							map.remove(filePathString);
						}
					}
				}
				c.moveToLast();
				c.close();
			} else {
				L.w(TAG, "文件夹查询异常！！queryFileCursor 结果为空 ");
			}
			this.mDBHelper.insert(map, ScannerUtils.getBucketID(dirPath));
		}
		L.e(TAG, "deleteDir 11111");
		// Only dirs that vanished from disk are removed as dirs here. Dirs that merely lost their
		// files are appended afterwards, so only their file rows are deleted, and updateDir below
		// writes their new NO_File_TYPE.
		mDBHelper.deleteDir(mDeleteDirs);
		mDeleteDirs.addAll(deleteFileInfos);
		deletedDirs.addAll(deleteFileInfos);
		if (mDeleteDirs.size() > 0) {
			// The paths of rows removed for these dirs are collected in deletedFiles.
			ArrayList<String> list = mDBHelper.deleteFileFormDirList(mDeleteDirs);
			deletedFiles.addAll(list);
		}
		if (allDeleteFiles.size() > 0) {
			mDBHelper.deleteFileInfoFromStringList(allDeleteFiles);
			deletedFiles.addAll(allDeleteFiles);
		}
		// Stores the new types, counts and modification times of the changed dirs.
		mDBHelper.updateDir(mChangedDirs);
		updateDirs = filterDirs(updateDirs);
		// New dirs are filtered, their files listed and saved, and they join the cache before
		// their rows are written.
		preHandleNewDirs(updateDirs);
		mDBHelper.replaceDir(updateDirs);
		// Cleared so the next task starts with empty lists.
		mChangedDirs.clear();
		mDeleteDirs.clear();
		L.e(TAG, "deleteDir 22222");
		return true;
	}

	private boolean updateFiles() {
		L.d(TAG, "updateFiles");
		try {
			// With null, only changed modification times select dirs.
			getAllChangedDirs(null);
			return updateFileDirs();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * The listener hears the current or next scan only: finishScan drops it once that scan's end
	 * callback is queued. null is ignored.
	 */
	public void addScanListener(ScannerListener callback) {
		if (callback == null)
			return;
		synchronized (this.mScanListeners) {
			mScanListeners.add(callback);
		}
	}

	/**
	 * With the cache empty, the next update reloads it from the now empty database.
	 */
	public void clearAll() {
		clearDataBase();
		mAllDirMap.clear();
	}

	public void deleteFilesInDB(List list) {
		mDBHelper.deleteFileInfoFromStringList(new ArrayList<String>(list));
	}

	/**
	 * Reads dir paths from the database on each call, not from the cache.
	 */
	public ArrayList getAllScanDirsPath() {
		return new ArrayList<String>(mDBHelper.queryAllDir().keySet());
	}

	/**
	 * Example: 30 of 120 dirs gives 3000 / 120 = 25. It is 0 before any dirs are queued and after
	 * a scan ends, since reset runs then.
	 */
	public int getScanedDirPercent() {
		int percent = 0;
		if (toScanDirTotalCount > 0) {
			percent = (scanedDirCount * 100) / toScanDirTotalCount;
		}
		return percent;
	}

	/**
	 * Counts only filtered files saved through preHandleNewDirs; files inserted for already known
	 * dirs in updateFileDirs are not included.
	 */
	public int getScanedFileCount() {
		return file_total_count;
	}

	public String getCurrentDir() {
		return currentScanDirPath;

	}

	public long getTotalDirCount() {
		return mDBHelper.getTableCount();
	}

	/**
	 * With a stored time of 0, a later update that loads this row into the cache sees a changed
	 * time for an existing dir whose real time is not 0, and rescans it.
	 */
	public void insertFileCount(String dirPath, int fileCount) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setmFilePath(dirPath);
		fileInfo.setmCount(fileCount);
		fileInfo.setmLastModifyTime(0);
		fileInfo.setmFileSize(0);
		fileInfo.setmType(FileInfo.HAS_File_TYPE);
		ArrayList<FileInfo> lFiles = new ArrayList<FileInfo>();
		lFiles.add(fileInfo);
		mDBHelper.replaceDir(lFiles);
	}

	public boolean isDBExist() {
		return new File(mDBHelper.dirDBPath).exists();
	}

	/**
	 * Always false during a scan; otherwise the database decides.
	 */
	public boolean isNeedToScanAll() {
		if (mScanStatus == SCAN_STATUS_ING) {
			return false;
		}
		return mDBHelper.isNeedScanAll();
	}

	/**
	 * Public, but also the end step of finishScan; besides the callbacks it resets ScannerWrapper
	 * and the progress counters.
	 */
	public void notifyScanEnd(boolean isSuc) {
		callBack(false, isSuc);
		L.i(TAG, " broad cast ");
		sendFinishBroadCast();
		ScannerWrapper.reset();
		reset();
	}

	public Cursor queryAllDirs() {

		return mDBHelper.queryAllDirs();
	}

	public Cursor queryAllFolderHasFile() {
		return mDBHelper.queryAllFolderHasFile();
	}

	public Cursor queryAllFiles() {
		return mDBHelper.queryAllFile();
	}

	public long queryAllFileCount() {
		return mDBHelper.queryAllFileCount();
	}

	public Cursor queryFileCursor(String bucketID) {
		return mDBHelper.queryFileCursor(bucketID);
	}

	/**
	 * Touches only the progress counters, not the cache or the database.
	 */
	public void reset() {
		scanedDirCount = 0;
		toScanDirTotalCount = 0;
		file_total_count = 0;
	}

	public void setCallBackInMainThread(boolean callBackInMainThread) {
		this.callBackInMainThread = callBackInMainThread;
	}

	public void setCommonListener(ScannerListener commonListener) {
		this.commonListener = commonListener;
	}

	public void startUpdate(String[] list) {
		// deletedFiles is emptied even when the call is refused because a scan is running.
		deletedFiles.clear();
		if (this.mScanStatus == SCAN_STATUS_ING) {
			L.i(TAG, "startScan isScanning");
			return;
		}
		Message msg = mWorkHandler.obtainMessage();
		msg.what = TASK_UPDATE_ALLDIR;
		// performTask does not read obj for this task.
		msg.obj = list;
		mWorkHandler.sendMessage(msg);
	}

	/**
	 * list must not be null, as the worker iterates it; the database is cleared when the task
	 * starts.
	 */
	public void startAllScan(ArrayList<String> list) {
		L.d(TAG, "startAllScan");
		if (this.mScanStatus == SCAN_STATUS_ING) {
			L.i(TAG, "startScan isScanning");
			return;
		}
		Message msg = mWorkHandler.obtainMessage();
		msg.what = TASK_SCAN_ALLDIR;
		msg.obj = list;
		mWorkHandler.sendMessage(msg);
	}

	/**
	 * A null array fails inside updateMountDir's try, so the task ends with onScanEnd(false).
	 */
	public void startUpdateMount(final String[] mountPath) {
		if (this.mScanStatus == SCAN_STATUS_ING) {
			L.i(TAG, "startScan isScanning");
			return;
		}
		Message msg = mWorkHandler.obtainMessage();
		msg.what = TASK_UPDATE_MOUNT_DIR;
		msg.obj = mountPath;
		mWorkHandler.sendMessage(msg);
	}

}
