/*
 * Each switch row mirrors one saved boolean. bind reads the stored value into the row's selected
 * state when the screen is created. Each click flips that state and saves it at once, so the rows
 * and the preferences file stay in step without a save step.
 */
package com.lorrotix.jilu.ui.mine

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.databinding.ActivitySettingBinding
import com.lorrotix.jilu.utils.SharePreferenceUtils as Prefs

/** Switch rows, each showing and saving one preference the camera reads. */
class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imgBack.setOnClickListener { finish() }
        bind(binding.tvSound, Prefs::getTakePhotoSound, Prefs::saveTakePhotoSound)
        bind(binding.tvVibrate, Prefs::getTakePhotoVibrate, Prefs::saveTakePhotoVibrate)
        bind(binding.tvLine, Prefs::getReferenceLineStatus, Prefs::saveReferenceLineStatus)
        bind(binding.tvKeepOrigin, Prefs::getKeepOriginStatus, Prefs::saveKeepOriginStatus)
    }

    private fun bind(row: View, get: (Context) -> Boolean, save: (Context, Boolean) -> Unit) {
        row.isSelected = get(this)
        row.setOnClickListener {
            // Flips first and then saves the new state, so the stored value always equals what the
            // row shows.
            row.isSelected = !row.isSelected
            save(this, row.isSelected)
        }
    }
}
