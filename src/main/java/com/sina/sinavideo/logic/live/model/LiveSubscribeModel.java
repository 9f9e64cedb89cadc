/*
 * Response model for a subscription reply. Its data field holds a nested SubscribeStatus whose
 * bookCount LiveSubscribeRequest fills from the integer "book_count".
 */
package com.sina.sinavideo.logic.live.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

public class LiveSubscribeModel extends VDBaseResponseModel{

	private static final long serialVersionUID = 3051666145869507376L;
	private SubscribeStatus data;
	
	public SubscribeStatus getData() {
		return data;
	}

	public void setData(SubscribeStatus data) {
		this.data = data;
	}


	public static class SubscribeStatus {
		
		/**
		 * Defaults to 0, which is also what optInt gives when book_count is absent.
		 */
		private int bookCount;

		public int getBookCount() {
			return bookCount;
		}

		public void setBookCount(int bookCount) {
			this.bookCount = bookCount;
		}
		
	}
}
