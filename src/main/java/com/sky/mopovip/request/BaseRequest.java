package com.sky.mopovip.request;

/**
 * Base of every request sent through Client.send. Subclasses name their path with @Param(url) and
 * add their own fields. MessageProcessor.processRequest fills the five fields below before sending,
 * and request2Params posts every instance field, these first, under its field name. A field still
 * null at that point cannot be posted, so subclasses keep their fields set.
 */
public abstract class BaseRequest {
    private String channel;
    private String userId;
    private String imei;
    private String imsi;
    private String version;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
