/*
 * Serializes objects to JSON with Gson, mainly to build a publish request: a title plus a resource
 * that copies the upload result's URL, bucket, key and vendor and adds the duration and the local
 * file's size.
 */
package com.cz.wakkaa.utils;

import com.cz.wakkaa.api.live.bean.AliResource;
import com.cz.wakkaa.api.live.bean.PublishResourceBean;
import com.cz.wakkaa.api.live.bean.ResourceBean;
import com.cz.wakkaa.api.live.bean.UriBean;
import com.google.gson.Gson;

public class GetReJsonStr {

    public static String getJsonStr(String title, AliResource resp, String filePath, int duration) {
        PublishResourceBean publishRequest = new PublishResourceBean();
        publishRequest.title = title;
        publishRequest.resource = getResourData(duration, filePath, resp);
        return new Gson().toJson(publishRequest);
    }

    public static ResourceBean getResourData(int duration, String filePath, AliResource resp) {
        ResourceBean resourceBean = new ResourceBean();
        resourceBean.setDuration(duration);
        // The size comes from FileSizeUtil with second argument 1 and is truncated to int; resp
        // must be non-null, since its fields are read directly.
        resourceBean.setSize((int) FileSizeUtil.getFileOrFilesSize(filePath, 1));
        resourceBean.setUrl(resp.url);

        UriBean uriBean = new UriBean();
        uriBean.bucket = resp.bucket;
        uriBean.key = resp.key;
        uriBean.vendor = resp.vendor;
        resourceBean.setUri(uriBean);

        return resourceBean;
    }


    public static String getJsonObjectStr(Object object) {
        return new Gson().toJson(object);
    }
}
