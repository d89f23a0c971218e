package net.velnelin.plbasiccommon.base.mvp.view;

/**
 * Description: View to presenter(Bridge)
 */
public interface IBaseView<T> {
    /**
     * The view receives its presenter of type T through this call.
     */
    void setPresenter(T presenter);
}
