package net.velnelin.plbasiccommon.base.mvp.view;

/**
 * Description: View to presenter(Bridge)
 */
public interface BaseView<T> {
}
