/*
 * View model base holding three LiveData values: a FoldState, a Boolean fold flag and a
 * privacy-agreement flag from GdprManager. toFoldState and toNormalState derive the next FoldState
 * from the current one and post it.
 */
package com.transsion.core.base.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.fold.FoldState;
import app.privacy.GdprManager;

import app.log.Logger;

public class BaseViewModel extends ViewModel implements LifecycleEventObserver {
    private final MutableLiveData<FoldState> foldDisplayState;
    private final MutableLiveData<Boolean> foldState;
    /** Whether the privacy policy was agreed when this screen's view model was created. */
    private final MutableLiveData<Boolean> policyAgreed;

    public BaseViewModel() {
        // Seeded with a FoldState rather than null, so the null checks in the two transition
        // methods pass from the start.
        this.foldDisplayState = new MutableLiveData<>(new FoldState());
        this.foldState = new MutableLiveData<>(Boolean.FALSE);
        this.policyAgreed = new MutableLiveData<>(GdprManager.INSTANCE.isPrivacyPolicyAgreed());
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public final MutableLiveData<FoldState> getFoldDisplayState() {
        return foldDisplayState;
    }

    public final MutableLiveData<Boolean> getFoldState() {
        return foldState;
    }

    /**
     * Returned as read-only LiveData, unlike the two fold getters, which hand out the mutable
     * objects.
     */
    public final LiveData<Boolean> getPolicyAgreed() {
        return policyAgreed;
    }

    public final void toFoldState() {
        FoldState it = foldDisplayState.getValue();
        if (it != null) {
            Logger.log("flodDisplayState.postValue : toFaltState");
            // postValue is asynchronous and getValue does not see a pending post. Two calls in
            // quick succession therefore both derive from the same old state, and the later post
            // wins.
            foldDisplayState.postValue(it.toFoldState());
        }
    }

    public final void toNormalState() {
        FoldState it = foldDisplayState.getValue();
        if (it != null) {
            Logger.log("flodDisplayState.postValue : toNormalState");
            foldDisplayState.postValue(it.toNormalState());
        }
    }
}
