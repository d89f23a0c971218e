package net.velnelin.plbasiccommon.base.mvp.presenter;

/**
 * Description: Model to presenter(Bridge)
 */
public interface BasePresenter<T> {
    /**
     * The view is passed in here and dropView releases it.
     */
    void takeView(T view);
    void dropView();
}
