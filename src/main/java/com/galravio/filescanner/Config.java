package com.galravio.filescanner;

/**
 * 扫描器配置
 */
public class Config {

	/** 是否打印扫描日志 */
	public static boolean DEBUG = false;

	/** 是否打印jni调用的日志 */
	public static boolean JNI_DEBUG = false;

	/** 不需要扫描的目录，FilterUtil加载时读取 */
	public static String[] BLACK_LIST = new String[] {};

	/** 业务需要扫描的目录，优先于黑名单，FilterUtil加载时读取 */
	public static String[] WHITE_LIST = new String[] {};
}
