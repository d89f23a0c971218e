package net.velnelin.plbasiccommon.base.mvp.model;

/**
 * Description: Presenter to model
 */
public interface IBaseModel {
}
