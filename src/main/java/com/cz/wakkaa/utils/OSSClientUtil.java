package com.cz.wakkaa.utils;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.cz.wakkaa.api.live.bean.AliResource;

import library.common.util.LogUtils;

/**
 * Uploads to Aliyun OSS with the STS credentials of an upload token.
 */
public class OSSClientUtil {

    /**
     * Puts the file at path to the resource's bucket and object key, synchronously (so not on the
     * main thread), and returns the url it is served at; "" on any failure.
     */
    public static String postAvatar(AliResource resource, String path, Context context) {
        try {
            OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                    resource.accessKeyId, resource.accessKeySecret, resource.securityToken);
            // The SDK sends this as the Host header when the endpoint is an address, not a name
            ClientConfiguration conf = new ClientConfiguration();
            conf.setIpWithHeader(Uri.parse(resource.endpoint).getAuthority());
            OSSClient client = new OSSClient(context.getApplicationContext(), resource.endpoint, provider, conf);
            client.putObject(new PutObjectRequest(resource.bucket, resource.objectKey, path));
            return resource.url == null ? "" : resource.url;
        } catch (Exception e) {
            LogUtils.e(e, "oss upload failed: %s", path);
            return "";
        }
    }
}
