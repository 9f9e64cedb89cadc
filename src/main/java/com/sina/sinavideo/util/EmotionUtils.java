/*
 * Loads a raw text list of emotions, each line holding the emotion text and a drawable name
 * separated by a comma, into a lookup map and two paged lists, one for the normal picker and one
 * for the full-screen picker. initEmotion must run first, because the paged lists, isEmotion and
 * text conversion all read the state it fills. contentToSpannableString passes each text to a
 * small thread pool. There dealExpression swaps known bracketed tokens for scaled image spans, and
 * the result is posted back to the TextView on the UI thread. destory shuts the pool down, and the
 * next conversion builds a new one.
 */
package com.sina.sinavideo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.sina.sinavideo.R;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.live.emotion.Emotion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtils {
	public static final String LEFT_SIGN="[";
	public static final String RIGHT_SIGN="]";
	private static EmotionUtils emotionUtils;
	private static final int CORE_POOL_SIZE=2;
	private static final int MAXIMUM_POOL_SIZE=5;
	private static final int KEEP_ALIVE=1;
	/**
	 * Emotions per page in the normal picker; each page also gets a delete button, so a page holds
	 * 21 entries.
	 */
	private int mPageSize = 20;
	/**
	 * Emotions per full-screen page; with the delete button each page holds 30 entries.
	 */
	private int mFullScreenPageSize = 29;
	private static final String TAG = "EmotionUtils";
	
	private ThreadPoolExecutor mExecutor;
	private Map<String, String> mEmotionMap= new ConcurrentHashMap<String, String>();//表情集合
	private List<List<Emotion>> mEmotionPages=new ArrayList<List<Emotion>>();//表情页集合
	private List<List<Emotion>> mFullScreenEmotionPages=new ArrayList<List<Emotion>>();//横屏表情页集合
	
	/**
	 * Holds at most 10 waiting tasks; once it is full and all 5 threads are busy, the rejection
	 * policy drops the oldest waiting task, so that TextView keeps its old text.
	 */
	private BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
	
	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static EmotionUtils getInstance(){
		if (emotionUtils == null) {
			emotionUtils = new EmotionUtils();
			
		}
		return emotionUtils;
	}
	
	/**
	 * <p>Title:initEmotion </p>
	 * <p>Description: 解析配置文件并整理表情集合</p>
	 * @param context
	 * @return void
	 */
	public void initEmotion(Context context){
		// Clearing first makes a repeat call rebuild everything instead of appending duplicate
		// pages.
		mEmotionMap.clear();
		mEmotionPages.clear();
		mFullScreenEmotionPages.clear();
		List<String> emotions = getEmotionConfig(context);
		// An empty or unreadable config leaves the map and both page lists empty.
		if(emotions == null || emotions.size() == 0){
			return;
		}
		List<Emotion> emotionList =new ArrayList<Emotion>();
		for(int i=0;i<emotions.size();i++){//每行格式: 表情文字,资源名
			// Each line needs a comma, because a line without one yields a single field and
			// emotionStr[1] throws.
			String[] emotionStr=emotions.get(i).split(",");
			mEmotionMap.put(emotionStr[0], emotionStr[1]);
			// getIdentifier returns 0 when no drawable has that name, so such an emotion is kept
			// with resource id 0.
			int resId = context.getResources().getIdentifier(emotionStr[1], "drawable", context.getPackageName());
			Emotion chatemotion=new Emotion(resId, emotionStr[0]);
			emotionList.add(chatemotion);
		}
		// Both layouts page the same emotion list and differ only in page size.
		fillEmotionPage(emotionList, false);
		fillEmotionPage(emotionList, true);
	}
	
	/**
	 * <p>Title:fillEmotionPage </p>
	 * <p>Description: 按每页表情数分页</p>
	 * @param emotionList
	 * @param isFullScreen
	 * @return void
	 */
	private void fillEmotionPage(List<Emotion> emotionList, boolean isFullScreen){
		int pageSize;
		if (isFullScreen) {
			pageSize = mFullScreenPageSize;
		} else {
			pageSize = mPageSize;
		}
		List<List<Emotion>> emotionPages;
		if (isFullScreen) {
			emotionPages = mFullScreenEmotionPages;
		} else {
			emotionPages = mEmotionPages;
		}
		
		double size = emotionList.size();
		// Rounds up so a partial last page is kept: 45 emotions give ceil(45/20)=3 normal pages
		// and ceil(45/29)=2 full-screen pages, while an empty list gives 0.
		int pageCount = (int) Math.ceil(size / pageSize);
		for(int i = 0; i < pageCount ; i++){
			List<Emotion> filledPage = getFilledPageData(emotionList, i, pageSize);
			emotionPages.add(filledPage);
		}
	}
	
	/**
	 * <p>Title:getFilledPageData </p>
	 * <p>Description:获取分页后表情集合 空位置补空</p>
	 * @param emotionList
	 * @param page
	 * @param pageSize
	 * @return List<Emotion>
	 */
	private List<Emotion> getFilledPageData(List<Emotion> emotionList,int page, int pageSize){
		int start = page * pageSize;
		// Clamps the last page to the list end: with 45 emotions and size 20, page 2 covers
		// indexes 40 to 45.
		int end = Math.min(start + pageSize, emotionList.size());
		List<Emotion> list = new ArrayList<Emotion>();
		list.addAll(emotionList.subList(start, end));
		// Pads a short page with blank Emotion objects so every page has exactly pageSize slots
		// before the delete button; page 2 above gets 15 blanks.
		for (int i = end; i < start + pageSize; i++) {//空位置补空
			list.add(new Emotion());
		}
		
		// 在最后一位加上删除按钮
		Emotion delEmotion = new Emotion();
		delEmotion.setResId(R.drawable.emotion_del_icon);
		// The delete button always sits at index pageSize, the last entry of the page.
		list.add(delEmotion);
		return list;
	}
	
	/**
	 * <p>Title:getEmotionConfig </p>
	 * <p>Description: 获取配置文件集合</p>
	 * @param context
	 * @return List<String>
	 */
	private List<String> getEmotionConfig(Context context){
		List<String>emotions =new ArrayList<String>();
		try {
			InputStream inputStream = context.getResources().openRawResource(R.raw.emotion);
			BufferedReader bufferedReader;
			String str;
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			while((str=bufferedReader.readLine())!=null){
				emotions.add(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return emotions;
	}
	
	/**
	 * <p>Title:getPagedEmotions </p>
	 * <p>Description: 获取分页后的表情集合</p>
	 * @param isFullScreen
	 * @return List<List<Emotion>>
	 */
	public List<List<Emotion>> getPagedEmotions(boolean isFullScreen){
		// Returns the live lists rather than copies, so callers see whatever the last initEmotion
		// call built.
		return isFullScreen ? mFullScreenEmotionPages : mEmotionPages;
	}
	
	/**
	 * <p>Title:isEmotion </p>
	 * <p>Description: 判断是否是表情</p>
	 * @param emotion
	 * @return boolean
	 */
	public boolean isEmotion(String emotion){
		// True only for text stored as a key by initEmotion, matched exactly with brackets
		// included.
		String desc = mEmotionMap.get(emotion);
		return desc != null;
    }
	
	/**
	 * <p>Title:emotionToSpannableString </p>
	 * <p>Description:将表情转为spannableString </p>
	 * @param context
	 * @param resId
	 * @param emotion
	 * @return SpannableString
	 */
	public SpannableString emotionToSpannableString(Context context,int resId,String emotion){
		SpannableString spannableString = null;
		// Null or empty text yields null instead of a span.
		if (TextUtils.isEmpty(emotion)) {
			spannableString = null;
		}else{
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Converts 20 dp to pixels, so at density 2.0 the icon is scaled to 40x40.
			int scale = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
			bitmap = Bitmap.createScaledBitmap(bitmap, scale, scale, true);
			spannableString = new SpannableString(emotion);
			ImageSpan imageSpan = new ImageSpan(context, bitmap);
			// The image covers the whole text, so the characters stay in the string but are drawn
			// as the image.
			spannableString.setSpan(imageSpan, 0, emotion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
	
	/******************************************************************
	 * START
	 * 使用表情管理类将普通文字改为可显示表情的Textview
	 ******************************************************************/
	public void contentToSpannableString(Context context,TextView textView, String content) {
		// The pool is built on first use, and again after destory nulls it: 2 core threads, up to
		// 5 in all, with extra threads ending after 1 idle second.
		if (mExecutor == null) {
			mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 
					KEEP_ALIVE, TimeUnit.SECONDS, workQueue, Executors.defaultThreadFactory(), 
					new ThreadPoolExecutor.DiscardOldestPolicy() {
						@Override
						public void rejectedExecution(Runnable r,
								ThreadPoolExecutor e) {
							super.rejectedExecution(r, e);
							VDLog.d(TAG, "===rejected,size:"+workQueue.size());
						}
					});
		}
		VDLog.d(TAG, "===submit,content:"+content);
		mExecutor.execute(new EmotionTask(context, textView, content));
		
	}
	/**
	 * Carries one conversion request: run builds the span off the UI thread, then posts setText
	 * back to it.
	 */
	class EmotionTask implements Runnable {
		Context context;
		TextView textView;
		String content;

		public EmotionTask(Context context, TextView textView, String content) {
			this.context = context;
			this.textView = textView;
			this.content = content;
		}

		@Override
		public void run() {
			final SpannableString spannableString = new SpannableString(
					content);
			try {
				// 正则表达式匹配[]
				String zhengze = "\\[[^\\]]+\\]";
				// 通过传入的正则表达式来生成一个pattern
				Pattern sinaPatten = Pattern.compile(zhengze,
						Pattern.CASE_INSENSITIVE);
				VDLog.d("EmotionUtilsii", "===表情解析开始,content:"+content);	
				// Spans are set in place on spannableString, so the text posted below already
				// carries the images.
				dealExpression(context, spannableString, sinaPatten, 0);
				VDLog.d("EmotionUtilsii", "===表情解析结束,spannableString:"+spannableString);	
				((Activity) context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						textView.setText(spannableString);
					}
				});
			} catch (Exception e) {
				VDLog.e(TAG, "表情解析失败！", e);
			}
		}
	}
	/**
	 * Scans from start for bracketed tokens. A token that is in mEmotionMap and whose drawable
	 * exists becomes a 24 dp image span, and the search resumes at its end; otherwise start only
	 * moves forward. For the text a[x]b with [x] mapped, the match spans 1 to 4, the image covers
	 * 1 to 4, and the next search starts at 4.
	 */
	private void dealExpression(Context context, SpannableString spannableString,
			Pattern patten, int start) throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		int num=0;
		// find(start) resets the matcher and searches from start, so each pass skips text already
		// handled.
		while (matcher.find(start)) {
			VDLog.d("EmotionUtils", "=====num:"+(num++)+",content:"+spannableString);
			String key = matcher.group();
			if (matcher.start() < start) {
				VDLog.d("EmotionUtils", "======xxx");
				continue;
			}
			String value = mEmotionMap.get(key);
			// For an unknown token, start moves ahead by the token's length and the search repeats
			// from there.
			if (TextUtils.isEmpty(value)) {
				start += key.length();
				VDLog.d("EmotionUtils", "======yyy");
				continue;
			}
			int resId = context.getResources().getIdentifier(value, "drawable",
					context.getPackageName());
			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), resId);
				DisplayMetrics metrics = context.getResources()
						.getDisplayMetrics();// 获得手机屏幕的相关配置信息
				// Converts 24 dp to pixels, a larger size than the 20 dp used by
				// emotionToSpannableString; at density 3.0 this gives 72 px.
				int scale = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 24, metrics);
				bitmap = Bitmap.createScaledBitmap(bitmap, scale, scale, true);
				ImageSpan imageSpan = new ImageSpan(context, bitmap);

				// 计算该表情文字的结束位置
				int end = matcher.start() + key.length();
				// 将该图片替换字符串中规定的位置中

				spannableString.setSpan(imageSpan, matcher.start(), end,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// 替换起始位置。
				start = end;
			} else {
				// The drawable name did not resolve, so the token stays plain text and the search
				// continues after it.
				start = matcher.end();
			}

		}
	}
	
	
	/******************************************************************
	 *END
	 ******************************************************************/
	
	/**
	 * <p>Title:destory </p>
	 * <p>Description: 释放资源</p>
	 * @return void
	 */
	public void destory() {
		// shutdown lets running tasks finish, and clearing the shared queue drops tasks still
		// waiting. Nulling the field makes the next conversion create a fresh pool over the same
		// queue.
		if (mExecutor != null) {
			mExecutor.shutdown();
			workQueue.clear();
			mExecutor = null;
		}
	}
	
}
