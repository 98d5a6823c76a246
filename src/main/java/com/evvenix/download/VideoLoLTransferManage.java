/*
 * Migrates videos from the legacy offline-download store into the newer download manager. Each
 * cached video is matched to its legacy metadata by item id, and the match produces a
 * VideoDownloadInfo. The legacy files in the video's directory are then renamed to the new naming
 * scheme, and m3u8 playlists are rewritten to point at local paths. Videos not already recorded by
 * video id are then registered as download info, and unfinished ones are also queued as download
 * tasks. The legacy index files are removed only when something was migrated and nothing failed.
 */
package com.evvenix.download;

import android.text.TextUtils;

import com.evvenix.cf.GlobalDefine;
import com.evvenix.cf.GlobalFunction;
import com.evvenix.component.ComponentContext;
import com.evvenix.component.controler.VideoDownloadInfoDataManager;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.db.table.DownloadInfoTable;
import com.evvenix.dowaload.multiplex.FileDownload;
import com.evvenix.dowaload.multiplex.download.DownloadTask;
import com.evvenix.model.GameVideoModel;
import com.evvenix.support.component.m3u8.parse.M3U8Parser;
import com.evvenix.support.component.m3u8.parse.ParseException;
import com.evvenix.support.component.m3u8.parse.SbrM3U8;
import com.evvenix.support.component.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoLoLTransferManage {

	/**
	 * File names the legacy store used inside each video directory; the migration renames them to
	 * names built from the video id.
	 */
	private static final String OLD_FILE_MP4_UNFINISH_NAME = "index.download";

	private static final String OLD_FILE_M3U8_UNFINISH_NAME = "m3u8.dl";

	private static final String OLD_FILE_MP4_NAME = "index.mp4";

	private static final String OLD_FILE_M3U8_NAME = "index.m3u8";

	private static final String OLD_FILE_M3U8_NAME_SUFIX = ".ts";

	/**
	 * Must run before the legacy index files are deleted, since it reads both the cached video
	 * list and the legacy metadata map.
	 */
	public static void transfeVideoData() {
		try {

			ArrayList<GameVideoModel.GameVideoMasterModel> downloadAllVideos = DownloadCacheComponent.getDownloadAllVideos();

			HashMap<String, OfflineDownloadManager.OfflineMetaData> oldVideos = OfflineDownloadManager.loadOfflineMetaData();

			// With a null or empty cached list nothing is migrated and the legacy index files are
			// left in place.
			if (downloadAllVideos != null && downloadAllVideos.size() > 0) {
				VideoDownloadInfo videoDownloadInfo = null;
				boolean migrated = false, failed = false;
				for (int i = 0; i < downloadAllVideos.size(); i++) {
					try {
						videoDownloadInfo = new VideoDownloadInfo();

						videoDownloadInfo.setName(downloadAllVideos.get(i).getTitle());
						videoDownloadInfo.setURL(downloadAllVideos.get(i).getVideo_url());
						videoDownloadInfo.mImageUrl = downloadAllVideos.get(i).getPic_url();
						// The lookup uses the full item id, while the new record uses only its
						// first part; a video with no legacy metadata is skipped and gets no
						// record.
						OfflineDownloadManager.OfflineMetaData offData = oldVideos.get(downloadAllVideos.get(i).getItem_id());

						if (offData != null) {
							videoDownloadInfo.mTotalSize = offData.mTotalFileSize;
							videoDownloadInfo.mDownloadSize = offData.mCurFileSize;
							// mFlag 1 marks an m3u8 download and 0 an mp4; any other file type
							// keeps the default flag and goes down the mp4 path below.
							if (OfflineDownloadManager.DOWNLOAD_FILE.DL_M3U8 == offData.mFileType) {
								videoDownloadInfo.mFlag = 1;
							} else if (OfflineDownloadManager.DOWNLOAD_FILE.DL_MP4 == offData.mFileType) {
								videoDownloadInfo.mFlag = 0;
							}
							// State 2 is used for unfinished downloads, and 3 is set below for
							// completed ones.
							videoDownloadInfo.mState = 2;
							String itemId = downloadAllVideos.get(i).getItem_id();
							// The video id is the text before the first underscore; for example,
							// "123_45" gives "123".
							String itemids[] = new String[2];
							if (!TextUtils.isEmpty(itemId)) {
								itemids = itemId.split("_");
							}

							videoDownloadInfo.mVideoId = itemids[0];

							if (videoDownloadInfo.mFlag == 1) {
								GlobalFunction.getOfflineFileFullPath(OLD_FILE_M3U8_NAME, offData.mOfflineCatalog);
							} else {
								GlobalFunction.getOfflineFileFullPath(OLD_FILE_MP4_NAME, offData.mOfflineCatalog);
							}

							// This has no trailing slash, so every file under it is joined with
							// "/".
							String newFilePath = GlobalDefine.VIDEO_DIR + videoDownloadInfo.mVideoId;

							if (OfflineDownloadManager.DOWNLOAD_FILE.DL_MP4 == offData.mFileType) {
								videoDownloadInfo.mPath = GlobalDefine.VIDEO_DIR + videoDownloadInfo.mVideoId + "/";
							} else {
								videoDownloadInfo.mPath = GlobalDefine.VIDEO_DIR + videoDownloadInfo.mVideoId + "/";
							}
							// The task is built before the state and renames are settled; the m3u8
							// branch adds type and playlist name to it later.
							DownloadTask task = new DownloadTask(videoDownloadInfo.mVideoUrl, videoDownloadInfo.mVideoId, newFilePath, videoDownloadInfo.mTotalSize, null, videoDownloadInfo.mFlag, null, videoDownloadInfo);
							if (OfflineDownloadManager.DOWNLOAD_STATE.DL_COMPLETE == offData.mDownLoadState) {
								videoDownloadInfo.mState = 3;
								if (OfflineDownloadManager.DOWNLOAD_FILE.DL_MP4 == offData.mFileType) {
									// A completed mp4 drops its extension; for example,
									// ".../123/index.mp4" becomes ".../123/123".
									FileUtils.renameFile(newFilePath + "/" + OLD_FILE_MP4_NAME, newFilePath + "/" + videoDownloadInfo.mVideoId);

								} else if (OfflineDownloadManager.DOWNLOAD_FILE.DL_M3U8 == offData.mFileType) {

									// A completed playlist is renamed to "<id>.m3u8" and then
									// rewritten in place so its proxy URLs become local paths.
									String oldFilePath = newFilePath + "/" + OLD_FILE_M3U8_NAME;
									String newM3u8Path = newFilePath + "/" + videoDownloadInfo.mVideoId + ".m3u8";

									FileUtils.renameFile(oldFilePath, newM3u8Path);

									String strM3U8fromFile = getM3u8FromOfflineFile(newM3u8Path);
									saveOfflineFileFromString(newM3u8Path, strM3U8fromFile);

								}

							} else {
								videoDownloadInfo.mState = 2;

								if (OfflineDownloadManager.DOWNLOAD_FILE.DL_MP4 == offData.mFileType) {
									// An unfinished mp4 keeps its partial data under "<id>.vtmp".
									FileUtils.renameFile(newFilePath + "/" + OLD_FILE_MP4_UNFINISH_NAME, newFilePath + "/" + videoDownloadInfo.mVideoId + ".vtmp");

								} else if (OfflineDownloadManager.DOWNLOAD_FILE.DL_M3U8 == offData.mFileType) {
									String unfinishedPlaylist = null;
									// The unfinished playlist is read before the rename below
									// moves it away from its legacy name.
									unfinishedPlaylist = com.evvenix.dowaload.multiplex.download.extension.FileUtils.openLocalFile(ComponentContext.getContext(), newFilePath, OLD_FILE_M3U8_UNFINISH_NAME);

									String oldFilePath = newFilePath + "/" + OLD_FILE_M3U8_UNFINISH_NAME;
									String newM3u8Path = newFilePath + "/" + videoDownloadInfo.mVideoId + ".m3u8";
									FileUtils.renameFile(oldFilePath, newM3u8Path);
									if (!TextUtils.isEmpty(unfinishedPlaylist)) {
										SbrM3U8 m3u8 = null;
										try {
											// A ParseException skips the segment renames, but the
											// playlist is still renamed and rewritten afterwards.
											m3u8 = M3U8Parser.string2SbrM3U8(unfinishedPlaylist, "");
											if (m3u8 != null && m3u8.elements.size() > 0) {

												// rename the already downloaded local segments until the first remote one
												for (int j = 0; j < m3u8.elements.size(); j++) {
													String filePathOnServer = m3u8.elements.get(j).uri.toString();
													// A segment counts as already downloaded when its
													// uri is non-empty and not an "http" URL. The loop
													// stops at the first remote one, so for local,
													// local, http only "0.ts" and "1.ts" become "0.az"
													// and "1.az".
													boolean isNeedRename = !TextUtils.isEmpty(filePathOnServer) && !filePathOnServer.startsWith("http");
													if (isNeedRename) {
														String oldSegmentPath = newFilePath + "/" + j + OLD_FILE_M3U8_NAME_SUFIX;
														String newSegmentPath = newFilePath + "/" + j + ".az";

														FileUtils.renameFile(oldSegmentPath, newSegmentPath);
													} else {
														break;
													}
												}
											}
										} catch (ParseException e) {

										}

									}

									String strM3U8fromFile = getM3u8FromOfflineFile(newM3u8Path);
									saveOfflineFileFromString(newM3u8Path, strM3U8fromFile);
									// Only unfinished m3u8 tasks get a video type and playlist
									// name.
									task.setVideoType(String.valueOf(videoDownloadInfo.mFlag));
									task.setM3U8FileName(videoDownloadInfo.mVideoId + ".m3u8");

								}
							}
							task.setNeedNotification(true);
							// A video already recorded by id is neither queued nor added again, so
							// repeated runs do not create duplicates.
							boolean bIsDownload = DownloadInfoTable.isDownloadedByVideoId(videoDownloadInfo.getmVideoId());
							if (!bIsDownload) {

								// Completed videos are only recorded; just unfinished ones are
								// handed to the download manager.
								if (videoDownloadInfo.mState != 3) {
									FileDownload.getDownloadManager().addTask(task, false);
									FileDownload.getDownloadManager().addTaskObserver(VideoDownloadInfoDataManager.getInstance());
								}
								VideoDownloadInfoDataManager.getInstance().addDownloadInfo(videoDownloadInfo);
								migrated = true;
							}

						}

					} catch (Exception ex) {
						// A failure stops only this video's migration; the loop goes on, and the
						// flag keeps the legacy index files for a later attempt.
						failed = true;
						ex.printStackTrace();
					}

				}

				// The legacy index files are deleted only when no video failed, so a failed one
				// is migrated again on the next run.
				if (migrated && !failed) {
					File itemIndexFile = new File(GlobalDefine.LOAD_OFFLINE_ITEM_PATH);
					itemIndexFile.delete();

					File mapIndexFile = new File(GlobalDefine.LOAD_OFFLINE_MAP_PATH);
					mapIndexFile.delete();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Returns the whole file as a string, or null if it cannot be opened or read.
	 */
	public static String getStringFromOfflineFile(final String fileName) {
		String strJson = null;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			strJson = GlobalFunction.convertStreamToString(fis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * Writes the string with the platform's default charset, replacing any earlier content;
	 * errors, including a null string, are only logged.
	 */
	public static void saveOfflineFileFromString(final String fileName, final String strFile) {
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			fos.write(strFile.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the playlist line by line, turning local-proxy URLs into local file paths and ending
	 * every line with CRLF. Returns null if the file cannot be opened; on a read error it returns
	 * the lines read so far.
	 */
	public static String getM3u8FromOfflineFile(final String fileName) {
		String strFile = null;
		try {
			InputStream localIS = new FileInputStream(fileName);
			BufferedReader localReader = new BufferedReader(new InputStreamReader(localIS));
			StringBuilder localBuilder = new StringBuilder();
			String localTempStr = null;
			try {
				while ((localTempStr = localReader.readLine()) != null) {

					if (localTempStr.contains("http://localhost:18888")) {
						localTempStr = localTempStr.replaceAll("http://localhost:18888", GlobalDefine.VIDEO_DIR);
						String[] strs = localTempStr.split("\\?");
						if (strs != null && strs.length > 0) {
							localTempStr = strs[0];
						}

					}
					// Lines without the proxy prefix, such as playlist tags and remote URLs, are
					// kept unchanged.
					localBuilder.append(localTempStr).append("\r\n");
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					localIS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			strFile = localBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strFile;
	}
}
