/*
 * Maps a parsed bid response onto a Response that holds one AdItem per bid, and copies ext, native
 * text, link and image fields onto each item. When the original Request is given, each returned
 * native image asset is sorted into icon, logo, main image or graphics by the image type of the
 * requested asset with the same id. Without a request, the returned asset's own img.ext type
 * decides instead. Cached ad items are parsed through JsonHelper and then given the ad source
 * named in the JSON, and isJSONType offers a cheap shape check on raw text.
 */
package com.zero.iad.core.utils;

import android.text.TextUtils;

import com.zero.iad.core.bean.AdItem;
import com.zero.iad.core.bean.CacheAdItem;
import com.zero.iad.core.bean.request.ImpBean;
import com.zero.iad.core.bean.request.Request;
import com.zero.iad.core.bean.response.AdBean;
import com.zero.iad.core.bean.response.BidBean;
import com.zero.iad.core.bean.response.ExtBean;
import com.zero.iad.core.bean.response.NativeBean;
import com.zero.iad.core.bean.response.Response;
import com.zero.iad.core.bean.response.SeatbidBean;
import com.zero.iad.core.constants.AdSource;
import com.zero.iad.core.constants.Assets;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * JsonUtil
 * 主要是用于转化 json与 实体对象
 */
public class JsonUtil {

