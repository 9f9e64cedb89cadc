/*
 * Gathers the files in the app log directory and in the internal and external crash directories,
 * then zips them into one archive and reports the archive path to a listener. createZipLogFile
 * starts a new thread that calls createZipFile. ZipUtils then writes one entry per file and
 * descends into any directories it finds.
 */
package com.sina.sinavideo.util;

import android.content.Context;

import com.sina.sinavideo.core.v2.util.VDFileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileLogManager {
	public static final String ZIP_NAME = "sinavideolog.zip";
	public static final String ZIP_DIR = "zipfiles";
	public static final String TAG = FileLogManager.class.getSimpleName();

	private Context mContext;

	public FileLogManager(Context context) {
		mContext = context;
	}

	/**
	 * 创建压缩文件
	 * 
	 * @param listener
	 *            回调
	 */
	public void createZipLogFile(final ZipListener listener) {
		// The listener is called on this worker thread, not the UI thread, and receives null when
		// no files were found.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String file = createZipFile();
				if (listener != null) {
					listener.onFileZiped(file);
				}
			}
		}).start();
	}

	/**
	 * @return 返回文件绝对路径
	 */
	private String createZipFile() {
		ArrayList<File> fileList = new ArrayList<File>();
		// 搜集日志文件
		ArrayList<File> files = fileList(new File(VDFileUtil.getInstance()
				.getLogPath()));
		if (files != null) {
			fileList.addAll(files);
		}

		// 崩溃文件
		files = fileList(new File(mContext.getFilesDir(), "crash"));
		if (files != null) {
			fileList.addAll(files);
		}

		// getExternalFilesDir returns null when external storage is unavailable; fileList passes
		// that null on, and it is skipped below.
		files = fileList(mContext.getExternalFilesDir("crash"));
		if (files != null) {
			fileList.addAll(files);
		}
		String filepath = null;
		if (fileList.size() != 0) {
			File outputFile;
			// Prefers external storage and falls back to the internal files directory; an archive
			// of the same name is overwritten.
			File dir = mContext.getExternalFilesDir(ZIP_DIR);
			if (dir == null) {
				dir = new File(mContext.getFilesDir(), ZIP_DIR);
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			outputFile = new File(dir, ZIP_NAME);
			try {
				ZipUtils.zipFiles(fileList, outputFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The path is returned whether or not zipFiles threw, since the IOException is caught
			// above.
			filepath = outputFile.getAbsolutePath();
		}
		return filepath;
	}

	/**
	 * Returns only the direct children of dir: a directory that cannot be listed yields an empty
	 * list, and a null dir yields null.
	 */
	private ArrayList<File> fileList(File dir) {
		if (dir == null) {
			return null;
		}
		ArrayList<File> myFileList = new ArrayList<File>();
		File[] listfiles = dir.listFiles();
		if (listfiles != null) {
			for (File file : listfiles) {
				myFileList.add(file);
			}
		}
		return myFileList;
	}

	public static class ZipUtils {
		private static final int BUFF_SIZE = 1024 * 1024; // 1M
															// Byte

		public static void zipFiles(Collection<File> resFileList, File zipFile)
				throws IOException {
			ZipOutputStream zipout = new ZipOutputStream(
					new BufferedOutputStream(new FileOutputStream(zipFile),
							BUFF_SIZE));
			for (File resFile : resFileList) {
				zipFile(resFile, zipout, "");
			}
			zipout.close();
		}

		/**
		 * 递归压缩
		 */
		private static void zipFile(File resFile, ZipOutputStream zipout,
				String rootpath) throws IOException {
			// Joins entry names with File.separator, so a top-level file is stored under its bare
			// name and a file inside a collected directory d as d/name.
			rootpath = rootpath
					+ (rootpath.trim().length() == 0 ? "" : File.separator)
					+ resFile.getName();
			try {
				// Re-encodes the name by reading its ISO-8859-1 bytes as GB2312; if either charset
				// is unsupported, the name is left unchanged.
				rootpath = new String(rootpath.getBytes("8859_1"), "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (resFile.isDirectory()) {
				File[] fileList = resFile.listFiles();
				for (File file : fileList) {
					zipFile(file, zipout, rootpath);
				}
			} else {
				// Each file gets its own 1 MB read buffer.
				byte buffer[] = new byte[BUFF_SIZE];
				BufferedInputStream in = null;
				try {
					in = new BufferedInputStream(new FileInputStream(resFile),
							BUFF_SIZE);
					zipout.putNextEntry(new ZipEntry(rootpath));
					int realLength;
					while ((realLength = in.read(buffer)) != -1) {
						zipout.write(buffer, 0, realLength);
					}
					zipout.flush();
				} catch (IOException e) {
					e.printStackTrace();
					// Rethrows as a plain IOException carrying only the message, which ends
					// zipFiles and skips the remaining files.
					throw new IOException(e.getMessage());
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// closeEntry runs even after a failed read, so the stream is not left inside
					// an open entry.
					try {
						zipout.closeEntry();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public interface ZipListener {
		void onFileZiped(String path);
	}
}
