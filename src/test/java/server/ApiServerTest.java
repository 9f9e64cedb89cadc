/*
 * Starts an ApiServer on port 0 that serves the files under stubs/server/data, builds the API base
 * address from the port getPort() reports, and publishes it through a system property that
 * VDRequestConfig reads. Each test then builds URLs with mConfig and either fetches the JSON
 * directly with get, or sends it through VDRequestManager with run and checks the parsed model. A
 * fresh server is started before each test and stopped after it, so no test sees another's posted
 * comments or chat messages.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sina.sinavideo.core.v2.struct.VDBaseRequest;
import com.sina.sinavideo.core.v2.struct.VDRequestManager;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDGlobal;
import com.sina.sinavideo.logic.live.model.LiveChatMsgModel;
import com.sina.sinavideo.logic.live.request.LiveChatMsgRequest;
import com.sina.sinavideo.logic.program.sub.model.PDDataInfo;
import com.sina.sinavideo.logic.program.sub.model.PDPlay;
import com.sina.sinavideo.logic.program.sub.model.PDPlayModel;
import com.sina.sinavideo.logic.program.sub.request.PDPlayRequest;
import com.sina.sinavideo.logic.search.model.SearchKeyWordComplete;
import com.sina.sinavideo.logic.search.model.SearchKeyWordCompleteResponseModel;
import com.sina.sinavideo.logic.search.model.SearchResultInfo;
import com.sina.sinavideo.logic.search.model.SearchResultResponseModel;
import com.sina.sinavideo.logic.search.request.SearchKeyWordCompleteRequest;
import com.sina.sinavideo.logic.search.request.SearchResultRequest;
import com.sina.sinavideo.logic.video.model.CommentInfo;
import com.sina.sinavideo.logic.video.model.CommentListModel;
import com.sina.sinavideo.logic.video.model.SendCommentModel;
import com.sina.sinavideo.logic.video.model.VideoDetailDataModel;
import com.sina.sinavideo.logic.video.request.CommentListRequest;
import com.sina.sinavideo.logic.video.request.SendCommentRequest;
import com.sina.sinavideo.logic.video.request.VideoDetailRequest;
import com.sina.sinavideo.request.VDRequestConfig;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The API replacement answers the URLs that VDRequestConfig builds on the base address of its setting,
 * in the shape the project's request classes parse (sent through VDRequestManager as VDRequestCenter does).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiServerTest {

	private ApiServer mServer;
	private VDRequestConfig mConfig;

	@Before
	public void setUp() throws Exception {
		VDGlobal.getInstance().init(RuntimeEnvironment.getApplication());
		mServer = new ApiServer(0, new File("stubs/server/data"));
		mServer.start();
		// Sets the base address before the config's URL getters are first used in a test, so every
		// URL they build points at this server.
		System.setProperty(VDRequestConfig.PROPERTY_API_BASE, "http://127.0.0.1:" + mServer.getPort());
		mConfig = VDRequestConfig.getInstance();
	}

	@After
	public void tearDown() {
		// Cleared so that later tests in the same JVM don't build URLs against a server that has
		// stopped.
		System.clearProperty(VDRequestConfig.PROPERTY_API_BASE);
		mServer.stop();
	}

	/** the parsed model, or null when the request failed */
	private Object run(VDBaseRequest request, String uri, Class<?> modelClass, String... params) throws Exception {
		VDRequestStruct struct = new VDRequestStruct();
		struct.mUri = uri;
		struct.mModelClass = modelClass;
		if (params.length > 0) {
			// Set only when parameters are given; without them the struct keeps its default method
			// and mParams.
			struct.mHttpMethod = 2;
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			for (int i = 0; i < params.length; i += 2) {
				list.add(new BasicNameValuePair(params[i], params[i + 1]));
			}
			struct.mParams = list;
		}
		// An array so the anonymous delegate can set the flags, since captured locals must be
		// effectively final.
		final boolean[] state = new boolean[2]; // done, failed
		VDRequestManager.getInstance().request(request, struct, new VDBaseRequest.VDBaseRequestDelegate() {
			@Override
			public void onComplete(VDRequestStruct respStruct) {
				// Marks done only when the response says the request completed; the |= keeps an
				// earlier true.
				state[0] |= respStruct.mRequestCompleted;
			}

			@Override
			public void onFail(VDRequestStruct respStruct) {
				state[0] = state[1] = true;
			}
		});
		// Polls for up to 10 s, idling the Robolectric main looper each round so that callbacks
		// posted to the main thread get to run.
		long end = System.currentTimeMillis() + 10000;
		while (!state[0] && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A request that never answers fails the test here rather than returning null.
		assertTrue("no answer for " + uri, state[0]);
		return state[1] ? null : struct.mData;
	}

	/**
	 * Bypasses VDRequestManager and reads the raw reply as UTF-8, returning its "data" object; a
	 * reply without "data" throws JSONException.
	 */
	private static JSONObject get(String url) throws Exception {
		return new JSONObject(new String(ApiServer.readAll(new URL(url).openStream()), "UTF-8")).getJSONObject("data");
	}

	@Test
	public void pagesListsByPageAndSize() throws Exception {
		// 专题（SubjectListRequest 的应答）：last_id 是页号，最后一页之后为 -1；本周热门共 7 个视频
		JSONObject page1 = get(mConfig.getSubjectVideoListUrl() + "?subject_id=1&last_id=1&pagesize=3");
		// last_id of the reply is the next page number, so page 1 answers 2.
		assertEquals("2", page1.getString("last_id"));
		assertEquals("131003", page1.getJSONArray("video_list").getJSONObject(0).getString("video_id"));
		// With 7 videos and pagesize 3, the pages hold 3, 3 and 1, so page 3 has one video and is
		// the last.
		JSONObject page3 = get(mConfig.getSubjectVideoListUrl() + "?subject_id=1&last_id=3&pagesize=3");
		assertEquals("-1", page3.getString("last_id"));
		assertEquals(1, page3.getJSONArray("video_list").length());

		// 栏目点播：last_id 是上一页最后一条的 id，0 表示没有更多
		PDDataInfo plays = ((PDPlayModel) run(new PDPlayRequest(), mConfig.getVideoPlayUrl(), PDPlayModel.class,
				"item_id", "501", "last_id", "0", "pagesize", "2")).getData();
		assertEquals(131008, plays.getLast_id());
		// Passes the previous page's last id, 131008, so this page starts just after it with
		// 131009.
		PDDataInfo rest = ((PDPlayModel) run(new PDPlayRequest(), mConfig.getVideoPlayUrl(), PDPlayModel.class,
				"item_id", "501", "last_id", "131008", "pagesize", "2")).getData();
		assertEquals(0, rest.getLast_id());
		assertEquals("131009", ((PDPlay) rest.getProgram_video_list().get(0)).getDetail_id());

		// A page size of 0 goes down the onFail path, so run returns null.
		assertEquals(null, run(new PDPlayRequest(), mConfig.getVideoPlayUrl(), PDPlayModel.class,
				"item_id", "501", "last_id", "0", "pagesize", "0"));
	}

	@Test
	public void filtersSearchAndCompletionByKeyword() throws Exception {
		// The keyword is URL-encoded before it goes into the URL.
		String key = URLEncoder.encode("手机", "UTF-8");
		SearchResultInfo first = ((SearchResultResponseModel) run(new SearchResultRequest(),
				mConfig.getSearchVideoUrl(key, 1, 1), SearchResultResponseModel.class)).getData();
		assertEquals(2, first.total); // 两页
		assertEquals("131001", first.getList().get(0).videoid);
		SearchResultInfo second = ((SearchResultResponseModel) run(new SearchResultRequest(),
				mConfig.getSearchVideoUrl(key, 2, 1), SearchResultResponseModel.class)).getData();
		assertEquals("131002", second.getList().get(0).videoid);

		List<SearchKeyWordComplete> words = ((SearchKeyWordCompleteResponseModel) run(new SearchKeyWordCompleteRequest(),
				mConfig.getSearchKeywordCompleteUrl(URLEncoder.encode("球", "UTF-8")),
				SearchKeyWordCompleteResponseModel.class)).getData();
		// Checked first so that the loop below cannot pass on an empty list.
		assertFalse(words.isEmpty());
		for (SearchKeyWordComplete w : words) {
			assertTrue(w.key, w.key.contains("球"));
		}
	}

	@Test
	public void postedCommentShowsUpInTheList() throws Exception {
		String content = URLEncoder.encode("拍得真好", "UTF-8");
		SendCommentModel posted = (SendCommentModel) run(new SendCommentRequest(),
				mConfig.getPublishCommentUrl("c2", "sp", "sp-131001", content), SendCommentModel.class);
		assertEquals(0, posted.status.getCode());

		CommentListModel list = (CommentListModel) run(new CommentListRequest(), mConfig.getCommentUrl("sp", "sp-131001", 1),
				CommentListModel.class);
		assertEquals(4, list.getCount().getShow());
		// The newest comment comes first in the list, so the one just posted is at index 0.
		CommentInfo newest = list.getCmntlist().get(0);
		assertEquals("拍得真好", newest.getContent());
		assertEquals(posted.id, newest.getMid());
		assertEquals("c2", list.getReplydict().get(newest.getMid()).get(0).getMid());
	}

	@Test
	public void liveChatMessageComesBackAfterTheClientsSeq() throws Exception {
		LiveChatMsgModel sent = (LiveChatMsgModel) run(new LiveChatMsgRequest(),
				mConfig.getSendLiveChatMsgUrl("hi", "chat2002", "1001", "a", "", "2", 20), LiveChatMsgModel.class);
		assertEquals("1", sent.getStatus());
		assertEquals("3", sent.getSeq());
		// Asks for messages after seq "2"; the message just sent was given seq "3", so it is the
		// only one returned.
		LiveChatMsgModel later = (LiveChatMsgModel) run(new LiveChatMsgRequest(),
				mConfig.getLiveChatMsgListUrl("chat2002", "2", 20), LiveChatMsgModel.class);
		assertEquals(1, later.getDataList().size());
		assertEquals("hi", later.getDataList().get(0).getMsg());

		// The same send with an empty third argument is answered with status "-5" instead of "1".
		assertEquals("-5", ((LiveChatMsgModel) run(new LiveChatMsgRequest(),
				mConfig.getSendLiveChatMsgUrl("hi", "chat2002", "", "a", "", "3", 20), LiveChatMsgModel.class)).getStatus());
	}

	@Test
	public void unknownIdIsAnsweredWithTheError() throws Exception {
		// An unknown id makes the server answer with its error, so the request goes through onFail
		// and run returns null.
		assertEquals(null, run(new VideoDetailRequest(), mConfig.getVideoDetailUrl(), VideoDetailDataModel.class, "unitId", "999", "need_pid", "0"));
		assertEquals(null, run(new CommentListRequest(), mConfig.getCommentUrl("sp", "sp-999", 1), CommentListModel.class));
	}
}
