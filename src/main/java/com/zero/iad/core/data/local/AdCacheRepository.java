/*
 * Stores cached ads as JSON strings through the preferences helper, under a key the caller
 * chooses, and rebuilds them on load. addCache serializes an item, loadCacheAd parses it back into
 * a CacheAdItem, and cleanCacheAd deletes the entry. All three must therefore be given the same
 * key for one ad.
 */
package com.zero.iad.core.data.local;

import android.text.TextUtils;

import com.zero.iad.core.bean.CacheAdItem;
import com.zero.iad.core.constants.Constants;
import com.zero.iad.core.data.AdCacheSource;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.JsonHelper;
import com.zero.iad.core.utils.PreferencesHelper;

/**
 * 处理广告缓存
 */

public class AdCacheRepository implements AdCacheSource<CacheAdItem> {

    @Override
    public CacheAdItem loadCacheAd(String key) {

        String str = PreferencesHelper.getInstance().getString(key, null);
        // A key with no stored value yields null without a parse attempt.
        if (str == null && TextUtils.isEmpty(str)) {
            return null;
        }

        // Parse failures are logged and swallowed, so callers get null both for an absent entry
        // and for one that cannot be read.
        try {
            return JsonHelper.parseJsonStrToObject(str, CacheAdItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            AdLogUtil.Log().e("AdCacheRepository", "getString() :" + e);
        }
        return null;
    }

    @Override
    public void addCache(String key, CacheAdItem adItem) {
        // A null item is refused before serialization, and any entry already stored under the key
        // stays as it was.
        if (adItem == null) {
            AdLogUtil.Log().e("AdCacheRepository", "adItem is null");
            return;
        }
        try {
            String str = JsonHelper.parseObjectToJsonStr(adItem);
            PreferencesHelper.getInstance().putString(key, str);
            AdLogUtil.Log().d("AdCacheRepository", "adItem save cache success");

        } catch (Exception e) {
            e.printStackTrace();
            AdLogUtil.Log().e("AdCacheRepository", "save cache fail ,get String e:" + e);
        }
    }

    @Override
    public void cleanCacheAd(String key) {

        PreferencesHelper.getInstance().remove(key);
    }
}
