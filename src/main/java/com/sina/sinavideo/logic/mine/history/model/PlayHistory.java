/*
 * Serializable record of one played or cached video: its ids, title, image link, total length and
 * playback position, timestamps and download details. Plain setters fill it, while getPlayTime and
 * getPercentage build display strings from progress and tragTime and then keep them in fields.
 * getCheckProgress turns the stored position into the point to resume from.
 */
package com.sina.sinavideo.logic.mine.history.model;

import android.text.TextUtils;

import com.sina.sinavideo.util.StringUtil;

import java.io.Serializable;

public class PlayHistory implements Serializable {
	/**
	 * Fixed so that serialized instances keep reading back after fields are added or removed;
	 * change it only when old serialized data should be rejected.
	 */
	private static final long serialVersionUID = -7746472962474111436L;

	private int id;
    private String seriesid;        // 专辑id
    private String orderId;        // order id
    private String videoName; // 视频名称
    private String videoId;   // 视频id
    private String imageLink;
    /**
     * progress and this total are read together by getPlayTime, getPercentage and
     * getCheckProgress, so both must use the same unit.
     */
    private long tragTime;  // 总时长
    private long progress;  // 播放时长
    private long createTime; // 第一次添加时间
    private long lastTime;  // 最后一次更新时间
    
    private String downloadFileName; // file name
    private String downloadFullDir;  // 下载完成之后的DIR
    private int downloadFileSize;    // 文件大小
    private int downloadSize;        // 已经下载大小
    /**
     * Kept as an int rather than a boolean; no helper here interprets its values.
     */
    private int hasSaw;              // 标记这个缓存视频是否已经观看过
    
    private int kindResId; //对应的栏目的头图资源id
    
    /**
     * Lazily built by getPlayTime and then reused; null or empty means not yet built.
     */
    private String playTime;
    
    /**
     * Lazily built by getPercentage and then reused; null or empty means not yet built.
     */
    private String percentage;
    
    /**
     * Only the value 1 makes canPlay return true; 0, the default, and any other value mean not
     * playable.
     */
    private int isPlay;

    public PlayHistory() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSeriesid() {
        return seriesid;
    }

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getTragTime() {
        return tragTime;
    }

    public void setTragTime(long tragTime) {
        this.tragTime = tragTime;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }


    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public String getDownloadFullDir() {
        return downloadFullDir;
    }

    public void setDownloadFullDir(String downloadFullDir) {
        this.downloadFullDir = downloadFullDir;
    }

    public int getDownloadFileSize() {
        return downloadFileSize;
    }
 
    public void setDownloadFileSize(int downloadFileSize) {
        this.downloadFileSize = downloadFileSize;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getHasSaw() {
        return hasSaw;
    }

    public void setHasSaw(int hasSaw) {
        this.hasSaw = hasSaw;
    }

    /**
     * Built only while the cached field is null or empty, so a later setProgress or setTragTime
     * does not change the returned text. The result has the form formatted progress, a slash, then
     * formatted total.
     */
    public String getPlayTime() {
        if (TextUtils.isEmpty(playTime)) {
            playTime = StringUtil.generatePlayTime(progress)
                    + "/" + StringUtil.generatePlayTime(tragTime);
        }

        return playTime;
    }

    public String getPercentage() {
        if (TextUtils.isEmpty(percentage)) {
            // The multiplication by 1.0 forces floating-point division, since two longs would
            // truncate to 0 for any partial progress. With both values 0 the ratio is NaN and the
            // int cast below yields 0, giving "0%".
            double percent = progress * 1.0 / tragTime;
            // The cast truncates rather than rounds: progress 2 of total 3 gives 0.666..., then
            // 66.66, then "66%".
            percentage = (int) (percent * 100) + "%";
        }

        return percentage;
    }
    
    public void setIsPlay(int isPlay) {
    	this.isPlay = isPlay;
    }
    
    public boolean canPlay() {
    	return this.isPlay == 1;
    }
    
	/**
	 * Returns the stored position unless less than 16 units remain, in which case it returns the
	 * full length. For example, total 100 and progress 80 returns 80, but progress 90 leaves 10
	 * and returns 100.
	 */
	public long getCheckProgress() {
		return tragTime - progress > 15 ? progress : tragTime;
	}

	@Override
    public String toString() {
        // Includes only the ids, name and the two time values; download fields, timestamps and
        // cached strings are left out.
        return "PlayHistory{" +
                "id=" + id +
                ", seriesid='" + seriesid + '\'' + ", videoName='" + videoName + '\'' + ", videoId='"
                + videoId + '\'' +
                ", orderId='" + orderId
                + '\'' +
                ", tragTime=" + tragTime + ", progress=" + progress
                + '}';
    }

	public int getKindResId() {
		return kindResId;
	}

	public void setKindResId(int kindResId) {
		this.kindResId = kindResId;
	}
}
