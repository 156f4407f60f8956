package com.lorrotix.jilu.ui.mine

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorrotix.jilu.databinding.ActivityMineTextBinding

/** A titled screen with one line of text, shared by the small screens behind 我的. */
abstract class MineTextActivity(private val titleText: String) : AppCompatActivity() {
    lateinit var binding: ActivityMineTextBinding

    abstract fun content(): CharSequence

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMineTextBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imgBack.setOnClickListener { finish() }
        binding.tvTitle.text = titleText
        binding.tvContent.text = content()
    }
}
