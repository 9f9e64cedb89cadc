/*
 * Describes one video download and plugs it into the generic DownloadInfo flow. Before
 * downloading, it resolves the real media URL from the video id through VideoPlayUrlParser. It
 * then builds the target file path under rootPath and the app folder, and persists its state
 * through the application-wide VideoDownloadOperator. Persistence is keyed by vid, or by vid plus
 * unitId, so those two fields must be set before the manager calls any of these hooks.
 */
package com.sina.sinavideo.logic.mine.offline.model;

import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.sina.sinavideo.VideoApplication;
import com.sina.sinavideo.core.exception.DownloadException;
import com.sina.sinavideo.core.simpledownload.DownloadInfo;
import com.sina.sinavideo.core.simpledownload.DownloadManager;
import com.sina.sinavideo.core.v2.http.stack.HttpStack;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.core.v2.util.math.VDMD5Util;
import com.sina.sinavideo.db.operator.VideoDownloadOperator;
import com.sina.sinavideo.logic.mine.offline.parser.VideoPlayUrlParser;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class VideoDownloadInfo extends DownloadInfo {
	private static final String TAG = "VideoDownloadInfo";

	private static final String VIDEO_SPLIT = "/";

	private static final String VIDEO_FILE_SPLIT = ".";
	private static final String VIDEO_DEFAULT_FILE_SUFF = ".mp4";
	public static final String SAVE_DIR_NAME = "Android/data/com.sina.sinavideo";
	private static final String RESPONSE_XML = "xml";
	private static final String RESPONSE_HTM = "htm";
	private static final String ACCEPT_ENCODING = "gzip";

	public String vid;
	public String unitId;
	public String videoName;
	public String imageUrl;
	// 节目描述
	public String videoDesc;
	public String videoSeriesId;
	public String videoSeriesName;
	// 是否已看
	public int hasSaw;
	// 下载根目录
	public String rootPath;
	private VideoDownloadOperator mOperator;

	/**
	 * An empty or missing content type passes; an XML type fails with code 5 and an HTML type with
	 * code 7, so a page served instead of media stops the download.
	 */
	@Override
	protected void checkContentType(String contentType) throws DownloadException {
		VDLog.d(TAG, "checkVideoStream connection.getContentType() === " + contentType);

		if (!TextUtils.isEmpty(contentType)) {
			if (contentType.indexOf(RESPONSE_XML) > -1) {// video is xml
				throw new DownloadException(5,
						"视频转换失败 : " + contentType);
			}
			if (contentType.indexOf(RESPONSE_HTM) > -1) {// video is html
				throw new DownloadException(7, "没网络，请正确连接wifi : "
						+ contentType);
			}
		}
	}
	
	@Override
	protected void initDownload(HttpStack httpStack, NetworkInfo networkInfo) throws Exception {
		// Resolution only runs while downloadUrl is empty, so a record restored with a saved URL
		// skips the network request.
		if (TextUtils.isEmpty(downloadUrl)) {
		/** request the file, get downloadUrl */
		int netType = networkInfo == null ? -1 : networkInfo.getType();
		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();
		VideoPlayUrlParser parser = VideoApplication.getInstance().mParser;
		// Without a parser the vid itself is requested as the URL; downloadUrl then stays null and
		// the check below always throws code 6.
		String url = parser == null ? vid : parser.obtainUrl(vid);
		HttpResponse response = httpStack.exectueRequest(proxyHost,
				proxyPort, netType, null, url);
		// 获取HTTP响应码
		int responseCode = response.getStatusLine().getStatusCode();
		VDLog.d(TAG, "intiDownload get downloadUrl connection.getResponseCode() === " + responseCode);

		// Any status other than 200, redirects included, aborts with code 1 before the body is
		// read.
		if (responseCode != java.net.HttpURLConnection.HTTP_OK) {
			throw new DownloadException(1,
					"when get downloadUrl, server no response !");
		}
		
		JSONObject jsonObject = null;
		// 获取到服务端返回的数据
		String downloadUrl = null;
		 if (parser != null) {
			 Header encodingHeader = response.getFirstHeader("Content-Encoding");
			
			 StringBuilder builder = new StringBuilder();
			 // A gzip Content-Encoding header selects the decompressing parse; any other or absent
			 // encoding is read as plain text.
			 if ((encodingHeader != null) && (encodingHeader.getValue().equalsIgnoreCase(ACCEPT_ENCODING))) {
				 jsonObject = parser.parseGzip(response.getEntity(), builder);
			 } else {
				 jsonObject = parser.parse(response.getEntity(), builder);
			 }
			 // The builder's collected text is not used here and is only cleared after parsing.
			 int len = builder.length();
			 if (len > 0) {
				 builder.delete(0, len);
			 }
			 downloadUrl = parser.getDownloadUrl(jsonObject);
		 }
		VDLog.d(TAG, "intiDownload downloadUrl === " + downloadUrl);
		
		if (TextUtils.isEmpty(downloadUrl)) {
			throw new DownloadException(6,	" downloadUrl is empty !");
		}
		// save downloadUrl
		this.downloadUrl = downloadUrl;
		// set fileSize and downLoadSize
		this.fileSize = 0;
		this.downloadSize = 0;
		// save current state
		this.saveCurrentState();
	}
}

	@Override
	protected boolean canDownload() {
		return true;
	}

	@Override
	protected void downloadFinish() {
		// Marks the finished video as seen; hasSaw is stored by the operator along with the
		// record.
		hasSaw = 1;
	}

	@Override
	protected void checkFileExists() {
		// Creates rootPath/Android/data/com.sina.sinavideo, parent folders included, so that
		// setFileName can place the file there.
		File serviceFile = new File(rootPath + File.separator
				+ SAVE_DIR_NAME);
		if (!serviceFile.exists()) {
			serviceFile.mkdirs();
		}
	}

	/**
	 * The extension comes from the text after the first slash of the MIME suffix: with name
	 * "Clip", suffix "video/mp4" gives "Clip.mp4", while "mp4" or an empty suffix falls back to
	 * ".mp4". A missing name uses the MD5 of downloadUrl with no extension.
	 */
	@Override
	protected void setFileName(String suffix) {
		StringBuilder builder = new StringBuilder();

		if (TextUtils.isEmpty(videoName)) {
			builder.append(VDMD5Util.getMD5(downloadUrl));
		} else {
			builder.append(videoName);
			if (!TextUtils.isEmpty(suffix)) {
				int index = suffix.indexOf(VIDEO_SPLIT);
				if (index > -1) {
					builder.append(VIDEO_FILE_SPLIT).append(
							suffix.substring(index + VIDEO_SPLIT.length()));
				} else {
					builder.append(VIDEO_DEFAULT_FILE_SUFF);
				}

			} else {
				builder.append(VIDEO_DEFAULT_FILE_SUFF);
			}
		}

		String newName = formatName(builder.toString());
		builder.delete(0, builder.length());

		builder.append(rootPath).append(File.separator).append(SAVE_DIR_NAME)
				.append(File.separator).append(newName);
		
		setFullDir(builder.toString());
	}

	/**
	 * 转换名字
	 * 
	 * @param videoName
	 *            源文件名
	 * @return 转换后名字
	 */
	private static String formatName(String videoName) {
		// Quotes, colons and both slashes become safe look-alike characters, so "a/b:c" turns into
		// "a／b：c" and stays one file inside the download folder.
		String desFileName = videoName.replaceAll("\"", "'");
		// 视频名字中特殊符号替换
		desFileName = desFileName.replaceAll(":", "：");
		// 路径分隔符替换，文件名只作为下载目录下的一级
		desFileName = desFileName.replace("/", "／").replace("\\", "＼");
		// A bare "." or ".." would name the folder itself or its parent, so their dots become
		// full-width dots.
		if (".".equals(desFileName) || "..".equals(desFileName)) {
			desFileName = desFileName.replace(".", "．");
		}

		return desFileName;
	}

	@Override
	protected void saveCurrentState() {
		// Differs from save() only in the flag passed to saveOrUpdate; this path is the one the
		// base download flow calls.
		VideoApplication.getInstance().mOperator.saveOrUpdate(this, false);
	}
	
	public void save() {
		VideoApplication.getInstance().mOperator.saveOrUpdate(this, true);
	}
	
	@Override
	protected DownloadInfo checkDownloadInfo() {
		VideoDownloadOperator operator = VideoApplication.getInstance().mOperator;
		// Returns the stored record for this vid and unitId; when none exists it inserts this
		// object and still returns null.
		DownloadInfo downInfo = operator.getDownloadInfo(vid, unitId);
		if (downInfo == null) {
			operator.saveOrUpdate(this, true);
		}
		return downInfo;
	}
	
	@Override
	protected void saveCurrentProgress(int state) {
		// Writes only the byte count and state, keyed by vid, which is lighter than a full
		// saveOrUpdate of every field.
		VideoApplication.getInstance().mOperator.update(vid, downloadSize, state);
	}

	@Override
	protected void deleteInfoByTag() {
		VideoApplication.getInstance().mOperator.deleteInfoByTag(vid);
	}

	public static String getDownloadPath() {
		return DownloadManager.getInstance().getDownloadPath()
				+ File.separator + SAVE_DIR_NAME;
	}

	public static String getDownloadBriefPath() {
		return DownloadManager.getInstance().getDownloadPath();
	}

	/**
	 * Needs at least one byte downloaded: fileSize 100 with 100 bytes gives true, but 0 of 0 gives
	 * false.
	 */
	public boolean isDownFinish() {
		return downloadSize > 0 && downloadSize >= fileSize;
	}

	@Override
	public String toString() {
		return "VideoDownloadInfo{" + "vid='" + vid + '\'' + ", unitId='"
				+ unitId + '\'' + ", videoName='" + videoName + '\''
				+ ", videoSeriesId='" + videoSeriesId + '\'' + ", hasSaw="
				+ hasSaw + ", rootPath='" + rootPath + '\'' + '}';
	}
}
