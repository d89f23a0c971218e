/*
 * Credential set of access key id, access key secret, security token and an expiration string. It
 * has no setters, so only reflection-based deserialization can fill it.
 */
package net.pl.zp_cloud.bean;

public class VideoAliToken {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }
}
