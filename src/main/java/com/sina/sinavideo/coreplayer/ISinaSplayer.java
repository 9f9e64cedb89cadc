/*
 * Declares a single method that supplies an Android Resources object.
 */
package com.sina.sinavideo.coreplayer;

import android.content.res.Resources;

public interface ISinaSplayer {	
	public Resources getResource();
}
