/*
 * Holds two lists of OrgBean, mainOrg and rootOrg, behind plain accessors; both are null until
 * set, and the getters return the stored lists themselves.
 */
package net.pl.zp_cloud.bean;

import java.util.List;

public class OrgRootBean {
    private List<OrgBean> mainOrg;
    private List<OrgBean> rootOrg;

    public List<OrgBean> getMainOrg() {
        return mainOrg;
    }

    public void setMainOrg(List<OrgBean> mainOrg) {
        this.mainOrg = mainOrg;
    }

    public List<OrgBean> getRootOrg() {
        return rootOrg;
    }

    public void setRootOrg(List<OrgBean> rootOrg) {
        this.rootOrg = rootOrg;
    }
}
