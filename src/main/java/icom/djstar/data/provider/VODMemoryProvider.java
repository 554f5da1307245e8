/*
 * Holds one shared channel list and VOD list for the whole process, created on the first
 * getInstance call. resetInstance discards it, so the next call starts with both lists null.
 */
package icom.djstar.data.provider;

import icom.djstar.data.model.LiveChannelList;
import icom.djstar.data.model.VODList;

/**
 * Stores temporary data in memory.
 */
public class VODMemoryProvider {

    private static VODMemoryProvider instance;
    
    public LiveChannelList channelList;    
    public VODList vodList;
        
    public static VODMemoryProvider getInstance(){
    	if(instance == null)
    		instance = new VODMemoryProvider();
    	return instance;
    }
    
    public static void resetInstance(){
    	instance = null;
    }
}
