/*
 * Two-method lifecycle contract, start and destroy, that presenters here implement.
 */
package com.velsatec.weathers.presenter;

public interface BasePresenter {

    void start();

    void destroy();

}
