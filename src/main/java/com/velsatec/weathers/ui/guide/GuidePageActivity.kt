/*
 * Hosts GuideFragment in R.id.guide_container and waits for the city picker to return. A result
 * that carries cityAddRequestCode and RESULT_OK opens MainActivity and finishes this screen, so
 * Back no longer returns to the guide.
 */
package com.velsatec.weathers.ui.guide

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.binding.ActivityGuideBinding
import base.BaseActivity
import com.transsion.weathers.R
import com.velsatec.weathers.ui.main.MainActivity
import ui.guide.GuideFragment

/**
 * First-run screen: hosts [GuideFragment] (privacy consent, location, first city). A city picked
 * in CityAddActivity (started by the fragment with [cityAddRequestCode]) opens the main screen.
 */
class GuidePageActivity : BaseActivity<ActivityGuideBinding, GuideActivityViewModel>() {

    /**
     * The fragment has to start the picker with this same value, or onActivityResult will not
     * match the result.
     */
    val cityAddRequestCode = 1

    override fun initViewBinding(): View {
        bodyBinding = ActivityGuideBinding.inflate(layoutInflater)
        return bodyBinding.root
    }

    override fun initViewModel(): GuideActivityViewModel {
        viewModel = ViewModelProvider(this).get(GuideActivityViewModel::class.java)
        return viewModel
    }

    override fun initView() {
        // After a re-creation the fragment manager has already restored GuideFragment, so adding
        // it again would stack a second copy.
        if (supportFragmentManager.findFragmentById(R.id.guide_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.guide_container, GuideFragment())
                .commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code keeps the guide open.
        if (requestCode == cityAddRequestCode && resultCode == RESULT_OK) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