    /**
     * adBean must not be null. The returned Response is never null, and it gets an empty item list
     * when there is no seatbid.
     */
    public static Response parseToResponse(AdBean adBean,Request request){
        ArrayList<AdItem> adItems = new ArrayList<>();
        adItems.clear();
        Response response = new Response();
        response.setResponse_id(adBean.getBidid());
        response.setNbr(adBean.getNbr());
        response.setCustomdata(adBean.getCustomdata());
        // The request id is taken from the bid response's id, not from its bidid.
        response.setRequest_id(adBean.getId());

        if (adBean.getSeatbid() == null || adBean.getSeatbid().isEmpty()) {
            response.setAdItems(adItems);
            return response;
        }

        List<SeatbidBean> beans = adBean.getSeatbid();
        if (beans.size() <= 0) {
            return response;
        }
        for (SeatbidBean bean : beans) {
            // Null seatbid entries, and entries with no bids, are skipped without producing items.
            if (null == bean || null == bean.getBid() || bean.getBid().isEmpty()) {
                continue;
            }
            List<BidBean> bids = bean.getBid();
            // 构造实体
            for (BidBean abean : bids) {
                AdItem item = new AdItem();
                item.setAdId(abean.getId()); // 设置广告 id
                item.setcId(abean.getCid());
                // 默认普通广告
                item.setAdType(1);

                item.setIurl(abean.getIurl());
                item.setW(abean.getW());
                item.setH(abean.getH());

                item.setPrice(abean.getPrice());
                item.setAdm(abean.getAdm());
                if (abean.getExt() != null) {
                    ExtBean ext = abean.getExt();
                    // Source 2 maps to AD_FAN and 3 to AD_ADMOB; 1, 4 and any other value map to
                    // AD_SELF, so AD_START_APP is never set here. Without ext the item keeps its
                    // default source.
                    switch (ext.getSource()) {
                        case 1:
                            item.setAdSource(AdSource.AD_SELF);
                            break;
                        case 2:
                            item.setAdSource(AdSource.AD_FAN);
                            break;
                        case 3:
                            item.setAdSource(AdSource.AD_ADMOB);
                            break;
                        case 4:
                            item.setAdSource(AdSource.AD_SELF);
                            break;
                        default:
                            item.setAdSource(AdSource.AD_SELF);
                    }
                    int mat_type = ext.getMat_type();
                    // Only values 1 to 4 are kept; any other value, e.g. 7, is stored as -1.
                    switch (mat_type) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            item.setMatType(mat_type);
                            break;
                        default:
                            item.setMatType(-1);
                    }
                    item.setAdw(ext.getAdw());
                    item.setAdh(ext.getAdh());
                    item.setFill_url(ext.getFill_url());
                    item.setPu_url(ext.getPb_url());
                    item.setOffline_time(ext.getOffline_time());
                    item.setImg_fill_type(ext.getImg_fill_type());
                    item.setPlacementId(ext.getPlacement_id());
                    item.setWaitTime(ext.getWait_time());
                    item.setLanding_url(ext.getLanding_url());
                    item.setThird_cache_url(ext.getThird_cache_url());
                    item.setDeeplink(ext.getDeeplink());
                    item.setDownloads(ext.getDownloads());
                    item.setSponsored(ext.getSponsored());
                    item.setRating(ext.getRating());
                    item.setLikes(ext.getLikes());
                    item.setWebview(ext.getWebview());
                    item.setHtml_flag(ext.getHtml_flag());
                    item.setAdmob_type(ext.getAdmob_type());
                    // These ext values for imptrackers, clicktrackers and landing URL can be
                    // replaced by native values further down.
                    item.setImptrackers(ext.getImptrackers());
                    item.setClkUrlsList(ext.getClicktrackers());
                    item.setCallToAction(ext.getButton());
                    // pkgs
                    item.setPkgs(ext.getPkgs());
                    item.setPkgname(ext.getPkgname());
                    item.setPkgver(ext.getPkgver());
                    item.setPkgmd5(ext.getPkgmd5());
                    item.setSkipUrl(ext.getSkipUrl());
                    item.setStartTime(ext.getStartTime());
                    item.setStartStatus(ext.getStartStatus());
                }

                if (abean.getNativeBean() != null) {    //native 广告
                    item.setAdType(4);

                    NativeBean nativeBean = abean.getNativeBean();
                    item.setVer(nativeBean.getVer());
                    // Only non-null native values overwrite those from ext, so the ext trackers
                    // remain when the native object lacks them.
                    if (nativeBean.getImptrackers() != null) {
                        item.setImptrackers(nativeBean.getImptrackers());
                    }
                    //load data
                    if (nativeBean.getAssets() != null) {
                        item.setNatives(nativeBean.getAssets());
                    }

                    if (nativeBean.getLink() != null) {
                        //click url
                        if (!TextUtils.isEmpty(nativeBean.getLink().getUrl())) {
                            item.setLanding_url(nativeBean.getLink().getUrl());
                        }
                        //click urls
                        if (nativeBean.getLink().getClicktrackers() != null) {
                            item.setClkUrlsList(nativeBean.getLink().getClicktrackers());
                        }
                    }

                    if (nativeBean.getAssets() != null && !nativeBean.getAssets().isEmpty()) {
                        for (NativeBean.AssetsBean assetsBean : nativeBean.getAssets()) {
                            // Each TEXT asset with a title overwrites the item's title, so the
                            // last one in the list wins.
                            if (assetsBean != null && assetsBean.getAssetType() == Assets.TEXT) {
                                //Setting text
                                if(assetsBean.getTitle()!=null){
                                    item.setTitle(assetsBean.getTitle().getText());
                                }
                            }
                            if (assetsBean != null && assetsBean.getAssetType() == Assets.DATA) {
                                //Setting data
                                if(assetsBean.getData()!=null){
                                    // Data whose ext type is 2 goes to data; every other data
                                    // asset, including one without ext, goes to data2, with later
                                    // assets overwriting earlier ones.
                                    if(assetsBean.getData().getExt()!=null&&assetsBean.getData().getExt().getType()==2){
                                        item.setData(assetsBean.getData().getValue());
                                    }else{
                                        item.setData2(assetsBean.getData().getValue());
                                    }
                                }
                            }
                            // Each returned asset is checked against every requested native asset
                            // of every imp. A returned asset whose id matches no requested image
                            // asset gets no image slot.
                            if(request!=null){//With a request, take the image type from the matching requested asset

                                if(request.getImp()!=null&&!request.getImp().isEmpty()){
                                    for(int index=0;index<request.getImp().size();index++){
                                        ImpBean impBean=request.getImp().get(index);
                                        if(impBean!=null){
                                            if(impBean.getNative()!=null&&impBean.getNative().getAssets()!=null&&!impBean.getNative().getAssets().isEmpty()){
                                                for(int i=0;i<impBean.getNative().getAssets().size();i++){
                                                     com.zero.iad.core.bean.request.NativeBean.AssetsBean assetsBean1=impBean.getNative().getAssets().get(i);
                                                    if(assetsBean1!=null&&assetsBean1.getImg()!=null&&assetsBean!=null){
                                                        if(assetsBean1.getId()==assetsBean.getId()){
                                                            // The slot comes from the requested asset's image
                                                            // type, while the URL and size come from the
                                                            // returned asset.
                                                            applyImageAsset(assetsBean1.getImg().getType(),item,assetsBean);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }else{  //Otherwise take the image type from the returned asset
                                // Assets without img.ext are ignored in this branch.
                                if(assetsBean!=null&&assetsBean.getImg()!=null&&assetsBean.getImg().getExt()!=null) {
                                    applyImageAsset(assetsBean.getImg().getExt().getType(),item,assetsBean);
                                }
                            }
                        }
                    }
                }
                // Every bid becomes an item, even one with neither ext nor native data.
                adItems.add(item);
            }

        }
        response.setAdItems(adItems);
        return response;
    }

    /**
     * Type 1 fills the icon, 2 the logo, 3 the main image and 4 the graphics, each with url, w and
     * h taken from the asset's img; other types are ignored. A later asset of the same type
     * replaces the earlier object.
     */
    private static void applyImageAsset(int type ,AdItem adItem,NativeBean.AssetsBean assetsBean){
        if(assetsBean.getImg()!=null){
            switch (type){
                case 3:
                    AdItem.Image image=new AdItem.Image();
                    image.setUrl(assetsBean.getImg().getUrl());
                    image.setW(assetsBean.getImg().getW());
                    image.setH(assetsBean.getImg().getH());
                    adItem.setImage(image);
                    break;
                case 2:
                    AdItem.Logo logo=new AdItem.Logo();
                    logo.setUrl(assetsBean.getImg().getUrl());
                    logo.setW(assetsBean.getImg().getW());
                    logo.setH(assetsBean.getImg().getH());
                    adItem.setLogo(logo);
                    break;
                case 1:
                    AdItem.Icon icon=new AdItem.Icon();
                    icon.setUrl(assetsBean.getImg().getUrl());
                    icon.setW(assetsBean.getImg().getW());
                    icon.setH(assetsBean.getImg().getH());
                    adItem.setIcon(icon);
                    break;
                case 4:
                    AdItem.Graphics graphics=new AdItem.Graphics();
                    graphics.setUrl(assetsBean.getImg().getUrl());
                    graphics.setW(assetsBean.getImg().getW());
                    graphics.setH(assetsBean.getImg().getH());
                    adItem.setGraphics(graphics);
                    break;
            }

        }
    }

    /**
     * "{"adSource":"AD_SELF"},"
     */
    public static CacheAdItem parseJsonStrToCacheAdItem(String jsonStr) {
        // First fills the item by reflection, then reads the top-level adSource name onto item.ad.
        // Any exception, including one that JsonHelper rethrows or a null item from empty input,
        // is printed and gives null.
        try {
            CacheAdItem item = JsonHelper.parseJsonStrToObject(jsonStr, CacheAdItem.class);
            JSONObject json = new JSONObject(jsonStr);
            String adSource = json.optString("adSource");
            if (AdSource.AD_SELF.name().equals(adSource)) {
                item.ad.setAdSource(AdSource.AD_SELF);
            } else if (AdSource.AD_ADMOB.name().equals(adSource)) {
                item.ad.setAdSource(AdSource.AD_ADMOB);
            } else if (AdSource.AD_FAN.name().equals(adSource)) {
                item.ad.setAdSource(AdSource.AD_FAN);
            } else if (AdSource.AD_START_APP.name().equals(adSource)) {
                item.ad.setAdSource(AdSource.AD_START_APP);
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Only trims the text and compares its first and last characters without parsing it, so
     * "{oops}" counts as an object and "{\"a\":1} " counts as one after the trim.
     */
    private static JSON_TYPE detectJsonType(String rawData) {
        if (TextUtils.isEmpty(rawData)) {
            return JSON_TYPE.JSON_TYPE_ERROR;
        }

        rawData = rawData.trim();
        if (rawData.startsWith("{") && rawData.endsWith("}")) {
            return JSON_TYPE.JSON_TYPE_OBJECT;
        } else if (rawData.startsWith("[") && rawData.endsWith("]")) {
            return JSON_TYPE.JSON_TYPE_ARRAY;
        }

        return JSON_TYPE.JSON_TYPE_ERROR;
    }
    /**
     * 判断是否为json数据
     * @param rawData
     * @return
     */
    public static boolean isJSONType(String rawData) {
        // True for object or array shape, false for empty text and anything else.
        JSON_TYPE type = detectJsonType(rawData);

        switch (type) {
            case JSON_TYPE_OBJECT:
            case JSON_TYPE_ARRAY:
                return true;

            case JSON_TYPE_ERROR:
            default:
                return false;
        }
    }

    public enum JSON_TYPE {
        /**
         * JSONObject
         */
        JSON_TYPE_OBJECT,
        /**
         * JSONArray
         */
        JSON_TYPE_ARRAY,
        /**
         * error type
         */
        JSON_TYPE_ERROR
    };

}
