package com.sina.sinavideo.logic.account.request;

import com.sina.sinavideo.base.request.ApiTestServer;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.logic.share.model.ShareWeiboPicModel;
import com.sina.sinavideo.logic.share.request.ShareWeiboPicRequest;
import com.sina.sinavideo.logic.share.request.ShareWeiboRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * 微博用户信息和分享到微博(文字/图片)的解析(经 VDRequestManager)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountShareRequestTest {

    @Rule
    public ApiTestServer mServer = new ApiTestServer();

    @Test
    public void weiboUserInfo() throws Exception {
        mServer.answer("/users/show.json", "{\"id\":1234567,\"screen_name\":\"看视频\",\"name\":\"kanshipin\","
                + "\"avatar_large\":\"http://127.0.0.1/l.jpg\",\"gender\":\"f\",\"followers_count\":10}");
        UserInfoRequest request = new UserInfoRequest();
        VDRequestStruct struct = mServer.struct("/users/show.json", request.getModelClass());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", "1234567"));
        params.add(new BasicNameValuePair("access_token", "tok"));
        struct.mParams = params;

        mServer.run(request, struct);

        assertEquals("uid=1234567&access_token=tok", mServer.lastQuery);
        UserInfoModel user = (UserInfoModel) struct.mData;
        assertEquals(1234567L, user.getId());
        assertEquals("看视频", user.getShowName());
        assertEquals("http://127.0.0.1/l.jpg", user.getAvatar_large());
    }

    @Test
    public void shareStatusAndUploadedPicture() throws Exception {
        mServer.answer("/statuses/update.json", "{\"id\":99,\"text\":\"分享\",\"user\":{\"id\":1234567,\"screen_name\":\"\",\"name\":\"kanshipin\"}}");
        mServer.answer("/statuses/upload_pic.json", "{\"pic_id\":\"p1\",\"thumbnail_pic\":\"http://127.0.0.1/t.jpg\"}");
        ShareWeiboRequest share = new ShareWeiboRequest();
        VDRequestStruct shareStruct = mServer.struct("/statuses/update.json", share.getModelClass());
        shareStruct.mHttpMethod = 2;
        ShareWeiboPicRequest pic = new ShareWeiboPicRequest();
        VDRequestStruct picStruct = mServer.struct("/statuses/upload_pic.json", pic.getModelClass());

        mServer.run(share, shareStruct);
        mServer.run(pic, picStruct);

        assertEquals("kanshipin", ((UserInfoModel) shareStruct.mData).getShowName());
        assertEquals("p1", ((ShareWeiboPicModel) picStruct.mData).getPic_id());
    }
}
