/*
 * Presenter contract with paired subscribe and unsubscribe hooks, no arguments.
 */
package net.velnelin.plbasiccommon.base.mvp.presenter;

public interface IBasePresenter {
    void subscribe();
    void unsubscribe();
}
