package com.evvenix;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How the lists' pictures are loaded: kept in memory and on disk.
 */
public class GlobalDefine {

	public static final DisplayImageOptions gloablImageWhiteOption = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static final DisplayImageOptions recommendImageOption = gloablImageWhiteOption;

	public static final DisplayImageOptions topicImageOption = gloablImageWhiteOption;
}
