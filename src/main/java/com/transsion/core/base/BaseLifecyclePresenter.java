/*
 * Base presenter that keeps a view and a Lifecycle and can register itself as that lifecycle's
 * observer. It logs each event it receives with the class's simple name. Only ON_CREATE is passed
 * on, to the onLifecycleCreate hook.
 */
package com.transsion.core.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.base.PresenterView;

import app.log.Logger;

public abstract class BaseLifecyclePresenter<V extends PresenterView> implements LifecycleEventObserver {
    protected String tag = this.getClass().getSimpleName();
    protected Lifecycle lifecycle;
    protected V view;

    public BaseLifecyclePresenter(Fragment fragment, V view, boolean register) {
        lifecycle = fragment.getLifecycle();
        this.view = view;
        if (register) {
            // If the lifecycle is already created and not destroyed, addObserver delivers
            // ON_CREATE straight away. The hook can then run inside this constructor, before
            // subclass fields are initialised.
            lifecycle.addObserver(this);
        }
    }


    public BaseLifecyclePresenter(Lifecycle lifecycle, V view, boolean register) {
        this.lifecycle = lifecycle;
        this.view = view;
        if (register) {
            lifecycle.addObserver(this);
        }
    }


    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        Logger.log(tag + " : " + event.name());
        if (event == Lifecycle.Event.ON_CREATE) {
            onLifecycleCreate();
        }
    }


    protected void onLifecycleCreate() {

    }

}
