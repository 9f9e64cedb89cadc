/*
 * Checks request parameters and reply parsing for live chat. This covers the chat list with text
 * and voice messages, the v2 comment list and its send reply, and the voice upload address with
 * its not-logged-in answer. VDRequestCenter calls report to a Waiter. The send and upload requests
 * also run directly through mServer.run on structs bound to paths, so their parsed models land in
 * struct.mData with no login.
 */
package com.sina.sinavideo.logic.live.request;

import com.sina.sinavideo.base.request.ApiTestServer;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.live.model.LiveChatMsg;
import com.sina.sinavideo.logic.live.model.LiveChatMsgModel;
import com.sina.sinavideo.logic.live.model.LiveUploadMsgModel;
import com.sina.sinavideo.logic.live.model.V2LiveChatMsg;
import com.sina.sinavideo.logic.live.model.V2LiveChatMsgModel;
import com.sina.sinavideo.logic.live.model.V2LiveChatMsgSendModel;
import com.sina.sinavideo.request.VDRequestCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 直播聊天室(文本/语音)、评论系统聊天和语音上传地址的解析(经 VDRequestCenter; 发送评论系统聊天需要登录, 其应答直接经 VDRequestManager)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveChatRequestTest {

    @Rule
    public ApiTestServer mServer = new ApiTestServer();

    @Test
    public void chatListWithTextAndVoiceMessages() throws Exception {
        // A text message with an empty setting, and a voice message whose setting is an escaped
        // JSON string carrying the audio url and duration.
        mServer.answer("/live/chat/list", "{\"status\":\"1\",\"error\":\"\",\"interval\":\"5\",\"channel\":\"chat5\",\"seq\":\"102\","
                + "\"dataList\":[{\"userId\":\"11\",\"nickname\":\"甲\",\"seq\":\"101\",\"msg\":\"你好\","
                + "\"time\":\"2026-12-10 20:00:00\",\"setting\":\"\"},"
                + "{\"userId\":\"12\",\"nickname\":\"乙\",\"seq\":\"102\",\"msg\":\"[语音]\",\"time\":\"2026-12-10 20:00:01\","
                + "\"setting\":\"{\\\"vapp_aurl\\\":\\\"http://127.0.0.1/v.ogg\\\",\\\"vapp_at\\\":6}\"}]}");
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();

        // Channel, starting seq "100" and a page size of 20.
        VDRequestCenter.getInstance().getLiveChatMsgList(w, "chat5", "100", 20);

        LiveChatMsgModel model = (LiveChatMsgModel) w.await().data();
        assertEquals("channel=chat5&seq=100&size=20", mServer.lastQuery);
        assertEquals("1", model.getStatus());
        assertEquals("102", model.getSeq());
        assertEquals("5", model.getInterval());
        LiveChatMsg text = model.getDataList().get(0);
        // An empty setting string parses to null rather than an empty object.
        assertNull(text.getSetting());
        // The expected value is parsed the same way in the default time zone, so the check holds
        // in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-10 20:00:00").getTime(), text.getTime());
        LiveChatMsg voice = model.getDataList().get(1);
        // The JSON nested inside the setting string is parsed into an object.
        assertEquals("http://127.0.0.1/v.ogg", voice.getSetting().getVapp_aurl());
        assertEquals(6, voice.getSetting().getVapp_at());
    }

    @Test
    public void v2ChatListAndSendAnswer() throws Exception {
        // The comment's config is a URL-encoded query string carrying a Weibo screen name and
        // profile image.
        mServer.answer("/v2/live/chat/list", "{\"result\":{\"status\":{\"code\":0,\"msg\":\"\"},"
                + "\"news\":{\"newsid\":\"live-9\"},\"grouplist\":[],\"cmntlist\":[{\"uid\":\"21\",\"nick\":\"丙\","
                + "\"content\":\"加油\",\"time\":\"2026-12-10 20:00:00\",\"mid\":\"c1\",\"usertype\":\"wb\","
                + "\"config\":\"wb_screen_name=%E4%B8%99%E5%BE%AE%E5%8D%9A&wb_profile_img=http://127.0.0.1/21.jpg\"}]}}");
        mServer.answer("/v2send", "{\"result\":{\"status\":{\"code\":0,\"msg\":\"\"},\"content\":\"加油\",\"time\":122,"
                + "\"id\":\"c2\",\"user\":{\"nike\":\"丁\",\"id\":\"22\"}}}");
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();
        V2LiveChatMsgSendRequest send = new V2LiveChatMsgSendRequest();
        VDRequestStruct sendStruct = mServer.struct("/v2send", send.getModelClass());

        // Live 9, with an empty second argument.
        VDRequestCenter.getInstance().getV2LiveChatMsgList(w, 9, "");
        // The send runs while the list request is in flight; the two results are independent.
        mServer.run(send, sendStruct);

        V2LiveChatMsg msg = ((V2LiveChatMsgModel) w.await().data()).getCmntlist().get(0);
        assertEquals("c1", msg.getMid());
        // The screen name is percent-decoded from config and shown instead of the nick "丙".
        assertEquals("丙微博", msg.getScreenName());
        // The photo comes from wb_profile_img in config.
        assertEquals("http://127.0.0.1/21.jpg", msg.getPhotoUrl());
        // The code is taken from result.status.code.
        assertEquals(0, ((V2LiveChatMsgSendModel) sendStruct.mData).getCode());
    }

    @Test
    public void uploadAddressOrNotLoggedIn() throws Exception {
        // Here data is an object holding the url.
        mServer.answer("/live/voice/address", "{\"data\":{\"url\":\"http://127.0.0.1/up/v.ogg?sign=1\"}}");
        // Here data is the plain string "no_login" instead of an object.
        mServer.answer("/nologin", "{\"data\":\"no_login\"}");
        ApiTestServer.Waiter ok = new ApiTestServer.Waiter();
        GetLiveUploadFileAddressRequest request = new GetLiveUploadFileAddressRequest();
        VDRequestStruct noLogin = mServer.struct("/nologin", request.getModelClass());

        VDRequestCenter.getInstance().getLiveUploadMsg(ok, 6000);
        mServer.run(request, noLogin);

        assertEquals("http://127.0.0.1/up/v.ogg?sign=1", ((LiveUploadMsgModel) ok.await().data()).getData().getUrl());
        LiveUploadMsgModel refused = (LiveUploadMsgModel) noLogin.mData;
        // A string data gives no data object; the string is reported through getError instead.
        assertNull(refused.getData());
        assertEquals("no_login", refused.getError());
    }
}
