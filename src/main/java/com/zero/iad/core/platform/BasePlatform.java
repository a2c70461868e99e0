/*
 * Shared base for platform adapters: it holds the owning ad weakly, checks whether that ad has
 * timed out, and builds the tracking map.
 */
package com.zero.iad.core.platform;

import com.zero.iad.core.impl.IAd;
import com.zero.iad.core.utils.AdNetUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BasePlatform {


    public WeakReference<IAd> parent;
    public Long startTime;
    public BasePlatform(IAd parent){
        this.parent = new WeakReference<>(parent);
    }

    //so many platform load ad  maybe time out  need make sure load is success
    public boolean isNotTimeOut(){
        // False when the owner has been collected or reports a timeout.
        return parent != null && parent.get() != null && ! parent.get().isTimeout();
    }

    public HashMap<String,String> getEvevtMap(){
        HashMap<String,String > evevtMap = new HashMap<>();
        evevtMap.put("net_type", AdNetUtil.getNetType());
        // startTime must be set first, because unboxing a null Long fails; a start of 1000 and a
        // current time of 1750 give a during of 750.
        evevtMap.put("during",String.valueOf(System.currentTimeMillis()-startTime));
        return evevtMap;
    }

}
