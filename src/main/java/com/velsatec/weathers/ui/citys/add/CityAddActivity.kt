package com.velsatec.weathers.ui.citys.add

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import com.transsion.core.base.viewmodel.BaseViewModel
import com.velsatec.weathers.app.AppApplication
import com.velsatec.weathers.models.CityModel
import databinding.ActivityCityAddBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * City search: each change of the typed name asks the weather backend for matching cities and
 * lists them with the typed characters highlighted. Tapping one adds it to the selected cities
 * and returns it as this activity's result (the guide starts it for a result; the city manager
 * just comes back into view).
 */
class CityAddActivity : BaseActivity<ActivityCityAddBinding, BaseViewModel>() {

    private val cityList = ArrayList<CityModel>()
    private lateinit var adapter: CityAddAdapter
    private val scope = MainScope()
    private var searchJob: Job? = null

    override fun initViewBinding(): View {
        bodyBinding = ActivityCityAddBinding.inflate(layoutInflater)
        return bodyBinding.root
    }

    override fun initViewModel(): BaseViewModel {
        val vm = ViewModelProvider(this)[BaseViewModel::class.java]
        setViewModel(vm)
        return viewModel
    }

    override fun initView() {
        super.initView()
        adapter = CityAddAdapter(this, cityList)
        adapter.setItemClickListener { _, position ->
            adapter.getItemByPosition(position)?.let { onCityPicked(it) }
        }
        bodyBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        bodyBinding.recyclerView.adapter = adapter
        bodyBinding.backIcon.setOnClickListener { finish() }
        bodyBinding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                search(s?.toString()?.trim() ?: "")
            }
        })
    }

    fun getBinding(): ActivityCityAddBinding = bodyBinding

    /** Only the latest query's answer is shown; an empty query shows nothing. */
    private fun search(query: String) {
        searchJob?.cancel()
        if (query.isEmpty()) {
            showResults(query, emptyList())
            return
        }
        searchJob = scope.launch {
            val cities = try {
                withContext(Dispatchers.IO) {
                    AppApplication.appViewModel.weatherRepository.searchCities(query)
                }
            } catch (e: Exception) {
                // A newer query cancelled this one: its answer is not shown.
                if (e is CancellationException) throw e
                e.printStackTrace()
                emptyList()
            }
            showResults(query, cities)
        }
    }

    private fun showResults(query: String, cities: List<CityModel>) {
        cityList.clear()
        cityList.addAll(cities)
        adapter.setKeyword(query)
        adapter.notifyDataSetChanged()
    }

    private fun onCityPicked(city: CityModel) {
        AppApplication.appViewModel.addSelectedCity(city)
        setResult(Activity.RESULT_OK, Intent().putExtra("cityModel", city))
        finish()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
