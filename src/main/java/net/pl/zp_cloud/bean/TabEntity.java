/*
 * Supplies one tab to FlycoTabLayout through CustomTabEntity. The title is whatever setName
 * stored. Both icon getters return 0, so the tab shows text only. The selected flag and the list
 * of child entries, each with its own name and flag, are set through setters and kept here.
 */
package net.pl.zp_cloud.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.List;

public class TabEntity implements CustomTabEntity {
    private String name;
    private boolean selected;
    private List<TabChildEntity> childs;

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChilds(List<TabChildEntity> childs) {
        this.childs = childs;
    }

    public static class TabChildEntity {
        private String name;
        private boolean selected;

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    @Override
    public String getTabTitle() {
        return name;
    }

    @Override
    public int getTabSelectedIcon() {
        // 0 is never a valid resource id, so the layout gets no selected or unselected icon.
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
