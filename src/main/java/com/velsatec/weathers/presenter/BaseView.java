/*
 * Generic view contract that accepts a presenter of type T and a root View.
 */
package com.velsatec.weathers.presenter;

import android.view.View;

public interface BaseView<T> {

    void setPresenter(T presenter);

    void initViews(View view);

}
