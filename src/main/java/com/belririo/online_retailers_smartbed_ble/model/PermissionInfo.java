/*
 * Plain bean for one row of a permission explanation list: the permission strings of a group, a
 * display name and description, and flags for granted, overlay window and permanently refused.
 * Values are only set and read through its getters and setters; it holds no logic.
 */
package com.belririo.online_retailers_smartbed_ble.model;

/**
 * 在线客服权限说明列表中的一项：一组系统权限及其名称、说明和授予状态。
 */
public class PermissionInfo {

    /**
     * Several permission strings can share one row, so the group is stored as an array.
     */
    private String[] permission;
    private String name;
    private String description;
    private boolean hasPermission;
    /**
     * 悬浮窗权限（不走运行时权限申请）
     */
    private boolean alterWindow;
    /**
     * 被用户永久拒绝
     */
    private boolean prohibit;

    public String[] getPermission() {
        return permission;
    }

    public void setPermission(String[] permission) {
        this.permission = permission;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public boolean isAlterWindow() {
        return alterWindow;
    }

    public boolean isProhibit() {
        return prohibit;
    }

    public void setProhibit(boolean prohibit) {
        this.prohibit = prohibit;
    }
}
