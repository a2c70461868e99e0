/*
 * Runs one ad slot's loads across several networks at once, delivers the best-priority result to
 * the caller and puts every other result into a shared AdCache. preLoad runs first on the main
 * thread and may deliver an already cached result through onPreLoad. handleResponse then builds an
 * executor for each network that still needs ads, and loadAd starts each one at once or after a
 * delay posted to mHandler. Each executor reports back through its own CacheTAdAllianceListener. A
 * result from the top-ranked executor is delivered at once; any other result is held until the
 * mWaitTime message fires. mDispatched and preLoaded decide whether a later result is delivered or
 * only cached.
 */
package com.zero.mediation.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.ICacheAd;
import com.zero.common.interfacz.Iad;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.bean.AdCache;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合的cache处理逻辑 请注意实例化{@link CacheTAdAllianceListener}
 */
public abstract class CacheHandler<T extends Iad, C> extends LoadHandler {
    /**
     * Key under which results are added to and removed from the AdCache.
     */
    protected String mSlotId;
    /**
     * Used directly as milliseconds by startWaitForBest; it is set from the response's wait time.
     */
    protected int mWaitTime;
    /**
     * True once onPreLoad has delivered a cached result; after that, live results only fill the
     * cache and failures are not reported.
     */
    private boolean preLoaded;
    /**
     * Makes sure the wait message is posted only once, so the deadline counts from the first held
     * result.
     */
    private boolean waitStarted;
    private int failCount;
    /**
     * Set by notifyLoadBest, notifyLoadFailed and destroy; once set, every later result goes only
     * to the cache.
     */
    private boolean mDispatched;
    /**
     * Executor whose result is held in mUseCache while the wait runs.
     */
    private T bestExecuter;
    /**
     * Result chosen for delivery; it holds either the ad list or the executor itself, depending on
     * which load callback fired.
     */
    protected C mUseCache;

    private ArrayList<T> executers = new ArrayList<>();

    public CacheHandler(String mSlotId, TAdRequestBody out) {
        mOutRequest = out;
        this.mSlotId = mSlotId;
    }

    public void setWaitTime(int mWaitTime) {
        this.mWaitTime = mWaitTime;
    }

    /**
     * Returns true when loads were started. When no network needs ads, it returns preLoaded, so
     * the caller learns whether a result was already delivered.
     */
    public boolean handleResponse(Context context, @NonNull ResponseBody responseBody) {
        setWaitTime(responseBody.getWaitime());
        if (responseBody.getNetwork() == null) {
            return false;
        }

        for (NetWork network : responseBody.getNetwork()) {
            // The count is the cap minus what the cache already holds for this slot, network id
            // and pmid; with adnum 3 and getMaxLoadNum 1, a network with one cached ad gets 1 - 1
            // = 0 and is skipped.
            int needNum = getNeedNum(responseBody.getSlotid(), network.getId(), network.getPmid(), Math.min(getMaxLoadNum(), responseBody.getAdnum()));
            if (needNum <= 0) continue;

            T executor = buildExecuter(context, network, responseBody, needNum);

            if (executor != null) {
                AdLogUtil.Log().e("ssp", "发起请求广告 slotId:" + mSlotId + " adSource:" + executor.getAdSource() + " pmid:" + network.getPmid() + " 需要个数:" + needNum);

                // The delay is in seconds; sendDelayedLoad converts it to milliseconds.
                executor.setDelay(network.getDelay());
                addExecuter(executor);
            }
        }

        if (executers.isEmpty()) {
            // The timer is stopped only when a preload already answered; otherwise it is left to
            // the caller.
            if (preLoaded)
                stopTimer();
            return preLoaded;
        } else {
            loadAd();
            return true;
        }
    }

    private void addExecuter(T executor) {
        executers.add(executor);
    }

    @Override
    public void destroy() {
        super.destroy();
        // After every executor is stopped and mDispatched is set, a callback that arrives late
        // only adds to the cache.
        for (T t : executers) {
            t.stopLoader();
        }
        executers.clear();
        // Drops pending delayed loads and the wait message before the handler is released;
        // clearDelayTimeHandler and startWaitForBest check it for null afterwards.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mDispatched = true;
        bestExecuter = null;
        delayTimes.clear();
    }

    @Override
    public void loadAd() {
        for (T t : executers) {

            int delay = t.getDelay();
            // Each executor gets its own request body, wired to a listener that reports back to
            // this handler.
            t.setRequestBody(buildTAdRequestBody(mOutRequest, t));

            if (delay > 0) {
                sendDelayedLoad(t, delay);
            } else {
                t.loadAd();
            }
        }
    }

