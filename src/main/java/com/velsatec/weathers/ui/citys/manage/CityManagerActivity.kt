/*
 * Shows the location city and the selected cities in a RecyclerView whose adapter is built over
 * this activity's own cityList, and keeps that list in step with the app-wide selectedCities and
 * locationCity LiveData through reloadCities. Select mode lives in the view model's
 * selectModeData, and the observer on it is the one place that swaps the delete bar for the add
 * icon and redraws every row. Dragging goes through an ItemTouchHelper built on ItemDragCallback.
 * Location requests go through LocationPresenter2, whose callback shows or hides the adapter's
 * loading state and toasts errors.
 */
package com.velsatec.weathers.ui.citys.manage

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.action.ActionCallback
import app.binding.ActivityCityManagerBinding
import app.citylist.CityListAdapter
import app.citylist.CitySpacingDecoration
import app.citylist.CityViewHolder
import app.citylist.ItemDragCallback
import app.util.SingleToast
import base.BaseActivity
import com.transsion.weathers.R
import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import com.velsatec.weathers.ui.citys.add.CityAddActivity
import com.velsatec.weathers.ui.weather.LocationPresenter2

/**
 * The city manager: the location city first, then the selected cities. A swipe deletes one city,
 * a long press enters select mode (check boxes, drag handles and a delete bar for the checked
 * cities), a tap opens that city's page, and the location row locates again.
 */
class CityManagerActivity : BaseActivity<ActivityCityManagerBinding, CityManagerViewModel>() {

    /**
     * The adapter holds this same list object, so it is refilled in place and never replaced.
     */
    private val cityList = ArrayList<CityModel>()
    private lateinit var adapter: CityListAdapter
    private lateinit var locationPresenter: LocationPresenter2

    /**
     * Both this and itemTouchHelper stay null until initView builds them; only this class can set
     * them.
     */
    var itemDragCallback: ItemDragCallback? = null
        private set
    var itemTouchHelper: ItemTouchHelper? = null
        private set

    /** A touch on a drag handle first closes any row whose swipe menu is open. */
    val actionCallback: ActionCallback? = ActionCallback {
        // childCount counts only the rows laid out now, so rows that are off screen or recycled
        // are not closed here.
        val recyclerView = bodyBinding.recyclerView
        for (i in 0 until recyclerView.childCount) {
            (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as CityViewHolder)
                .viewBinding.swipeMenuLayout.smoothClose()
        }
    }

    override fun initViewBinding(): View {
        bodyBinding = ActivityCityManagerBinding.inflate(layoutInflater)
        return bodyBinding.root
    }

    override fun initViewModel(): CityManagerViewModel {
        val vm = ViewModelProvider(this)[CityManagerViewModel::class.java]
        setViewModel(vm)
        return viewModel
    }

    override fun initParam(savedInstanceState: Bundle?) {
        super.initParam(savedInstanceState)
        // Fills the list before the adapter is built over it in initView.
        cityList.addAll(viewModel.getAllSelectedCities())
    }

    override fun initView() {
        super.initView()
        adapter = CityListAdapter(this, cityList)
        // The touch helper built on this callback is attached below, once the list has its
        // adapter.
        itemDragCallback = ItemDragCallback(adapter, null)
        itemTouchHelper = ItemTouchHelper(itemDragCallback!!)
        bodyBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        bodyBinding.recyclerView.adapter = adapter
        bodyBinding.recyclerView.addItemDecoration(
            CitySpacingDecoration(
                resources.getDimensionPixelSize(R.dimen.city_manager_item_spacing),
                resources.getDimensionPixelSize(R.dimen.city_manager_list_bottom_spacing),
                adapter
            )
        )
        itemTouchHelper?.attachToRecyclerView(bodyBinding.recyclerView)
        bodyBinding.backIcon.setOnClickListener { onBackPressed() }
        bodyBinding.addIcon.setOnClickListener {
            startActivity(Intent(this, CityAddActivity::class.java))
        }
        bodyBinding.deleteBar.setOnClickListener {
            // Removal comes first; setting selectModeData to false then runs the observer, which
            // clears the view model's checked cities and brings back the add icon.
            viewModel.removeAllCities()
            viewModel.selectModeData.value = false
        }

        // The callback is set after initialize, so only later location events reach it.
        locationPresenter = LocationPresenter2(this, null)
        locationPresenter.initialize()
        locationPresenter.callback = object : LocationPresenter2.LocationCallback {
            override fun onLocationStarted() {
                adapter.showLoading()
            }

            override fun onLocationSucceeded() {
                adapter.hideLoading()
            }

            // Each known error code picks its own message, and any other code gets the generic
            // failedget text; the loading row is hidden in every case.
            override fun onLocationError(code: Int) {
                adapter.hideLoading()
                SingleToast.Companion.show(
                    this@CityManagerActivity, when (code) {
                        -2 -> R.string.no_location_service
                        -3 -> R.string.no_permission
                        -4 -> R.string.chinanet_failed
                        else -> R.string.failedget
                    }
                )
            }
        }
    }

    override fun registerLifecyclePresenter() {
        super.registerLifecyclePresenter()
        // Each change of selectModeData, in either direction, runs this whole block.
        viewModel.selectModeData.observe(this) { selectMode: Boolean ->
            // Leaving select mode forgets the checked cities.
            if (!selectMode) {
                viewModel.clearCities()
            }
            bodyBinding.deleteBar.visibility = if (selectMode) View.VISIBLE else View.GONE
            bodyBinding.addIcon.visibility = if (selectMode) View.GONE else View.VISIBLE
            // A full redraw is needed because every row shows or hides its check box and drag
            // handle.
            adapter.notifyDataSetChanged()
        }
        // Deleting or adding a city changes the list; a drag has already reordered it in place.
        AppApplication.appViewModel.selectedCities.observe(this) { reloadCities() }
        // The location city is renamed in place once located, so its row is redrawn.
        AppApplication.appViewModel.locationCity.observe(this) {
            reloadCities()
            adapter.notifyItemChanged(0)
        }
    }

    private fun reloadCities() {
        val cities = viewModel.getAllSelectedCities()
        // The lists are compared element by element with equals, so when they already hold the
        // same cities in the same order nothing is cleared or redrawn.
        if (cities != cityList) {
            cityList.clear()
            cityList.addAll(cities)
            adapter.notifyDataSetChanged()
        }
    }

    fun startLocation() {
        // Progress and errors come back through the callback set in initView.
        locationPresenter.requestLocation(this, false)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back leaves select mode first.
        if (viewModel.isSelectMode()) {
            // Going through selectModeData lets the observer clear the checked cities and restore
            // the bars.
            viewModel.selectModeData.value = false
        } else {
            super.onBackPressed()
        }
    }
}
