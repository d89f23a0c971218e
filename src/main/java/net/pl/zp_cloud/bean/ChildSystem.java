/*
 * A node in a tree of publish systems, with an id, a display name and a selected flag.
 */
package net.pl.zp_cloud.bean;

import java.util.List;

/**
 * A publish system and its sub systems, as stored in UserPreference.selectedSystem.
 */
public class ChildSystem {
    private String id;
    private String name;
    private boolean selected;
    /**
     * Has the same type as its owner, so the tree can nest to any depth; with no setter and no
     * initializer, it is null unless filled when the bean is read.
     */
    private List<ChildSystem> childSystem;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<ChildSystem> getChildSystem() {
        return childSystem;
    }
}