    /**
     * A lower getPriority value ranks higher; with executors of priority 1, 2 and 3, only the one
     * with 1 passes, and ties also pass.
     */
    protected boolean isHighestPriority(T newExecuter) {
        for (T exectuer : executers) {
            if (exectuer.getPriority() < newExecuter.getPriority()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理获取的cache数据
     *
     * @param listener
     */
    private void handleCacheLoaded(@NonNull final CacheTAdAllianceListener listener) {
        // Any success stops the request timeout, even when the result only goes to the cache.
        stopTimer();
        final T executer = listener.getExecuter();

        C cache = listener.getCache();

        // Delivers at once only when nothing has been delivered, no preload answered, the request
        // is still live, and this executor ranks at the top; the pending wait message is then
        // cancelled.
        if (!mDispatched && !preLoaded && mOutRequest != null && isHighestPriority(executer)) {
            //如果目前是最高优先级的
            clearDelayTimeHandler();
            bestExecuter = executer;
            mUseCache = cache;
            AdLogUtil.Log().d("ssp", "返回的是实时请求广告 adsource:" + executer.getAdSource());
            notifyLoadBest(listener.getCache());
        } else {
            AdLogUtil.Log().d("ssp", "填充cache adsource:" + executer.getAdSource());
            if (!mDispatched && !preLoaded && mOutRequest != null) {
                // With a held best of priority 3, a new result of priority 2 moves the old one
                // into the cache and takes its place, while a result of priority 4 goes straight
                // to the cache; buildCache ignores a null mUseCache.
                if (bestExecuter == null || executer.getPriority() < bestExecuter.getPriority()) {
                    buildCache(mUseCache);
                    bestExecuter = executer;
                    mUseCache = cache;
                } else {
                    buildCache(cache);
                }

                if (!waitStarted) {
                    waitStarted = true;
                    startWaitForBest();
                }
            } else {
                //如果已分发   那当前的cache就缓存了
                buildCache(cache);
            }
        }
    }

    /**
     * 处理load error error
     *
     * @param code
     */
    private void handleLoadError(TAdErrorCode code) {
        // With three executors, the third error reaches 3 >= 3 and the failure is reported, unless
        // a preload already answered.
        ++failCount;

        if (failCount >= executers.size()) {
            stopTimer();
            //所有load的Error 不需要调用
            if (!preLoaded) {
                notifyLoadFailed(code);
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The wait timeout: the held best result is removed from the slot's cache and
                // delivered, unless something was already dispatched.
                case 1000:
                    if (!mDispatched) {
                        if (mOutRequest != null && mUseCache != null) {
                            AdLogUtil.Log().d("ssp", "返回的是实时请求广告, 消耗掉填充的cache");
                            removeCache(mUseCache);
                            notifyLoadBest(mUseCache);
                        }
                    }
                    break;

                // Any other code is a delay in seconds from sendDelayedLoad, with the executor to
                // start in obj.
                default:
                    if (msg.obj instanceof Iad) {
                        Iad executor = (Iad) msg.obj;
                        executor.loadAd();
                    }
            }
        }
    };

    /**
     * Distinct delay values in use as message codes, kept so removeDelayMessages can cancel them
     * all.
     */
    private ArrayList<Integer> delayTimes = new ArrayList<>();

    private void addDelayTime(int delay) {
        if (!delayTimes.contains(delay)) {
            delayTimes.add(delay);
        }
    }

    /**
     * Runs after every success; with executors at delays 0 and 3, a success at one second removes
     * code 3, so the delayed network never loads.
     */
    private void removeDelayMessages() {
        for (int dt : delayTimes) {
            mHandler.removeMessages(dt);
        }
    }

    private void sendDelayedLoad(@NonNull T executer, int delay) {
        addDelayTime(delay);
        // The message code is the delay itself, so executors with the same delay share one code.
        Message msg = mHandler.obtainMessage(delay, executer);
        mHandler.sendMessageDelayed(msg, delay * 1000);
    }

    //end 延时广告逻辑 ---------------------

    protected void clearDelayTimeHandler() {
        // Removes only the wait message 1000, not the delayed-load messages.
        if (mHandler != null) {
            mHandler.removeMessages(1000);
        }
    }

    protected void startWaitForBest() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(1000, mWaitTime);
        }
    }

    protected final void notifyLoadBest(C cache) {
        // The flag is set before the subclass hooks run, then separateResult, setRequest and
        // onLoadBest are called in that order.
        mDispatched = true;
        separateResult(cache);
        setRequest(cache, mOutRequest);
        onLoadBest(cache);
    }

    protected final void notifyLoadFailed(TAdErrorCode code) {
        mDispatched = true;
        onLoadFailed(code);
    }

    /**
     * When it returns true, preLoad delivers whatever mUseCache holds, so mUseCache needs to be
     * set by then.
     */
    protected abstract boolean onPreLoad();

    protected abstract void onLoadBest(C cache);

    protected abstract void setRequest(@NonNull C cache, TAdRequestBody body);

    protected void separateResult(@NonNull C cache) {

    }

    /**
     * Returning null skips the network.
     */
    protected abstract T buildExecuter(@NonNull Context context, @NonNull NetWork network, @NonNull ResponseBody responseBody, int needNum);

    protected abstract void destoryUseCache(C useCache);

    @NonNull
    protected abstract <Y extends ICacheAd> AdCache<Y> getAdCache();

    /**
     * The result can go negative when the cache holds more than maxNum; handleResponse skips
     * anything not above zero.
     */
    protected int getNeedNum(String slotId, int priority, String pmid, int maxNum) {
        return maxNum - getAdCache().getAdNum(slotId, priority, pmid);
    }

    /**
     * Caps how many ads are requested from each network.
     */
    protected int getMaxLoadNum() {
        return 1;
    }

    /**
     * 获取最优的缓存
     *
     * @return null when no valid cache exist in cache pool.
     */
    public C getUseCache() {
        return mUseCache;
    }

    /**
     * Does nothing once destroy has cleared the request.
     */
    protected void onLoadFailed(TAdErrorCode code) {
        if (mOutRequest != null) {
            TAdAllianceListener listener = mOutRequest.getAllianceListener();
            if (listener != null) listener.onAllianceError(code);
        }
    }

    /**
     * Runs the subclass release hook, takes the result out of the cache pool, then forgets it.
     */
    public void destoryUseCache() {
        destoryUseCache(mUseCache);
        removeCache(mUseCache);
        mUseCache = null;
    }

    protected final void removeCache(C useCache) {
        // A list result removes each of its entries; any other value is cast to ICacheAd, so C has
        // to be one of these.
        if (useCache instanceof ArrayList) {
            getAdCache().removeCaches(mSlotId, (ArrayList) useCache);
        } else {
            getAdCache().removeCache(mSlotId, (ICacheAd) useCache);
        }
    }

    protected final void buildCache(C cache) {
        // A null result is ignored.
        if (cache != null) {
            if (cache instanceof ArrayList) {
                getAdCache().addCaches(mSlotId, (ArrayList)cache);
            } else {
                getAdCache().addCache(mSlotId, (ICacheAd) cache);
            }
        }
    }

    protected final boolean checkCache(String slotId, int priority, String pmid) {
        return getAdCache().contains(slotId, priority, pmid);
    }

    public boolean preLoad() {
        // The check compares Loopers, so it throws on any thread but the main one.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("cache mode must load int main thread!");
        }
        preLoaded = onPreLoad();

        if (preLoaded) {
            AdLogUtil.Log().d("ssp", "返回的是cache");
            notifyLoadBest(mUseCache);
        }

        // Says whether live loading should still run: true when nothing was preloaded or the
        // request has flag 2; a preload hit without that flag returns false.
        return mOutRequest.hasFlag(2) || !preLoaded;
    }

