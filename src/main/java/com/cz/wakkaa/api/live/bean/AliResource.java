package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * 接口: tr/trainer/upload_token. Where the file is PUT (endpoint, bucket, objectKey, with the STS
 * credentials) and the url it is served at once uploaded.
 */
public class AliResource implements Serializable {
    public String id;
    public String url; //上传后的访问地址
    public String endpoint;
    public String bucket;
    public String objectKey;
    public String key; //资源的key
    public String vendor; //存储厂商
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String expiration;
}
