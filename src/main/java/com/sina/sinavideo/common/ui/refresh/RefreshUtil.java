/*
 * Builds pull-to-refresh headers and manages a downloadable replacement refresh animation.
 * downloadDropRefreshIcon clears a cache directory and downloads a still image and numbered frames
 * into it on parallel threads, sharing one barrier and one callback that marks the download
 * complete. initPtrFrameLayout (for PtrFrameLayout) and getHeaderView (for the PullToRefresh
 * library) use those files only when the current time is inside the configured window and the
 * download is marked complete. Otherwise they use the bundled default frames. The other helpers
 * finish a refresh after a short delay and show a toast when a running refresh fails.
 */
package com.sina.sinavideo.common.ui.refresh;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.HeaderLoadingView;
import com.sina.sinavideo.R;
import com.sina.sinavideo.core.simpledownload.CyclicBarrierCallback;
import com.sina.sinavideo.core.simpledownload.SimpleDownloadThread;
import com.sina.sinavideo.core.v2.util.VDFileUtil;
import com.sina.sinavideo.core.v2.util.VDToastUtil;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.util.DipUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RefreshUtil {
    /**
     * Prefix shared by the still image and all frame files, and the directory filter keeps only
     * names that start with it.
     */
    private final static String REFRESH_FILE_NAME = "anim_";
    /**
     * Name of the still image written by downloadDropRefreshIcon. Readers take it out of the frame
     * list.
     */
    private static final String REFRESH_DEFAULT_FILE_NAME = "anim_dragImage";
    /**
     * Delay in milliseconds before a refresh is marked complete.
     */
    private static long FINISH_REFRESH_DELEY_TIME = 100;

    // 帧文件在同一目录、同一前缀下以数字结尾，先比较长度再比较字符串即为数字顺序
    private static final Comparator<String> FRAME_ORDER = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            // Example: anim_9 against anim_10 has lengths 6 and 7, so anim_9 comes first, where
            // plain string order would put anim_10 first.
            if (lhs.length() != rhs.length()) {
                return lhs.length() - rhs.length();
            }
            return lhs.compareTo(rhs);
        }
    };

    public static void initPtrFrameLayout(Context context, PtrFrameLayout ptrFrameLayout,
                                          PtrHandler ptrHandler) {
        boolean bDefault = true;
        String urlDragImage = "";
        List<String> listSrc = null;
        // Both checks must pass, so an expired window or an unfinished download keeps bDefault
        // true and the bundled animation.
        if (isOldDropRefreshIconValid()) {
            if (isDropRefreshIconDownload()) {
                File file = new File(getDropRefreshPath());
                if (file.exists() && file.isDirectory()) {
                    File[] listFile = file.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.startsWith(REFRESH_FILE_NAME);
                        }
                    });
                    // A null result or a directory with no matching files also keeps the defaults.
                    if (listFile != null && listFile.length > 0) {
                        listSrc = new ArrayList<String>();
                        for (File f : listFile) {
                            if (REFRESH_DEFAULT_FILE_NAME.equals(f.getName())) {
                                urlDragImage = f.getAbsolutePath();
                            } else {
                                listSrc.add(f.getAbsolutePath());
                            }
                        }

                        // listFiles gives no order, and frames are added in list order, so they
                        // must be sorted by number here.
                        Collections.sort(listSrc, FRAME_ORDER);
                        bDefault = false;
                    }
                }
            }
        }

        // create header
        RefreshHeaderView header;
        if (bDefault) {
            header = new RefreshHeaderView(context,  context.getResources().getDrawable(R.drawable.refresh_default), RefreshHeaderView.obtainDefaultAnimationDrawable(context));
        } else {
            // The configured value is treated as seconds for the whole loop. For example, 0.8
            // gives 800 ms, and zero or a negative value keeps 400 ms.
            float fPeriod = AppConfigPreference.getDropRefreshIconValidPeriod();
            int period = RefreshHeaderView.sDEFAULT_ALL_DURATION;
            if (fPeriod > 0) {
                period = (int) (1000 * fPeriod);
            }

            header = new RefreshHeaderView(context, BitmapDrawable.createFromPath(urlDragImage), RefreshHeaderView.obtainAnimationDrawable(listSrc, period));
        }
        // Full width (-1 is MATCH_PARENT) and 70 dp high.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, DipUtil.dip2px(context, 70)));

        // The header stays in the refreshing state for at least 1000 ms and takes 500 ms to close.
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.setDurationToCloseHeader(500);

        ptrFrameLayout.setHeaderView(header);
        // Registering the header as a UI handler is what delivers the begin and reset callbacks
        // that start and stop its animation.
        ptrFrameLayout.addPtrUIHandler(header);

        ptrFrameLayout.setPtrHandler(ptrHandler);
    }


    public static HeaderLoadingView getHeaderView(Context context) {
        boolean bDefault = true;
        String urlDragImage = "";
        List<String> listSrc = null;
        // Same file lookup and fallback as initPtrFrameLayout, but the result is a
        // HeaderLoadingView for the PullToRefresh library.
        if (isOldDropRefreshIconValid()) {
            if (isDropRefreshIconDownload()) {
                File file = new File(getDropRefreshPath());
                if (file.exists() && file.isDirectory()) {
                    File[] listFile = file.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.startsWith(REFRESH_FILE_NAME);
                        }
                    });
                    if (listFile != null && listFile.length > 0) {
                        listSrc = new ArrayList<String>();
                        for (File f : listFile) {
                            if (REFRESH_DEFAULT_FILE_NAME.equals(f.getName())) {
                                urlDragImage = f.getAbsolutePath();
                            } else {
                                listSrc.add(f.getAbsolutePath());
                            }
                        }

                        Collections.sort(listSrc, FRAME_ORDER);
                        bDefault = false;
                    }
                }
            }
        }

        // create header
        HeaderLoadingView header;
        if (bDefault) {
            header = new HeaderLoadingView(context, context.getResources().getDrawable(R.drawable.refresh_default), RefreshHeaderView.obtainDefaultAnimationDrawable(context));
        } else {
            float fPeriod = AppConfigPreference.getDropRefreshIconValidPeriod();
            int period = RefreshHeaderView.sDEFAULT_ALL_DURATION;
            if (fPeriod > 0) {
                // Same seconds-to-milliseconds conversion, done through a Double and truncated by
                // intValue: 1.5 gives 1500.
                Double time = 1000.0 * fPeriod;
                period = time.intValue();
            }

            header = new HeaderLoadingView(context, BitmapDrawable.createFromPath(urlDragImage), RefreshHeaderView.obtainAnimationDrawable(listSrc, period));
        }
        header.setLayoutParams(new FrameLayout.LayoutParams(-1, DipUtil.dip2px(context, 70)));

        return header;
    }

    public static void finishRefresh(final PtrFrameLayout ptrFrameLayout) {
        // postDelayed runs refreshComplete on the view's UI thread after FINISH_REFRESH_DELEY_TIME
        // milliseconds.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
            }
        }, FINISH_REFRESH_DELEY_TIME);
    }

    /**
     * 判断时间是否有效
     *
     * @param startTime 格式:yyyy-MM-dd HH:mm:ss
     * @param endTime 格式:yyyy-MM-dd HH:mm:ss
     * @return boolean
     */
    public static boolean isTimeValid(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        // The formatted strings are compared as text. That follows time order only because this
        // fixed-width pattern puts larger units first, so both bounds must use the same pattern.
        // Both ends are inclusive: a current time equal to endTime still counts as valid.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curTime = df.format(new Date());
        if (curTime.compareToIgnoreCase(startTime) < 0 || curTime.compareToIgnoreCase(endTime) > 0) {
            return false;
        }
        return true;
    }

    /**
     * 下拉刷新的图标是否有效
     *
     * @return true - 有效
     */
    public static boolean isOldDropRefreshIconValid() {
        String startTime = AppConfigPreference.getDropRefreshIconValidStartTime();
        String endTime = AppConfigPreference.getDropRefreshIconValidEndTime();
        return isTimeValid(startTime, endTime);
    }

    /**
     * 下载下拉刷新的图标
     *
     * @param dragImageUrl - 中间加载的图片
     * @param dropRefreshImageUrls - 图片url列表
     */
    public static void downloadDropRefreshIcon(String dragImageUrl, List<String> dropRefreshImageUrls) {
        // A null or empty frame list returns before anything is cleared, so an earlier download
        // and its saved state stay as they were.
        if (dropRefreshImageUrls == null || dropRefreshImageUrls.size() <= 0) {
            return;
        }
        // Marked incomplete first, so headers built during the download fall back to the defaults
        // until the callback sets it true.
        AppConfigPreference.saveDropRefreshIconDownloadState(false);

        int len = dropRefreshImageUrls.size();
        // One barrier party per frame plus one for the still image, so 10 frames make 11.
        int dragLen = len + 1;
        String dropRefreshPath = getDropRefreshPath();
        // Old files are removed so that frames from an earlier, longer set do not mix into the new
        // animation.
        delDownloadFiles(dropRefreshPath);
        VDFileUtil.createParentDir(dropRefreshPath);
        ExecutorService pool = Executors.newCachedThreadPool();
        CyclicBarrier cb = new CyclicBarrier(dragLen);
        CyclicBarrierCallback mCbCallback = new CyclicBarrierCallback() {
            @Override
            public void onFinish() {
                AppConfigPreference.saveDropRefreshIconDownloadState(true);
            }
        };
        URL url = null;
        try {
            url = new URL(dragImageUrl);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        SimpleDownloadThread sdt = new SimpleDownloadThread(url, dropRefreshPath + File.separator + "anim_dragImage");
        sdt.setCyclicBarrierAndCallback(cb, len, mCbCallback);
        pool.execute(sdt);

        for (int i = 0; i < len; i++) {
            try {
                url = new URL(dropRefreshImageUrls.get(i));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Frames are named anim_0, anim_1 and so on, which is the numeric order FRAME_ORDER
            // restores when reading.
            sdt = new SimpleDownloadThread(url, dropRefreshPath + File.separator + "anim_" + i);
            sdt.setCyclicBarrierAndCallback(cb, len, mCbCallback);
            pool.execute(sdt);
        }
        // shutdown lets the queued downloads finish but accepts no new tasks, and this method
        // returns without waiting for them.
        pool.shutdown();
    }

    private static void delDownloadFiles(String dropRefreshPath) {
        File file = new File(dropRefreshPath);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // Recurses into subdirectories and deletes only files, so the directories
                // themselves remain.
                for (File tmp : files) {
                    delDownloadFiles(tmp.getPath());
                }
            } else {
                file.delete();
            }
        }
    }

    /**
     * 下拉刷新的图标是否下载完成
     *
     * @return boolean
     */
    public static boolean isDropRefreshIconDownload() {
        return AppConfigPreference.isDropRefreshIconDownload();
    }

    public static String getDropRefreshPath() {
        // The download and both header builders use this same directory under the cache path.
        return VDFileUtil.getInstance().getCachePath() + "/dropRefresh";
    }

    /**
     * 刷新失败
     */
    public static void refreshFail(String msg) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            VDToastUtil.showShortToast(msg);
        }
    }

    public static void refreshFail(final PullToRefreshListView pullToRefreshListView, String msg) {
        // The state is read before the delayed completion is posted, so the toast depends on
        // whether a refresh was running when the failure was reported.
        final PullToRefreshBase.State state = pullToRefreshListView.getState();
        pullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshListView.onRefreshComplete();
            }
        }, FINISH_REFRESH_DELEY_TIME);
        refreshFail(state, msg);
    }

    public static void refreshFail(PullToRefreshBase.State state, String msg) {
        // Only a refresh in progress shows the message. Failures in any other state are silent.
        if (state == PullToRefreshBase.State.REFRESHING) {
            refreshFail(msg);
        }
    }
}
