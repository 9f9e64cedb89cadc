/*
 * Displayer whose setup, clear and show hooks do no work; its toast method shows the given text as
 * a short Toast through the context kept in its own field.
 */
package com.sina.push.spns.event;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sina.push.spns.response.PushDataPacket;

public class ToastDisplayer extends BaseDisplayer{
	
	private Context mContext=null;
	
	public ToastDisplayer(Context context) {		
       super(context);
       mContext=context;
    }

 
    public void toast(String content){
      Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
    }

	@Override
	protected void onClear() {
	  
	}


	@Override
	protected void showMessage(Intent intent) {
		
		
	}


	@Override
	protected void onSetup(PushDataPacket packet) {
		
		
	}

}
