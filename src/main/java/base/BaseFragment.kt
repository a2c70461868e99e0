package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.transsion.core.base.viewmodel.BaseViewModel
import kotlin.math.abs

/**
 * Template for the app's fragments. onCreate runs initParam then initViewModel; onCreateView
 * returns initViewBinding's root; onViewCreated runs initView, initObservers,
 * registerLifecyclePresenter and initFlow.
 */
abstract class BaseFragment<VB : ViewBinding, VM : BaseViewModel> : Fragment() {
    lateinit var bodyBinding: VB
    lateinit var viewModel: VM

    /** The same binding as bodyBinding. */
    val binding: VB
        get() = bodyBinding

    private var lastUpdateTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initParam(savedInstanceState)
        initViewModel()?.let { viewModel = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = initViewBinding()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObservers()
        registerLifecyclePresenter()
        initFlow()
    }

    fun bindView(binding: VB) {
        bodyBinding = binding
    }

    /** Inflates the body, stores it in bodyBinding and returns its root. */
    protected abstract fun initViewBinding(): View

    /** A fragment without a view model keeps this default. */
    protected open fun initViewModel(): VM? = null

    protected open fun initParam(savedInstanceState: Bundle?) {}

    protected open fun initView() {}

    protected open fun initObservers() {}

    protected open fun registerLifecyclePresenter() {}

    protected open fun initFlow() {}

    /**
     * True when a manual update comes less than 5 seconds after the last accepted one; an
     * accepted update restarts the interval.
     */
    fun isUpdateTooFrequent(): Boolean {
        val now = System.currentTimeMillis()
        if (abs(now - lastUpdateTime) < 5_000L) {
            return true
        }
        lastUpdateTime = now
        return false
    }
}