    protected TAdRequestBody buildTAdRequestBody(@NonNull TAdRequestBody out, T executer) {
        // The listener wraps no outer request, so inherited show, click and close forwarding finds
        // no listener until setTAdRequestBody is called.
        return new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(new CacheTAdAllianceListener(null, executer))
                .setReturnUrlsForImageAssets(out.isUrlForImage())
                .showInterstitialAdByApk(out.isShowInterstitialAdByApk())
                .build();
    }

    /**
     * One per executor; it records the executor and its result, then routes the outcome into this
     * handler.
     */
    protected class CacheTAdAllianceListener extends WrapTAdAllianceListener {
        private T mExecuter;

        private C cache;

        public CacheTAdAllianceListener(@NonNull TAdRequestBody requestBody, T executer) {
            super(requestBody);
            mExecuter = executer;
        }

        public C getCache() {
            return cache;
        }

        public T getExecuter() {
            return mExecuter;
        }

        @Override
        public void onAllianceLoad(List<TAdNativeInfo> ads) {
            // The ad list becomes the result; delayed loads are cancelled only after the result
            // has been handled.
            cache = (C) ads;
            handleCacheLoaded(CacheTAdAllianceListener.this);
            removeDelayMessages();
        }

        @Override
        public void onAllianceLoad() {
            // With no list, the executor itself is treated as the result.
            cache = (C) mExecuter;
            handleCacheLoaded(CacheTAdAllianceListener.this);
            removeDelayMessages();
        }

        @Override
        public void onAllianceError(TAdErrorCode code) {
            AdLogUtil.Log().e("ssp", "请求广告失败 adSource:" + mExecuter.getAdSource());
            // Counts toward the failure total instead of reaching the caller directly.
            handleLoadError(code);
        }
    }
}
