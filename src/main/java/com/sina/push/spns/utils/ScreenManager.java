/*
 * Counts screen-off events that callers report, in a process-wide singleton, and reads the live
 * screen state from the system PowerManager.
 */
package com.sina.push.spns.utils;

import android.content.Context;
import android.os.PowerManager;

public class ScreenManager {
    private static ScreenManager instance = null;
    private int screenOff_Counter = 0;   
    private PowerManager powerManager = null;
    private static final int StandByStateAnchor = 2;
          
    private ScreenManager(Context context){
        powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE); 
    }
    public static synchronized ScreenManager getInstance(Context context){
        if(instance == null){
            instance = new ScreenManager(context);
        }
        return instance;
    }
    
    public void increaseScreenOffCounter(){
        screenOff_Counter++;
    }
    public void clearScreenOffCounter(){
        screenOff_Counter = 0;
    }
    /**
     * Becomes true from the third increment without a clear: a count of 3 exceeds the anchor of 2,
     * while a count of 2 does not.
     */
    public boolean isStandByState(){
        boolean stateFlag = false;
        if(this.screenOff_Counter > StandByStateAnchor){
            stateFlag = true;
        }
        return stateFlag;
    }
    /**
     * Reports false when the system returned no PowerManager.
     */
    public boolean isScreenOn(){
        if(  powerManager == null){
            return false;
        }else{
            return powerManager.isScreenOn();   
        }
    }

}
