/*
 * Checks three VDRequestCenter calls against canned JSON from the ApiTestServer rule: video detail
 * with series data, a comment list with replies and Weibo names, and posting a comment. Each test
 * registers an answer for a path, makes the call with a Waiter as callback and reads the parsed
 * model from await(). It then checks what was sent, through lastBody for form posts or lastQuery
 * for query strings, and what was parsed.
 */
package com.sina.sinavideo.logic.video.request;

import com.sina.sinavideo.base.request.ApiTestServer;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.logic.video.model.CommentInfo;
import com.sina.sinavideo.logic.video.model.CommentListModel;
import com.sina.sinavideo.logic.video.model.SendCommentModel;
import com.sina.sinavideo.logic.video.model.VideoDetailDataModel;
import com.sina.sinavideo.request.VDRequestCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 视频详情、评论列表和发表评论的解析(经 VDRequestCenter)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoRequestTest {

    /**
     * Format template for one comment, with five %s for mid, parent, uid, usertype and content.
     * After formatting, %% is a single %, so config holds a percent-encoded wb_screen_name and a
     * wb_profile_img.
     */
    private static final String CMT = "{\"mid\":\"%s\",\"parent\":\"%s\",\"nick\":\"手机用户\",\"uid\":\"%s\","
            + "\"usertype\":\"%s\",\"content\":\"%s\",\"time\":\"2026-12-10 20:00:00\","
            + "\"config\":\"wb_screen_name=%%E5%%BE%%AE%%E5%%8D%%9A%%E5%%90%%8D&wb_profile_img=http://127.0.0.1/a.jpg\"}";

    @Rule
    public ApiTestServer mServer = new ApiTestServer();

    @Test
    public void videoDetailWithSeries() throws Exception {
        mServer.answer("/video/detail", "{\"message\":10000,\"data\":{"
                + "\"player_data\":{\"video_id\":\"42\",\"type\":\"series\","
                + "\"comment_count\":3,\"channel\":\"shipin\"},"
                + "\"series_data\":{\"series_detail\":{\"series_id\":\"s1\",\"finish\":1},"
                + "\"series_list\":[{\"video_id\":\"42\",\"order_id\":1},"
                + "{\"video_id\":\"43\",\"order_id\":2}]}}}");
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();

        // The vid is sent as unitId, and true becomes need_pid=1 in the form body.
        VDRequestCenter.getInstance().getVideoDetail(w, "42", true);

        VideoDetailDataModel.VideoDetailDataWrapper data = ((VideoDetailDataModel) w.await().data()).getData();
        assertEquals("unitId=42&need_pid=1", mServer.lastBody);
        assertEquals("shipin", data.getPlayer_data().getChannel());
        assertEquals(3, data.getPlayer_data().getComment_count());
        assertEquals("s1", data.getSeries_data().getSeries_detail().getSeries_id());
        assertEquals(1, data.getSeries_data().getSeries_detail().finish);
        assertEquals(2, data.getSeries_data().getSeries_list().size());
    }

    @Test
    public void commentListWithRepliesAndWeiboNames() throws Exception {
        // Two listed comments: m2 replies to m1 with usertype wb, and m3 has no parent and no
        // usertype. replydict maps m2 to its original comment m1.
        mServer.answer("/comment/list", "{\"result\":{\"status\":{\"code\":0,\"msg\":\"\"},"
                + "\"count\":{\"qreply\":1,\"total\":2,\"show\":2},\"hot_list\":[],"
                + "\"cmntlist\":[" + String.format(CMT, "m2", "m1", "200", "wb", "回复") + ","
                + String.format(CMT, "m3", "", "300", "", "普通") + "],"
                + "\"replydict\":{\"m2\":[" + String.format(CMT, "m1", "", "100", "wb", "原评论") + "]}}}");
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();

        // This call sends its parameters in the query string rather than a form body, hence
        // lastQuery.
        VDRequestCenter.getInstance().getVideoComment(w, "shipin", "n1", 1);

        CommentListModel model = (CommentListModel) w.await().data();
        assertEquals("channel=shipin&newsid=n1&page=1", mServer.lastQuery);

        assertEquals(2, model.getCount().getShow());
        assertEquals(0, model.getStatus().getCode());
        CommentInfo reply = model.getCmntlist().get(0);
        // usertype wb marks m2 as a Weibo comment; m3's empty usertype does not.
        assertTrue(reply.isFromWeibo());
        assertEquals("m1", reply.getParent());
        // For a Weibo comment, the name comes from the decoded wb_screen_name in config rather
        // than nick, and the image from wb_profile_img.
        assertEquals("微博名", reply.getRealName(null));
        assertEquals("http://127.0.0.1/a.jpg", reply.getHttpImageUrl());
        CommentInfo plain = model.getCmntlist().get(1);
        assertFalse(plain.isFromWeibo());
        // A non-Weibo comment with no user passed falls back to nick.
        assertEquals("手机用户", plain.getRealName(null));
        UserInfoModel me = new UserInfoModel();
        me.setId(300);
        me.setScreen_name("我自己");
        // The passed user's id, 300, equals m3's uid, so that user's screen name wins over nick.
        assertEquals("我自己", plain.getRealName(me));
        assertEquals("原评论", model.getReplydict().get("m2").get(0).getContent());
    }

    @Test
    public void publishCommentWithEncodedToken() throws Exception {
        mServer.answer("/comment/post", "{\"result\":{\"status\":{\"code\":0,\"msg\":\"\"},\"content\":\"好看\","
                + "\"time\":\"2026-12-10 20:01:00\",\"id\":\"m9\",\"user\":{\"nick\":\"网友\",\"id\":\"0\"}}}");
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();

        // The arguments are channel, newsid, content, parent m1 and token "tok".
        VDRequestCenter.getInstance().publishComment(w, "shipin", "n1", "好看", "m1", "tok");

        SendCommentModel model = (SendCommentModel) w.await().data();
        // Only the query's tail is checked: parent, then the percent-encoded content, then the
        // token, sent encoded rather than as passed.
        assertTrue(mServer.lastQuery.endsWith("&parent=m1&content=%E5%A5%BD%E7%9C%8B&token=dG9r"));
        assertEquals(0, model.status.getCode());
        assertEquals("m9", model.id);
        // The response's user block is parsed into getUser(), with nick read as a field.
        assertEquals("网友", model.getUser().nick);
    }
}
