/*
 * Response model that carries one LiveSportScore as its data payload, read and replaced through
 * its getter and setter.
 */
package com.sina.sinavideo.logic.live.model;

import com.sina.sinavideo.base.model.VDBaseResponseModel;

public class LiveSportScoreModel extends VDBaseResponseModel{
	
	private static final long serialVersionUID = 9169388154939048038L;
	private LiveSportScore data;

	public LiveSportScore getData() {
		return data;
	}

	public void setData(LiveSportScore data) {
		this.data = data;
	}

}
