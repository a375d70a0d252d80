/*
 * Carries one scanned entry, either a file with its size and modified time or a folder with its
 * file count and type. DBHelper builds these from rows and reads their fields when writing rows.
 */
package com.galravio.filescanner;

public class FileInfo {
	private int mCount;
	private String mFilePath;
	private long mFileSize;
	private long mLastModifyTime;
	/**
	 * Defaults to NO_File_TYPE; DBHelper.queryAllDir sets HAS_File_TYPE when the folder count is
	 * above zero.
	 */
	private int mType = NO_File_TYPE;

	public static final int HAS_File_TYPE = 1;
	public static final int NO_File_TYPE = 0;
	
	
	public FileInfo() {
		
	}
	
	public FileInfo(int count, String path, long size, long date, int type) {
		mCount = count;
		mFilePath = path;
		mFileSize = size;
		mLastModifyTime = date;
		mType = type;
	}
	
	/**
	 * Identity is the path alone: size, time, count and type are ignored. A null path is never
	 * equal to anything, even another null path.
	 */
	public boolean equals(FileInfo other) {
		if ((other == null) || (mFilePath == null))
			return false;
		return mFilePath.equals(other.mFilePath);
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

	public String getmFilePath() {
		return mFilePath;
	}

	public void setmFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	public long getmFileSize() {
		return mFileSize;
	}

	public void setmFileSize(long mFileSize) {
		this.mFileSize = mFileSize;
	}

	public long getmLastModifyTime() {
		return mLastModifyTime;
	}

	public void setmLastModifyTime(long mLastModifyTime) {
		this.mLastModifyTime = mLastModifyTime;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	@Override
	public String toString() {
		return "FileInfo{" + "mFilePath='" + mFilePath + '\'' + ", mFileSize=" + mFileSize + ", mLastModifyTime="
				+ mLastModifyTime + ", mType=" + mType + ", mCount=" + mCount + '}';
	}

}
