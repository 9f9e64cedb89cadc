/*
 * Merges live-stream listings with their changing figures and manages start reminders. combine and
 * combineOne copy counts, times, status, url and match scores from a dynamic feed onto the static
 * items with the same live_id, editing those items in place; filterRecommend then keeps only the
 * items listed in recommend_ids. subscribe toggles a reminder: CheckSubscribe either cancels the
 * AlarmManager broadcast to AlarmReceiver and deletes the stored record, or, if the start is still
 * ahead of server time, saves a record and schedules that broadcast.
 */
package com.sina.sinavideo.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.sina.sinavideo.R;
import com.sina.sinavideo.common.model.LiveListData;
import com.sina.sinavideo.common.receiver.AlarmReceiver;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.db.operator.LiveVideoOperator;
import com.sina.sinavideo.logic.picked.model.LiveDynamicDataModel;
import com.sina.sinavideo.logic.picked.model.LiveStaticDataModel;
import com.sina.sinavideo.logic.picked.model.LiveVideoData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveUtil {
    /**
     * Log tag used by CheckSubscribe; setAlarm logs under its own literal tag instead.
     */
    private static final String TAG = LiveUtil.class.getSimpleName();

    /**
     * Edits the static items themselves, so any holder of the static model sees the merged values.
     * Either model null gives a new LiveListData with nothing assigned; either list null leaves
     * the static items unmerged. Each static item takes the first dynamic item with an equal
     * live_id, found by a nested scan.
     */
    public static LiveListData combine(LiveStaticDataModel dataModel, LiveDynamicDataModel dynamicModel) {

        LiveListData liveListData = new LiveListData();
        if (dataModel == null || dynamicModel == null) {
            return liveListData;
        }

        List<LiveVideoData> list = dataModel.getData();
        List<LiveVideoData> liveDynamicList = dynamicModel.live_list;
        liveListData.setData(list);
        // time and recommend_ids are set even when the merge loop below is skipped.
        liveListData.time = dynamicModel.time;
        liveListData.recommend_ids = dataModel.recommend_ids;

        if (liveDynamicList != null && list != null) {

            for (LiveVideoData live_static : list) {

                for (LiveVideoData live_dynamic : liveDynamicList) {

                    if (live_static.live_id == live_dynamic.live_id) {
                        // systime is set only on matched items; unmatched ones keep their previous
                        // value.
                        live_static.systime = dynamicModel.time;
                        live_static.online_count = live_dynamic.online_count;
                        live_static.book_count = live_dynamic.book_count;
                        live_static.start_time = live_dynamic.start_time;
                        live_static.end_time = live_dynamic.end_time;
                        live_static.live_status = live_dynamic.live_status;
                        live_static.url = live_dynamic.url;
                        // Scores are copied only when the static item already has
                        // competition_data.
                        if (live_static.competition_data != null) {
                            live_static.competition_data.red_score = live_dynamic.competition_data.red_score;
                            live_static.competition_data.blue_score = live_dynamic.competition_data.blue_score;
                            live_static.competition_data.red_like_count = live_dynamic.competition_data.red_like_count;
                            live_static.competition_data.blue_like_count = live_dynamic.competition_data.blue_like_count;
                            live_static.competition_data.competition_process = live_dynamic.competition_data.competition_process;
                            live_static.competition_data.competition_status = live_dynamic.competition_data.competition_status;
                        }
                        // Later dynamic entries with the same live_id are ignored.
                        break;
                    }
                }
            }
        }
        return liveListData;
    }

    /**
     * combine never returns null, so filterRecommend always gets an object here.
     */
    public static LiveListData filterPickedLive(LiveStaticDataModel dataModel, LiveDynamicDataModel dynamicModel) {
        return filterRecommend(combine(dataModel, dynamicModel));
    }
    /**
     * filter the recommend lives from the pickedLiveListData
     */
    public static LiveListData filterRecommend(LiveListData pickedLiveListData) {
        // pickedLiveListData must not be null. The result holds a new list in source order with
        // the same item objects, and an empty list when the source list or recommend_ids is null.
        // Example: items 5, 7, 9 with recommend_ids holding 9 and 5 give [5, 9], following list
        // order.
        LiveListData data = new LiveListData();
        List<LiveVideoData> list = new ArrayList<LiveVideoData>();
        data.setData(list);

        data.time = pickedLiveListData.time;
        data.recommend_ids = pickedLiveListData.recommend_ids;

        List<LiveVideoData> allList = pickedLiveListData.getData();

        if (allList == null || pickedLiveListData.recommend_ids == null) {
            return data;
        }

        for (LiveVideoData live_static : allList) {
            if (pickedLiveListData.recommend_ids.contains(live_static.live_id)) {
                list.add(live_static);
            }
        }

        return data;
    }

    /**
     * detailData is edited in place and returned as is; with no matching live_id it comes back
     * unchanged. dynamicModel must not be null.
     */
    public static LiveVideoData combineOne(LiveVideoData detailData, LiveDynamicDataModel dynamicModel) {

        List<LiveVideoData> liveDynamicList = dynamicModel.live_list;
        if (liveDynamicList != null) {

            for (LiveVideoData live_dynamic : liveDynamicList) {
                if (detailData.live_id == live_dynamic.live_id) {
                    detailData.systime = dynamicModel.time;
                    detailData.online_count = live_dynamic.online_count;
                    detailData.book_count = live_dynamic.book_count;
                    detailData.start_time = live_dynamic.start_time;
                    detailData.end_time = live_dynamic.end_time;
                    detailData.live_status = live_dynamic.live_status;
                    detailData.url = live_dynamic.url;
                    if (detailData.competition_data != null) {
                        detailData.competition_data.red_score = live_dynamic.competition_data.red_score;
                        detailData.competition_data.blue_score = live_dynamic.competition_data.blue_score;
                        detailData.competition_data.red_like_count = live_dynamic.competition_data.red_like_count;
                        detailData.competition_data.blue_like_count = live_dynamic.competition_data.blue_like_count;
                        detailData.competition_data.competition_process = live_dynamic.competition_data.competition_process;
                        detailData.competition_data.competition_status = live_dynamic.competition_data.competition_status;
                    }
                    break;
                }
            }
        }

        return detailData;
    }


    /**
     * 检测该视频是否已经预约
     * @param vid
     * @return true 预约过；false 未预约
     */
    public static boolean isNoticed(Context ctt, String vid) {
        return LiveVideoOperator.isNoticed(ctt, vid);
    }

    /**
     * 获取直播累积播放时间
     */
    public static String getLiveAllReadyPlayTime(long startTime, long serverTime) {
        // Times are epoch milliseconds. Seconds are dropped and zero parts omitted, so less than
        // one minute, or serverTime not after startTime, gives an empty string. Example:
        // 90,061,000 ms is 90,061 s, which is 1 day, then 3,661 s left gives 1 hour, then 61 s
        // left gives 1 minute: 1天1小时1分钟.
        String time = "";
        if (serverTime > startTime) {
            long dis_time = (serverTime - startTime) / 1000;
            // 计算天数
            Long day = dis_time / (60 * 60 * 24);
            // 计算小时
            Long hour = dis_time % (60 * 60 * 24) / (60 * 60);
            // Minutes remaining after whole days and hours are removed.
            Long minute = dis_time % (60 * 60 * 24) % (60 * 60) / (60);
            StringBuilder sb = new StringBuilder();
            if (day > 0) {
                sb.append(String.format("%d", day)).append("天");
            }
            if (hour > 0) {
                sb.append(String.format("%d", hour)).append("小时");
            }
            if (minute > 0) {
                sb.append(String.format("%d", minute)).append("分钟");
            }

            time = sb.toString();
        }

        return time;
    }

    /**
     * 获取直播开始时间
     */

    public static String getLivePlayTime(long time) {
        // Month, day, hour and minute only; the year is not shown.
        StringBuilder sb = new StringBuilder();
        Date date = new Date(time);
        sb.append(DateUtil.transformDateFormat(date, "MM月dd日 HH:mm"));

        return sb.toString();
    }

    /**
     * 点击预约后的操作：已预约则取消预约，否则预约；返回提示文字的资源id
     */
    public static int subscribe(Context ctt, LiveVideoData data, String mSysTime) {
        // Read before CheckSubscribe changes it, so it picks both the action and the message.
        boolean isSubscribed = LiveUtil
                .isNoticed(ctt, String.valueOf(data.live_id));
        boolean isSuccess = CheckSubscribe(ctt, isSubscribed, data,
                mSysTime);
        String code;
        int resId;
        if (isSubscribed) {
            code = "delalert";
            resId = isSuccess ? R.string.live_no_subscribe_success
                    : R.string.live_no_subscribe_fail;
        } else {
            code = "addalert";
            resId = isSuccess ? R.string.live_subscribe_success
                    : R.string.live_subscribe_fail;
        }
        // Logged on every click, successful or not.
        LogEventsManager.logLiveEvent(code, String.valueOf(data.live_id));
        return resId;
    }

    /**
     * Returns whether the toggle took effect. Unparseable times are only printed and stay 0.
     * Cancelling always succeeds; booking needs server time strictly before the start, so an
     * unparseable start_time, left at 0, makes it fail.
     */
    public static boolean CheckSubscribe(Context ctt, boolean isSubscribed, LiveVideoData live,
                                         String serverTimeStr) {
        long startTime = 0L;
        long serverTime = 0L;
        try {
            startTime = DateUtil.getTheDate(live.start_time, "yyyy-MM-dd HH:mm:ss").getTime();
            serverTime = DateUtil.getTheDate(serverTimeStr, "yyyy-MM-dd HH:mm:ss").getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        ctt.getSharedPreferences("time", Context.MODE_PRIVATE);
        long server_now = serverTime;
        VDLog.i(TAG,"server_now - startTime = " + (server_now - startTime) );

        VDLog.i(TAG,"server_now  = " + server_now + " , startTime = " + startTime + " , serverTime = " + serverTime);

        // 已预约则移除预约，否则在直播开始前新增预约
        boolean isOperateSuccess = false;
        if (isSubscribed){
            cancelAlarm(ctt , live);
            LiveVideoOperator.delAlarm(ctt, String.valueOf(live.live_id));
            isOperateSuccess = true;
        } else {
            if (server_now < startTime) {
                // Passing serverTime lets setAlarm measure the wait on the server clock rather
                // than the device clock.
                setAlarm(live , ctt, serverTime);
                isOperateSuccess = true;
            }
        }
        return isOperateSuccess;

    }


    /**
     * 设置闹钟
     */
    private static void setAlarm(LiveVideoData live, Context act, long serverTime) {
        // 设置闹铃
        long startTime = 0;
        // An unparseable start_time returns here, before any record is saved or alarm set.
        try {
            startTime = DateUtil.getTheDate(live.start_time, "yyyy-MM-dd HH:mm:ss").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent(act, AlarmReceiver.class);
        intent.putExtra("title", live.name);
        intent.putExtra("startTime", DateUtil.transformDateFormat(new Date(startTime),
                "yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("vid", String.valueOf(live.live_id));
        SharedPreferences sp = act.getSharedPreferences("time",Context.MODE_PRIVATE);
        // An absent key gives 0, which counts all time since boot as already waited and can drive
        // time to zero or below.
        long get_data_elapsed_time = sp.getLong("get_data_elapsed_time", 0);
        VDLog.d("LivePageHelper","startTime = " + startTime + " , serverTime = " + serverTime + " , SystemClock.elapsedRealtime() = " + SystemClock.elapsedRealtime() + " , get_data_elapsed_time = " + get_data_elapsed_time);
        VDLog.d("LivePageHelper","should_delay = " + (startTime - serverTime) + " , has_wait = " + (SystemClock.elapsedRealtime() - get_data_elapsed_time));
        // Wait in milliseconds: server-clock time until the start, minus time elapsed since
        // get_data_elapsed_time, minus 120. Example: start 10:00:00 and server 09:50:00 give
        // 600,000; with 30,000 elapsed the wait is 569,880.
        long time = startTime - serverTime - (SystemClock.elapsedRealtime() - get_data_elapsed_time) - 120;
        // cancelAlarm builds the same request code, the hash of the id string, and the same target
        // class, so its PendingIntent matches this one; extras are not compared, and with flags 0
        // an existing match keeps its old extras.
        PendingIntent pendingintent = PendingIntent.getBroadcast(act ,
                String.valueOf(live.live_id).hashCode(), intent, 0);
        AlarmManager alarmmanager = (AlarmManager) act
                .getSystemService(Context.ALARM_SERVICE);
        long s = serverTime + time;
        String str = DateUtil.transformDateFormat(new Date(s),
                "yyyy-MM-dd HH:mm:ss");
        VDLog.d("LivePageHelper","设置闹钟服务器时间：" + str);
        // Saved before the time check, so the record exists even when no alarm is scheduled.
        LiveVideoOperator.saveAlarm(act, String.valueOf(live.live_id),
                String.valueOf(startTime),
                DateUtil.transformDateFormat(new Date(startTime), "yyyy-MM-dd HH:mm:ss"), live.name,
                serverTime);
        // ELAPSED_REALTIME_WAKEUP counts from boot, so changes to the device clock do not move the
        // alarm.
        if (time >0){
            VDLog.d("LivePageHelper","设置闹钟：" + time / 1000 + " 秒");
            alarmmanager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + time,
                    pendingintent);
        }
    }

    /**
     * 取消闹钟
     *
     */
    private static void cancelAlarm(Context act, LiveVideoData live) {
        // A parse failure does not stop the cancel: the start time only fills an extra, which
        // plays no part in matching.
        long startTime = 0;
        try {
            startTime = DateUtil.getTheDate(live.start_time, "yyyy-MM-dd HH:mm:ss").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(act, AlarmReceiver.class);
        intent.putExtra("title", live.name);
        intent.putExtra("startTime", DateUtil.transformDateFormat(new Date(startTime),
                "yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("vid", String.valueOf(live.live_id));
        PendingIntent pendingintent = PendingIntent.getBroadcast(act ,
                String.valueOf(live.live_id).hashCode(), intent, 0);
        AlarmManager alarmmanager = (AlarmManager) act
                .getSystemService(Context.ALARM_SERVICE);
        alarmmanager.cancel(pendingintent);
    }
}
