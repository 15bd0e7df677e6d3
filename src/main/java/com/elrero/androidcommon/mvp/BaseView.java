package com.elrero.androidcommon.mvp;

/**
 * Base view interface.
 *
 */
public interface BaseView<TPresenter extends BasePresenter> {
}
