package net.pl.zp_cloud.bean;

import java.util.List;

/**
 * The login payload (inside BaseBean) and the bare refresh_token reply, which also carries code and msg.
 * claims.sub is the user name; workPerson lists the permission ids.
 */
public class LoginBean {
    private int code;
    private String msg;
    private String token;
    private String refreshToken;
    private Claims claims;
    private List<ChildSystem> system;
    private List<Integer> workPerson;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Claims getClaims() {
        return claims;
    }

    public List<ChildSystem> getSystem() {
        return system;
    }

    public List<Integer> getWorkPerson() {
        return workPerson;
    }

    public static class Claims {
        private String sub;

        public String getSub() {
            return sub;
        }
    }
}
