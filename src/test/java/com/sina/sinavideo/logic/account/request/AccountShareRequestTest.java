/*
 * Checks how VDRequestCenter's Weibo user-info and share requests, and the picture-upload request,
 * send their parameters and parse replies. The replies come from an ApiTestServer rule, with each
 * path given a canned JSON answer. VDRequestCenter calls report to a Waiter whose await returns
 * the parsed result. The upload runs directly through mServer.run on a struct bound to its path,
 * leaving the model in struct.mData. lastQuery and lastBody hold what the server received last.
 */
package com.sina.sinavideo.logic.account.request;

import com.sina.sinavideo.base.request.ApiTestServer;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.logic.share.model.ShareWeiboPicModel;
import com.sina.sinavideo.logic.share.request.ShareWeiboPicRequest;
import com.sina.sinavideo.request.VDRequestCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * 微博用户信息和分享到微博(文字/图片)的解析(经 VDRequestCenter; 上传图片的 multipart 请求要下载图片, 其应答直接经 VDRequestManager)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountShareRequestTest {

    @Rule
    public ApiTestServer mServer = new ApiTestServer();

    @Test
    public void weiboUserInfo() throws Exception {
        // screen_name is present here, so it is what getShowName returns.
        mServer.answer("/weibo/user", "{\"id\":1234567,\"screen_name\":\"看视频\",\"name\":\"kanshipin\","
                + "\"avatar_large\":\"http://127.0.0.1/l.jpg\",\"gender\":\"f\",\"followers_count\":10}");
        ApiTestServer.Waiter w = new ApiTestServer.Waiter();

        VDRequestCenter.getInstance().getWeiboUserInfo("1234567", "tok", w);

        UserInfoModel user = (UserInfoModel) w.await().data();
        // uid and token go in the query, in this order.
        assertEquals("uid=1234567&access_token=tok", mServer.lastQuery);
        assertEquals(1234567L, user.getId());
        assertEquals("看视频", user.getShowName());
        assertEquals("http://127.0.0.1/l.jpg", user.getAvatar_large());
    }

    @Test
    public void shareStatusAndUploadedPicture() throws Exception {
        // screen_name is empty here, so the shown name falls back to name, "kanshipin".
        mServer.answer("/weibo/share", "{\"id\":99,\"text\":\"分享\",\"user\":{\"id\":1234567,\"screen_name\":\"\",\"name\":\"kanshipin\"}}");
        mServer.answer("/statuses/upload_pic.json", "{\"pic_id\":\"p1\",\"thumbnail_pic\":\"http://127.0.0.1/t.jpg\"}");
        ApiTestServer.Waiter share = new ApiTestServer.Waiter();
        ShareWeiboPicRequest pic = new ShareWeiboPicRequest();
        // Binds the upload path to the request's model class so run can parse the reply into it.
        VDRequestStruct picStruct = mServer.struct("/statuses/upload_pic.json", pic.getModelClass());

        VDRequestCenter.getInstance().shareToWeibo(share, "分享", "tok");
        assertEquals("kanshipin", ((UserInfoModel) share.await().data()).getShowName());
        // The share is a form-encoded body; the status text is UTF-8 percent-encoded.
        assertEquals("status=%E5%88%86%E4%BA%AB&access_token=tok", mServer.lastBody);
        // Run after the share assertion, so lastBody above still belongs to the share.
        mServer.run(pic, picStruct);

        assertEquals("p1", ((ShareWeiboPicModel) picStruct.mData).getPic_id());
    }
}
