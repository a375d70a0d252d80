/*
 * Keeps a SQLite index of scanned folders and files at a path given by the caller. It uses two
 * tables: buckets is keyed by folder path and holds modified time and file count, and files is
 * keyed by file path and holds bucket id, size and modified time. The constructor opens or creates
 * the database and its tables through findDB and openDB, and the later methods all share the one
 * mDatabase connection. Write methods run each batch in one transaction, so a failing row rolls
 * back the whole batch. Queries sort newest first, except the folders-with-files query, which
 * sorts by count.
 */
package com.galravio.filescanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DBHelper {

	private static final String tag = "DBHelper";
	/**
	 * Shared connection for every method; it stays null when opening fails, and most public
	 * methods then return false, null or an empty result through isDBEnable.
	 */
	private SQLiteDatabase mDatabase;
	public String dirDBPath;
	private Context mContext;

	/**
	 * 文件表结构接口类
	 * 
	 */
	public interface TABLE_FILES {
		/**
		 * 文件表名
		 */
		public static final String FILE_TABLE = "files";

		/**
		 * 文件路径
		 */
		public static final String COLUMN_DATA = "_data";
		/**
		 * Single-column projection, so cursors built from it expose only the file path at column
		 * 0.
		 */
		public static final String[] PROJECTION_FILE = new String[] { COLUMN_DATA };

		public static final String COLUMN_SIZE = "_size";

		/**
		 * 文件更新时间
		 */
		public static final String COLUMN_MODIFIED_TIME = "modified_time";

		public static final String FILE_ORDER_BY = COLUMN_MODIFIED_TIME + " DESC";
		public static final String COLUMN_BUKCET_ID = "bucket_id";

		public static final int COLUMN_FILE_PATH_INDEX = 0;
		public static final int COLUMN_BUKCET_ID_INDEX = 1;
		public static final int COLUMN_MODIFIED_TIME_INDEX = 2;
		public static final int COLUMN_SIZE_INDEX = 3;
	}

	/**
	 * 文件夹表结构接口类
	 * 
	 */
	public interface TABLE_DIRS {
		/**
		 * 文件夹表名
		 */
		public static final String BUCKET_TABLE = "buckets";

		/**
		 * 文件夹路径
		 */
		public static final String COLUMN_DIR_PATH = "dir_path";
		public static final String COLUMN_DIR_MODIFIED_TIME = "modified_time";
		public static final String COLUMN_FILE_COUNT = "File_count";

		/**
		 * Same order as the CREATE TABLE in openDB, so the *_INDEX constants below match both this
		 * projection and a full-row query.
		 */
		public static final String[] BUCKET_COLUMNS = new String[] { COLUMN_DIR_PATH, COLUMN_DIR_MODIFIED_TIME,
				COLUMN_FILE_COUNT, };

		public static final String DIR_ORDER_BY = COLUMN_DIR_MODIFIED_TIME + " DESC";

		public static final int COLUMN_DIR_PATH_INDEX = 0;
		public static final int COLUMN_DIR_MODIFIED_TIME_INDEX = 1;
		public static final int COLUMN_FILE_COUNT_INDEX = 2;
		public static final int COLUMN_THUMB_PATH_INDEX = 3;
	}

	/**
	 * Returns false only when no connection exists. After the drop, findDB finds the file still
	 * present, keeps the connection, and openDB recreates both tables empty.
	 */
	public boolean clear() {
		if (mDatabase == null)
			return false;
		mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DIRS.BUCKET_TABLE);
		mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_FILES.FILE_TABLE);
		if(list != null) list.clear();
		findDB();
		return true;
	}

	/**
	 * Called from the constructor and clear(). If the database file is missing, it creates the
	 * parent folder and closes any old connection so openDB opens a fresh file, then opens or
	 * reuses the connection and ensures the tables exist.
	 */
	private void findDB() {
		L.w(tag, "initDirDatabase");
		boolean db_exits = isDbExist(false);
		L.i(tag, "isDbExist: " + db_exits);
		if (db_exits) {
		} else {
			DBHelper.createParentFile(new File(dirDBPath).getParent());
			// 数据库文件不存在时，关闭旧连接后重新打开
			if (mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		openDB();
	}

	/**
	 * Returns true in every case, without checking mkdirs. The .nomedia marker is written only
	 * when the folder is newly made; an existing folder is left untouched.
	 */
	public static boolean createParentFile(String parent_name) {
		File parentFile = new File(parent_name);

		if (parentFile.exists()) {
			return true;
		}

		parentFile.mkdirs();
		File noMediaFlag = new File(parentFile, ".nomedia");// 创建.nomedia来标示隐藏相册
		try {
			noMediaFlag.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private boolean openDB() {
		L.w(tag, "initializeDB");
		if (mDatabase == null) {
			try {
				mDatabase = SQLiteDatabase.openOrCreateDatabase(dirDBPath, null);
				if (mDatabase == null) {
					L.e(tag, "数据库打开失败：" + dirDBPath);
					return false;
				}
			} catch (SQLiteException e) {
				L.e(tag, "initializeDB openOrCreateDatabase ERROR :" + dirDBPath);
			}
		}
		try {
			// 检查是否切换了版本，如果切换了版本，将会删除表重新创建，数据将会清空
			int current_version = mDatabase.getVersion();
			// A fresh SQLite file reports user version 0, so only a database already stamped with
			// some other version loses its tables; the CREATE statements below then rebuild them
			// empty.
			if ((current_version != 0) && (current_version != 10)) {
				L.e(tag, "数据库版本不对，清除表");
				mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DIRS.BUCKET_TABLE);
				mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_FILES.FILE_TABLE);
			}
			// 记录新版本号
			mDatabase.setVersion(10);

			mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DIRS.BUCKET_TABLE
					+ " (dir_path TEXT PRIMARY KEY," + TABLE_DIRS.COLUMN_DIR_MODIFIED_TIME + " INTEGER," +

					TABLE_DIRS.COLUMN_FILE_COUNT + " INTEGER);");

			// Both tables use the path as PRIMARY KEY, which lets replace() in the save methods
			// overwrite a row for an existing path instead of adding a duplicate.
			mDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FILES.FILE_TABLE + " (" + TABLE_FILES.COLUMN_DATA
					+ " TEXT PRIMARY KEY," + TABLE_FILES.COLUMN_BUKCET_ID + " TEXT," + TABLE_FILES.COLUMN_SIZE
					+ " INTEGER," + TABLE_FILES.COLUMN_MODIFIED_TIME + " INTEGER);");
			writeAlbumConfig();

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private boolean isDBEnable() {
		return mDatabase != null ? true : false;
	}

	private void writeAlbumConfig() {
		ScannerWrapper.getFileInode(dirDBPath);
	}

	/**
	 * With del true, an existing file is deleted and false is returned, the same as for a missing
	 * file; findDB passes false, so there the result only reports existence.
	 */
	private boolean isDbExist(boolean del) {
		File file = new File(dirDBPath);
		L.d(tag, "mDatabasePath : " + dirDBPath);
		if (!file.exists()) {
			return false;
		} else if (del) {
			file.delete();
			return false;
		}
		return true;
	}

	public boolean isNeedScanAll() {
		// A full scan is needed when the database file is missing or the buckets table has no
		// rows. A failed count returns -1, which also makes this return true.
		if (new File(dirDBPath).exists() && getTableCount() > 0) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Counts rows in buckets only, not files; returns -1 if the statement fails, including when
	 * mDatabase is null and the resulting exception is caught.
	 */
	public long getTableCount() {
		long count = -1;
		try {
			SQLiteStatement countStatement = mDatabase.compileStatement("select count(" + TABLE_DIRS.COLUMN_DIR_PATH
					+ ") from " + TABLE_DIRS.BUCKET_TABLE);
			if (countStatement != null){
				count = countStatement.simpleQueryForLong();
				L.w(tag, "simpleQueryForLong: " + count);
				countStatement.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 记录文件夹
	 * 
	 * @param list
	 *            插入数据的列表
	 * @return 是否成功
	 */
	public boolean replaceDir(ArrayList<FileInfo> list) {
		if (list == null || list.size() == 0 || !isDBEnable()) {
			return false;
		}
		// --------
		try {
			mDatabase.beginTransaction();
			ContentValues cv = new ContentValues();

			// One ContentValues is reused and cleared on each pass so no column from the previous
			// folder carries over.
			for (FileInfo info : list) {
				cv.clear();
				cv.put(TABLE_DIRS.COLUMN_DIR_PATH, info.getmFilePath());
				cv.put(TABLE_DIRS.COLUMN_DIR_MODIFIED_TIME, info.getmLastModifyTime());
				cv.put(TABLE_DIRS.COLUMN_FILE_COUNT, info.getmCount());
				// replace() is SQLite INSERT OR REPLACE on the dir_path key, so a rescanned folder
				// overwrites its old time and count.
				mDatabase.replace(TABLE_DIRS.BUCKET_TABLE, null, cv);
			}

			mDatabase.setTransactionSuccessful();
			L.i(tag, "插入文件夹数据成功！！");
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
		}
		// --------
		return true;
	}

	private String filePathFormat(String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		return path;
	}
	
	ArrayList<String> list=new ArrayList<String>();
	public boolean saveFileList(ArrayList<FileInfo> list, String bucket_id) {
		if (list == null || list.size() == 0 || !isDBEnable()) {
			return false;
		}
		// --------
		L.i(tag, "添加文件个数：" + list.size());
		// Holds the path of the row being written, so the log in the catch block names the file
		// that failed.
		String p = null;
		try {
			mDatabase.beginTransaction();
			ContentValues cv = new ContentValues();

			for (FileInfo fileInfo : list) {
				cv.clear();
				cv.put(TABLE_FILES.COLUMN_SIZE, fileInfo.getmFileSize());
				cv.put(TABLE_FILES.COLUMN_DATA, filePathFormat(fileInfo.getmFilePath()));
				// Every row in the batch gets the same bucket id, so the list is expected to come
				// from a single folder.
				cv.put(TABLE_FILES.COLUMN_BUKCET_ID, bucket_id);
				cv.put(TABLE_FILES.COLUMN_MODIFIED_TIME, fileInfo.getmLastModifyTime());
				p=fileInfo.getmFilePath();

				mDatabase.replace(TABLE_FILES.FILE_TABLE, null, cv);
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			Log.w(tag, "插入异常的文件:" + p);
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
		}
		// --------
		return true;
	}
	
	// 未实现，始终返回成功
	public boolean update(ArrayList<FileInfo> list, String bucket_id) {
		return true;
	}

	/**
	 * Works like saveFileList but reads the FileInfo values of the map; the keys are not used, and
	 * each row's key is the FileInfo's own path.
	 */
	public boolean insert(HashMap<String, FileInfo> hashMap, String bucket_id) {
		if (hashMap == null || hashMap.size() == 0 || !isDBEnable()) {
			return false;
		}
		// --------
		String p = null;
		try {
			mDatabase.beginTransaction();
			ContentValues cv = new ContentValues();
			for (Iterator<String> it = hashMap.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				FileInfo fileInfo = hashMap.get(key);
				p = fileInfo.getmFilePath();

				cv.clear();
				cv.put(TABLE_FILES.COLUMN_SIZE, fileInfo.getmFileSize());
				cv.put(TABLE_FILES.COLUMN_DATA, filePathFormat(fileInfo.getmFilePath()));
				cv.put(TABLE_FILES.COLUMN_BUKCET_ID, bucket_id);
				cv.put(TABLE_FILES.COLUMN_MODIFIED_TIME, fileInfo.getmLastModifyTime());

				mDatabase.replace(TABLE_FILES.FILE_TABLE, null, cv);
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			L.e(tag, "异常的文件：" + p);
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
		}
		// --------
		return true;
	}

	public boolean deleteIndexAllDir(String dir) {
		if (!isDBEnable()) {
			L.w(tag, "deleteIndexAllDir exception");
			return false;
		}
		L.i(tag, "删除的文件夹：" + dir);
		try {
			mDatabase.beginTransaction();
			
			// 删除子文件夹
			if (mDatabase.delete(TABLE_DIRS.BUCKET_TABLE, "substr(" + TABLE_DIRS.COLUMN_DIR_PATH + ", 1, length(?)) = ?", new String[] {dir + "/", dir + "/"}) <= 0)
				L.e(tag, "批量删除文件夹失败！");
			
			// 删除自身文件夹
			if (mDatabase.delete(TABLE_DIRS.BUCKET_TABLE, TABLE_DIRS.COLUMN_DIR_PATH + " = ?", new String[] {dir}) <= 0)
				L.e(tag, "批量删除文件夹失败！");
			
			mDatabase.setTransactionSuccessful();
			L.i(tag, "批量删除文件夹成功！！");
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
		}
		return true;
	}
	public boolean deleteIndexAllFile(String dir) {
		if (!isDBEnable()) {
			L.w(tag, "deleteIndexAllFile exception");
			return false;
		}
		L.i(tag, "删除文件夹所在的文件：" + dir);
		try {
			mDatabase.beginTransaction();
			
			// 删除文件夹下的文件
			if (mDatabase.delete(TABLE_FILES.FILE_TABLE, "substr(" + TABLE_FILES.COLUMN_DATA + ", 1, length(?)) = ?", new String[] {dir + "/", dir + "/"}) <= 0)
				L.e(tag, "批量删除文件夹失败！");
			
			mDatabase.setTransactionSuccessful();
			L.i(tag, "批量删除文件夹成功！！");
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
		}
		return true;
	}
	public boolean deleteDir(ArrayList<FileInfo> dirs) {
		if (dirs == null || dirs.size() == 0 || !isDBEnable()) {
			L.w(tag, "deleteDir exception");
			return false;
		}
		L.i(tag, "删除的文件夹：" + dirs);
		try {
			mDatabase.beginTransaction();
			
			for (FileInfo info : dirs) {
				// 删除文件夹的信息
				if (mDatabase.delete(TABLE_DIRS.BUCKET_TABLE, TABLE_DIRS.COLUMN_DIR_PATH + "=?",
						new String[] { info.getmFilePath() }) <= 0)
					L.e(tag, "删除文件夹失败！");
			}
			mDatabase.setTransactionSuccessful();
			L.i(tag, "批量删除文件夹成功！！");
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
		}
		return true;
	}

	/**
	 * 根据路径集合，删除记录
	 * 
	 * @param paths
	 * @return
	 */
	public boolean deleteFileInfoFromStringList(ArrayList<String> paths) {

		if (paths == null || paths.size() == 0 || !isDBEnable()) {
			L.e(tag, "deleteFileInfoFromStringList exception");
			return false;
		}
		// --------
		mDatabase.beginTransaction();
		try {
			for (String info : paths) {
				// 删除文件的信息
				mDatabase.delete(TABLE_FILES.FILE_TABLE, TABLE_FILES.COLUMN_DATA + "=?",
						new String[] { info });
			}

			mDatabase.setTransactionSuccessful();
			L.i(tag, "删除文件夹数据成功！！");
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
		}
		// --------
		return true;
	}

	/**
	 * 查询文件夹的文件
	 * 
	 * @param context
	 * @param album
	 * @return
	 */
	public ArrayList<String> queryFileListFromDir(Context context, FileInfo album) {
		ArrayList<String> list = new ArrayList<String>();
		// Files are matched by the bucket id derived from the album path, the same value the save
		// methods store in bucket_id. A null cursor (no connection or failed query) gives null,
		// while no rows give an empty list.
		Cursor cursor = queryFileReturnCursor(ScannerUtils.getBucketID(album.getmFilePath()));
		if (null != cursor) {
			// The cursor comes from PROJECTION_FILE, so its only column is the path.
			int columnIndex = cursor.getColumnIndex(cursor.getColumnNames()[0]);
			L.d(tag, " cursor size " + cursor.getCount() + " info " + album);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String path = cursor.getString(columnIndex);
				list.add(path);

				cursor.moveToNext();
			}
			cursor.close();
			return list;
		} else {
			L.e(tag, "cursor is null!!!");
			return null;
		}
	}

	/**
	 * 根据文件夹id查询文件夹下的所有文件，返回Cursor对象
	 * 
	 * @param bucket_id
	 * @return
	 */
	private Cursor queryFileReturnCursor(String bucket_id) {
		if (!isDBEnable()) {
			return null;
		}
		Cursor cursor = null;
		try {
			String where = TABLE_FILES.COLUMN_BUKCET_ID + " = ?";
			// Sorted by modified_time descending, so the newest file comes first.
			cursor = mDatabase.query(TABLE_FILES.FILE_TABLE, TABLE_FILES.PROJECTION_FILE, where,
					new String[] { bucket_id }, null, null, TABLE_FILES.FILE_ORDER_BY);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 根据文件夹id查询文件夹下的所有文件，返回Cursor对象
	 * 
	 * @param bucket_id
	 * @return
	 */
	public Cursor queryFileCursor(String bucket_id) {
		return queryFileReturnCursor(bucket_id);
	}
	
	/**
	 * Counts every row of the files table; returns -1 on failure, including a null connection.
	 */
	public long queryAllFileCount() {
		long count = -1;
		try {
			SQLiteStatement countStatement = mDatabase.compileStatement("select count(" + TABLE_FILES.COLUMN_DATA
					+ ") from " + TABLE_FILES.FILE_TABLE);
			if (countStatement != null){
				count = countStatement.simpleQueryForLong();
				L.w(tag, "queryAllFileCount: " + count);
				countStatement.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public Cursor queryAllFile() {
		if (!isDBEnable()) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = mDatabase.query(TABLE_FILES.FILE_TABLE, TABLE_FILES.PROJECTION_FILE, null, null, null, null,
					TABLE_FILES.FILE_ORDER_BY);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * 查询所有文件夹
	 * 
	 * @return
	 */
	public Cursor queryAllDirs() {
		if (!isDBEnable()) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = mDatabase.query(TABLE_DIRS.BUCKET_TABLE, TABLE_DIRS.BUCKET_COLUMNS, null, null, null, null,
					TABLE_DIRS.DIR_ORDER_BY);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * 查询包含文件的文件夹
	 * 
	 * @return
	 */
	public Cursor queryAllFolderHasFile() {
		if (!isDBEnable()) {
			return null;
		}
		Cursor cursor = null;
		try {
			String where = TABLE_DIRS.COLUMN_FILE_COUNT + " > 0";
			// Only folders whose stored count is above zero, sorted with the fullest folder first.
			cursor = mDatabase.query(TABLE_DIRS.BUCKET_TABLE, TABLE_DIRS.BUCKET_COLUMNS, where, null, null, null,
					TABLE_DIRS.COLUMN_FILE_COUNT + " DESC");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cursor;
	}

	/**
	 * 删除文件夹中的文件记录，返回被删除的文件路径
	 * 
	 * @param dirs
	 * @return
	 */
	public ArrayList<String> deleteFileFormDirList(ArrayList<FileInfo> dirs) {
		ArrayList<String> delFileList = new ArrayList<String>();
		if (dirs == null || dirs.size() == 0 || !isDBEnable()) {
			L.e(tag, "deleteFileFormDirList exception");
			return delFileList;
		}
		// Reads and deletes run in one transaction. On an exception the deletes roll back, and the
		// list returned holds whatever paths were gathered before the failure.
		mDatabase.beginTransaction();
		try {
			for (FileInfo info : dirs) {
				// The paths are read before the delete below, since afterwards the bucket's rows
				// are gone.
				ArrayList<String> list = queryFileListFromDir(mContext, info);
				delFileList.addAll(list);

				// 删除文件的信息
				mDatabase.delete(TABLE_FILES.FILE_TABLE, TABLE_FILES.COLUMN_BUKCET_ID + "=?",
						new String[] { ScannerUtils.getBucketID(info.getmFilePath()) });
			}

			mDatabase.setTransactionSuccessful();
			L.i(tag, "删除文件夹数据成功！！");
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			mDatabase.endTransaction();
		}
		return delFileList;
	}

	/**
	 * 更新文件夹
	 * 
	 * @param
	 * @return
	 */
	public boolean updateDir(ArrayList<FileInfo> dirs) {
		if (dirs == null || dirs.size() == 0 || !isDBEnable()) {
			L.e(tag, "updateDir exception");
			return false;
		}
		// --------
		try {
			mDatabase.beginTransaction();
			ContentValues cv = new ContentValues();
			for (FileInfo info : dirs) {
				cv.clear();
				cv.put(TABLE_DIRS.COLUMN_DIR_PATH, info.getmFilePath());
				cv.put(TABLE_DIRS.COLUMN_DIR_MODIFIED_TIME, info.getmLastModifyTime());
				cv.put(TABLE_DIRS.COLUMN_FILE_COUNT, info.getmCount());

				// update() changes only rows that already exist; unlike replaceDir, a path not yet
				// in the table is not added.
				mDatabase.update(TABLE_DIRS.BUCKET_TABLE, cv, TABLE_DIRS.COLUMN_DIR_PATH + "=?",
						new String[] { info.getmFilePath() });
				L.i(tag, "update文件夹：" + info.getmFilePath());
			}
			mDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mDatabase.endTransaction();
		}
		// --------
		return true;
	}

	/**
	 * 查询所有的文件夹
	 * 
	 * @return
	 */
	public HashMap<String, FileInfo> queryAllDir() {
		HashMap<String, FileInfo> list = new HashMap<String, FileInfo>();

		if (!isDBEnable()) {
			L.e(tag, "数据库不可用！");
			return list;
		}
		// A null projection returns columns in table order, which the TABLE_DIRS index constants
		// follow.
		Cursor cursor = mDatabase.query(TABLE_DIRS.BUCKET_TABLE, null, null, null, null, null, TABLE_DIRS.DIR_ORDER_BY);
		if (cursor != null) {
			FileInfo info = null;
			try {
				while (cursor.moveToNext()) {
					info = new FileInfo();

					int count = cursor.getInt(TABLE_DIRS.COLUMN_FILE_COUNT_INDEX);
					String path = cursor.getString(TABLE_DIRS.COLUMN_DIR_PATH_INDEX);
					info.setmCount(count);
					info.setmFilePath(path);
					info.setmLastModifyTime(cursor.getLong(TABLE_DIRS.COLUMN_DIR_MODIFIED_TIME_INDEX));
					// Derives the type from the stored count: for example, a count of 3 gives
					// HAS_File_TYPE and a count of 0 gives NO_File_TYPE.
					if (count > 0) {
						info.setmType(FileInfo.HAS_File_TYPE);
					} else {
						info.setmType(FileInfo.NO_File_TYPE);
					}

					// Keyed by folder path, so callers can look a folder up directly.
					list.put(path, info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	public DBHelper(Context context, String dbPath) {
		// Kept so deleteFileFormDirList can pass it on to queryFileListFromDir.
		mContext = context;
		dirDBPath = dbPath;
		// Opens or creates the database at dbPath at once, so the instance is ready once
		// constructed.
		findDB();
	}
	
}
