package net.velnelin.plbasiccommon.ui.dialog;

/**
 * 对话框样式
 */
enum DigalogStyle {
    /**
     * Package-private, so only this dialog package can use these styles.
     */
    SPINNER,//加载框
    DEFAULT //默认
}
