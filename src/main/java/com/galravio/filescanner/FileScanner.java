/*
 * Singleton front end that configures and launches local file scans. Setters push options into the
 * static FilterUtil and ScannerUtils state. The constructor opens the cache database through
 * LocalFileCacheManager and builds commonListener, which start() registers before choosing a full,
 * mount or incremental scan. commonListener relays begin and end events to the one listener set by
 * setScanListener and flips isScanfEnd, so isScanfEnd() reports whether the latest scan has
 * finished. getNewEntities reads scanned files through ScannerUtils and turns unseen paths into
 * caller objects with the EntityGenerator, which must be set first or the result is empty.
 */
package com.galravio.filescanner;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件扫描器，用来扫描本地文件。
 *
 * <p>此类整合了所有的配置项，并对外提供统一的调用方法。
 *
 * <p>使用之前，请先调用setEntityGenerator(EntityGenerator generator)设置实体生成器，
 * 本类使用工厂模式来获取需要的实体。
 */
public class FileScanner {

    private static final String TAG = "FileScanner";

    /**
     * Created by the first getInstance call; the context given then is kept for the life of the
     * process.
     */
    private static FileScanner instance;

    public boolean isScanfEnd() {
        return isScanfEnd;
    }

    /**
     * When false, start() always runs a full scan whatever mode was requested.
     */
    private boolean mAutoScan = true;
    private Context mContext;
    private EntityGenerator mEntityGenerator;
    private FilterUtil.IDirFilter dirFilter;
    private FilterUtil.IFileFilter fileFilter;
    /**
     * One-shot mode requested by setScanMode; start() reads it and then resets it to
     * SCANMODE_DEFUALT, so each request affects only the next scan.
     */
    private int mScanMode = SCANMODE_DEFUALT;
    /**
     * Mode actually chosen by the last start(), returned by getScanMode().
     */
    private int currentScanMode = SCANMODE_DEFUALT;
    List mlisteners = new ArrayList();

    public static final int SCANMODE_DEFUALT = -1;
    public static final int SCANMODE_ALL = 1;
    public static final int SCANMODE_MOUNT = 2;
    public static final int SCANMODE_ADD = 3;
    private LocalFileCacheManager.ScannerListener commonListener;
    private LocalFileCacheManager.ScannerListener scanListener;
    /**
     * Set to false when a scan begins and true when it ends; it is false before any scan has run.
     */
    private boolean isScanfEnd;

    private FileScanner(Context context) {
        mContext = context;
        // The cache database file lives in the app's database directory, resolved from the given
        // context.
        LocalFileCacheManager.getInstance().init(context, context.getDatabasePath("filescanner.db").getPath());
        // Both callbacks pass true to mScannerListener whatever flag they receive.
        commonListener = new LocalFileCacheManager.ScannerListener() {
            @Override
            public void onScanBegin(boolean fullScan) {
                L.e(TAG, "onScanBegin");
                isScanfEnd = false;
                if(mScannerListener != null){
                    mScannerListener.onScanBegin(true);
                }
            }

            @Override
            public void onScanEnd(boolean success) {
                L.e(TAG, "onScanEnd22222");
                if(mScannerListener != null){
                    mScannerListener.onScanEnd(true);
                }
                // Set only after the outer onScanEnd returns, so code inside that callback still
                // sees isScanfEnd() as false.
                isScanfEnd = true;
            }
        };
    }

    /**
     * Only one outer listener is kept; a later setScanListener replaces the earlier one, and null
     * stops the forwarding.
     */
    LocalFileCacheManager.ScannerListener mScannerListener;
    public void setScanListener(LocalFileCacheManager.ScannerListener l){
        mScannerListener = l;
    }

    /**
     * Once the instance exists, later calls ignore their context argument.
     */
    public static FileScanner getInstance(Context context) {
        if (null == instance) {
            instance = new FileScanner(context);
        }
        return instance;
    }

    private void setCommonListener(LocalFileCacheManager.ScannerListener l) {
        LocalFileCacheManager.getInstance().setCommonListener(l);
    }

    /**
     * Unlike setScanListener, these listeners go straight to LocalFileCacheManager and do not pass
     * through commonListener.
     */
    public void addScanListener(LocalFileCacheManager.ScannerListener l) {
        LocalFileCacheManager.getInstance().addScanListener(l);
    }

    public void clearAllData() {
        ScannerUtils.clearAllData(mContext);
    }

    /**
     * 获得本次扫描的新实体<br>
     * 比较map中不存在的实体，并返回
     * 此接口对象使用.
     *
     * @param map 需要比较的map
     * @return 新的实体
     */
    public List getNewEntities(HashMap map) {
        List<Object> newEntities = new ArrayList<Object>();
        // On first use this runs a full recursive directory walk on the caller's thread, because
        // queryAllFiles fills its cached directory list lazily; it then lists the files of every
        // cached directory.
        List<FileInfo> newFiles = ScannerUtils.queryAllFiles(mContext);
        if (null != newFiles) {
            L.d(TAG, "all files in scan table: " + newFiles.size());
            if (newFiles != null) {
                for (FileInfo fileInfo : newFiles) {
                    String file = fileInfo.getmFilePath();
                    // Without a generator no entity is produced, so the method returns an empty
                    // list.
                    if (mEntityGenerator != null) {
                        // Example: if the scan table holds /sdcard/a.jpg and /sdcard/b.jpg and the
                        // map has the key /sdcard/a.jpg, only b.jpg goes to the generator. Keys
                        // are compared by exact path string.
                        if (map.get(file) == null) {
                            Object entity = mEntityGenerator.generator(file);
                            if (entity == null) {
                                continue;
                            }
                            newEntities.add(entity);
                        }
                    }
                }
            }
        }
        L.d(TAG, "getNewEntities size: " + newEntities.size());
        return newEntities;
    }

