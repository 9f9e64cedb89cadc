package com.sina.sinavideo.logic.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDRequestManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.interfaces.upload.ProgressListener;
import com.sina.sinavideo.logic.live.model.LiveChatMsg;
import com.sina.sinavideo.logic.live.model.LiveChatMsgModel;
import com.sina.sinavideo.logic.live.model.LiveUploadMsgModel;
import com.sina.sinavideo.logic.live.request.GetLiveUploadFileAddressRequest;
import com.sina.sinavideo.logic.live.request.LiveChatMsgRequest;
import com.sina.sinavideo.logic.live.request.LiveUploadFileRequest;
import com.sina.sinavideo.request.VDRequestConfig;
import com.sina.sinavideo.util.ChatRoomUtil;
import com.sina.sinavideo.util.ChatVoiceDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.galvevio.SinavideoSpeex.VDAudioPlayer;
import cn.com.galvevio.SinavideoSpeex.VDAudioPlayerDelegate;
import cn.com.galvevio.SinavideoSpeex.VDAudioRecorderDelegate;
import cn.com.galvevio.SinavideoSpeex.VDAudioRecorderManager;
import server.ApiServer;

/**
 * 聊天室语音消息：录音、取上传地址、上传、以语音消息发到聊天室、列表里看到、下载后播放
 * (请求按 VDRequestCenter 的拼法经 VDRequestManager 发到本机 ApiServer)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveVoiceMessageTest {

    private ApiServer mServer;
    private final List<String> mEvents = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        mServer = new ApiServer(0, new File("stubs/server/data"));
        mServer.start();
        System.setProperty(VDRequestConfig.PROPERTY_API_BASE, "http://127.0.0.1:" + mServer.getPort());
        VDGlobal.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
    }

    @Test
    public void recordUploadSendListDownloadAndPlay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 录音(一秒后到时停止)
        File recordFile = new File(ChatRoomUtil.getCacheDir(activity), System.currentTimeMillis() + ".ogg");
        recordFile.createNewFile();
        VDAudioRecorderManager recorder = new VDAudioRecorderManager();
        recorder.delegate = new VDAudioRecorderDelegate() {
            public void recorderCompleted(int errorCode, String path) {
                mEvents.add("recorded " + errorCode);
            }

            public void recorderBegin() {
            }

            public void levelMeterChanged(float meter) {
            }
        };
        recorder.setAudioPath(recordFile.getAbsolutePath());
        recorder.startRecording(1);
        waitFor("recorded 0");
        byte[] recorded = Files.readAllBytes(recordFile.toPath());
        assertTrue(recorded.length > 44);

        // 上传地址
        long duration = 1;
        VDRequestStruct address = new VDRequestStruct();
        address.mUri = VDRequestConfig.getInstance().getUploadMsgUrl(duration);
        address.mModelClass = new GetLiveUploadFileAddressRequest().getModelClass();
        run(new GetLiveUploadFileAddressRequest(), address);
        String uploadUrl = ((LiveUploadMsgModel) address.mData).getData().getUrl();
        String voiceUrl = uploadUrl.substring(0, uploadUrl.indexOf("?"));

        // 上传语音文件
        VDRequestStruct upload = new VDRequestStruct();
        upload.mHttpMethod = 4;
        upload.mBodyContentType = "application/ogg";
        upload.mUri = VDRequestConfig.makeUri(uploadUrl);
        upload.mUploadFilePath = recordFile.getAbsolutePath();
        upload.mModelClass = new LiveUploadFileRequest().getModelClass();
        run(new LiveUploadFileRequest(), upload);

        // 语音消息发到聊天室，回来的列表里有它
        String setting = "%7B%22vapp_aurl%22:%22" + voiceUrl + "%22,%22vapp_at%22:" + duration + "%7D";
        VDRequestStruct send = new VDRequestStruct();
        send.mUri = VDRequestConfig.getInstance().getSendLiveChatVoiceUrl(URLEncoder.encode("[语音]", "UTF-8"),
                "chat2001", "1001", URLEncoder.encode("甲", "UTF-8"), "", "0", 20, setting);
        send.mModelClass = new LiveChatMsgRequest().getModelClass();
        run(new LiveChatMsgRequest(), send);
        LiveChatMsg voice = ((LiveChatMsgModel) send.mData).getDataList().get(0);
        assertEquals("[语音]", voice.getMsg());
        assertEquals(voiceUrl, voice.getSetting().getVapp_aurl());
        assertEquals(1, voice.getSetting().getVapp_at());

        // 下载后播放
        final String[] downloaded = new String[1];
        new ChatVoiceDownloadManager(activity).downloadFile(voice.getSetting().getVapp_aurl(),
                new ChatVoiceDownloadManager.Callback() {
                    public void onSuccess(String path) {
                        downloaded[0] = path;
                        mEvents.add("downloaded");
                    }

                    public void onFail() {
                        mEvents.add("download failed");
                    }
                });
        waitFor("downloaded");
        assertArrayEquals(recorded, Files.readAllBytes(new File(downloaded[0]).toPath()));
        VDAudioPlayer player = new VDAudioPlayer();
        player.delegate = new VDAudioPlayerDelegate() {
            public void playFinish(int errorCode) {
                mEvents.add("played " + errorCode);
            }

            public void playBegin() {
                mEvents.add("playing");
            }
        };
        player.playWithVolume(1, downloaded[0]);
        waitFor("playing");
        waitFor("played 0");
    }

    private void run(VDBaseRequest request, VDRequestStruct struct) throws Exception {
        final String done = "done " + struct.mUri;
        VDBaseRequest.VDBaseRequestDelegate delegate = new VDBaseRequest.VDBaseRequestDelegate() {
            public void onComplete(VDRequestStruct respStruct) {
                if (respStruct.mRequestCompleted) {
                    mEvents.add(done);
                }
            }

            public void onFail(VDRequestStruct respStruct) {
                mEvents.add("failed " + respStruct.mUri + " " + respStruct.mErrorMsg);
            }
        };
        if (struct.mUploadFilePath == null) {
            VDRequestManager.getInstance().request(request, struct, delegate);
        } else {
            VDRequestManager.getInstance().request(request, struct, delegate, new ProgressListener() {
                public void uploadStart(long currentUploadSize) {
                }

                public void transferred(long maxSize, long currentUploadSize) {
                }
            });
        }
        waitFor(done);
    }

    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!mEvents.contains(event)) {
            for (String e : mEvents) {
                if (e.startsWith("fail") || e.contains(" failed")) {
                    throw new AssertionError(e);
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited for " + event + ", saw " + mEvents);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
