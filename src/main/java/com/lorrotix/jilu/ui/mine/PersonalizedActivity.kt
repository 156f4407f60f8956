/*
 * Toggle screen for personalized recommendations. The image's selected state is loaded from
 * SharePreferenceUtils when the screen opens and written back after every tap, keeping the stored
 * flag and the view equal.
 */
package com.lorrotix.jilu.ui.mine

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.databinding.ActivityPersonalizedBinding
import com.lorrotix.jilu.utils.SharePreferenceUtils

class PersonalizedActivity : AppCompatActivity() {
    lateinit var binding: ActivityPersonalizedBinding

    private fun initView() {
        binding.imgBack.setOnClickListener { onBackPressed() }
        binding.imgPersonalized.isSelected = SharePreferenceUtils.getPersonalizedStatus(this)
        binding.vPersonalized.setOnClickListener {
            // The state is flipped first, and then that new value is saved.
            binding.imgPersonalized.isSelected = !binding.imgPersonalized.isSelected
            SharePreferenceUtils.savePersonalizedStatus(this, binding.imgPersonalized.isSelected)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPersonalizedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }
}