    /**
     * 获得扫描模式
     */
    public int getScanMode() {
        return currentScanMode;
    }

    public boolean isDebug() {
        return Config.DEBUG;
    }

    public boolean isNeedToScanAll() {
        return ScannerUtils.isNeedToScanAll(mContext);
    }

    /**
     * 停止扫描并重置扫描状态
     */
    public void reset() {
        // stop() only raises the FilterUtil stop flag. The cache manager and then the active
        // scanner implementation are reset after it.
        stop();
        ScannerUtils.reset(mContext);
        ScannerWrapper.reset();
    }

    /**
     * 设置是否在主线程中回调监听
     */
    public void setCallBackInMainThread(boolean callBackInMainThread) {
        LocalFileCacheManager.getInstance().setCallBackInMainThread(callBackInMainThread);
    }

    public void setDebug(boolean debug) {
        Config.DEBUG = debug;
        Config.JNI_DEBUG = debug; // 是否jni调用的log
    }

    /**
     * 设置目录过滤器。增加目录合理性的判断逻辑
     */
    public void setDirFilter(FilterUtil.IDirFilter dirFilter) {
        FilterUtil.setDirFilter(dirFilter);
    }

    /**
     * 设置实体生成器
     */
    public void setEntityGenerator(EntityGenerator generator) {
        this.mEntityGenerator = generator;
    }

    /**
     * 设置文件过滤器。<br>
     * 1，增加文件合理性的判断逻辑<br>
     * 2，根据业务扫描所需文件<br>
     */
    public void setFileFilter(FilterUtil.IFileFilter fileFilter) {
        FilterUtil.setFileFilter(fileFilter);
    }

    /**
     * 设置是否忽略含有.nomedia的目录
     */
    public void setIgnoreNomedia(boolean ignoreNomediaDir) {
        FilterUtil.setFilterNomediaDir(ignoreNomediaDir);
    }

    public void setIsAutoScan(boolean autoScan) {
        mAutoScan = autoScan;
    }

    /**
     * 设置目录最大扫描深度
     */
    public void setMaxDirDepth(int depth) {
        FilterUtil.setMaxDirDepth(depth);
    }

    /**
     * 设置扫描模式
     */
    public void setScanMode(int mode) {
        mScanMode = mode;
    }

    /**
     * 设置mount扫描目录
     */
    public void setMountPath(String[] secondPath) {
        ScannerUtils.setMountPath(secondPath);
    }

    /**
     * 设置需要扫描的文件类型
     */
    public void setSupportedFileTypes(List<String> types) {
        // Types must be upper case and without the leading dot, for example "JPG", because
        // FilterUtil.isSupportType upper-cases the path and matches "." plus each type at its end.
        // The list must not be null.
        FilterUtil.setSupportedFileTypes(types.toArray(new String[types.size()]));
    }

    /**
     * 设置白名单目录。
     *
     * @param whiteList 业务需要的扫描的目录
     */
    public void setWhiteListDir(String[] whiteList) {
        FilterUtil.setWhiteList(whiteList);
    }

    /**
     * 获取扫描进度百分比
     */
    public int getScanedDirPercent(Context context) {
        return LocalFileCacheManager.getInstance().getScanedDirPercent();
    }

    /**
     * 获取当前扫描到的目录
     */
    public String getCurrentScanDir() {
        return LocalFileCacheManager.getInstance().getCurrentDir();
    }

    public void start() {
        L.d(TAG, "---------------start Scan --------------: " + Thread.currentThread().getName() + " id: " + Thread.currentThread().getId());
        // Registered on every start so the cache manager reports to this object's relay listener.
        setCommonListener(commonListener);
        try {
            boolean isScanAll = isNeedToScanAll();
            L.d(TAG, "isNeedScanAll: " + isScanAll + " mAutoScan : " + mAutoScan + " mScanMode : " + mScanMode);
            // Any one of the three conditions forces a full scan. Trace: with autoScan true,
            // isNeedToScanAll false and setScanMode(SCANMODE_MOUNT), this test fails and a mount
            // scan starts; the next start() finds SCANMODE_DEFUALT and runs an incremental scan.
            if (isScanAll
                    || !mAutoScan // 不是自动扫描
                    || mScanMode == SCANMODE_ALL) // 手动扫描，全盘扫描
            {
                //异步全局扫描
                L.e(TAG, "全盘扫描--------------------");
                currentScanMode = SCANMODE_ALL;
                ScannerUtils.scanAllDirAsync(mContext);
            } else if (mScanMode == SCANMODE_MOUNT) // 手动扫描，mount扫描
            {
                //Mount扫描
                L.e(TAG, "Mount扫描--------------------");
                currentScanMode = SCANMODE_MOUNT;
                ScannerUtils.updateMountDirAsync(mContext);
            } else {
                //增量扫描
                L.e(TAG, "增量扫描--------------------");
                currentScanMode = SCANMODE_ADD;
                ScannerUtils.updateAllDirAsync(mContext);
            }
            // 结束后还原
            mScanMode = SCANMODE_DEFUALT;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "updateAlbumData ERROR!!");
        } catch (Error e) {
            L.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only raises FilterUtil's stop flag; no scanner implementation is called from here.
     */
    public void stop() {
        L.w(TAG, "stop scan task!");
        FilterUtil.stop();
    }

    /**
     * Maps a scanned file path to a caller-defined object; returning null leaves that path out of
     * getNewEntities.
     */
    public interface EntityGenerator {
        Object generator(String path);
    }

}
