package com.velsatec.weathers.ui.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import settings.SettingsFragment

/**
 * The settings screen: it only hosts SettingsFragment, which draws the rows and closes this
 * activity from its back icon.
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SettingsFragment())
                .commit()
        }
    }
}
