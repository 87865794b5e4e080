/*
 * Plain holder for WeChat app and payment settings: app ids, merchant id and serial number, file
 * paths for a private key and a platform certificate, and a notify URL. Values are stored as
 * given; nothing here loads the files or checks that any field is set.
 */
package com.symevik.ninerecord.bean;

/**
 * 微信相关 参数
 */
public class WeChatConfig {

    public String appId;
    public String miniAppId;
    public String merchantId;
    /**
     * Stores a path string, not key material; this class never opens the file.
     */
    public String privateKeyPath;
    public String merchantSerialNumber;
    public String wechatPayCertificatePath;
    /**
     * notifyUrl is a plain string with no format check.
     */
    public String notifyUrl;

    public String getAppId() {
        return appId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantSerialNumber() {
        return merchantSerialNumber;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getPrivateKeyPath() {
        return privateKeyPath;
    }

    public String getWechatPayCertificatePath() {
        return wechatPayCertificatePath;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantSerialNumber(String merchantSerialNumber) {
        this.merchantSerialNumber = merchantSerialNumber;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPrivateKeyPath(String privateKeyPath) {
        this.privateKeyPath = privateKeyPath;
    }

    public void setWechatPayCertificatePath(String wechatPayCertificatePath) {
        this.wechatPayCertificatePath = wechatPayCertificatePath;
    }
}
