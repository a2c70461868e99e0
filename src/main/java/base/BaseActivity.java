package base;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.transsion.core.base.viewmodel.BaseViewModel;

/**
 * Template for the app's screens. onCreate runs the hooks in this order: onBeforeCreate,
 * initViewBinding (its view becomes the content), initViewModel, initParam, initView,
 * registerLifecyclePresenter, initFlow.
 */
public abstract class BaseActivity<VB extends ViewBinding, VM extends BaseViewModel> extends AppCompatActivity {
    private static final long FAST_CLICK_MS = 500L;

    private VB bodyBinding;
    private VM viewModel;
    private long lastClickTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        onBeforeCreate();
        super.onCreate(savedInstanceState);
        setContentView(initViewBinding());
        setViewModel(initViewModel());
        initParam(savedInstanceState);
        initView();
        registerLifecyclePresenter();
        initFlow();
    }

    protected void onBeforeCreate() {
    }

    /** Inflates the body, stores it with setBodyBinding and returns its root. */
    protected abstract View initViewBinding();

    /** Creates the view model, stores it with setViewModel and returns it. */
    protected abstract VM initViewModel();

    protected void initParam(@Nullable Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    protected void registerLifecyclePresenter() {
    }

    protected void initFlow() {
    }

    public VB getBodyBinding() {
        return bodyBinding;
    }

    public void setBodyBinding(VB bodyBinding) {
        this.bodyBinding = bodyBinding;
    }

    public VM getViewModel() {
        return viewModel;
    }

    public void setViewModel(VM viewModel) {
        this.viewModel = viewModel;
    }

    /** True when called again within 500 ms of the previous call. */
    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }
}
