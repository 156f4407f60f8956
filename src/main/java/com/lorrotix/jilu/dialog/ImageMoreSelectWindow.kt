/*
 * A bottom popup lets the user pick one of four puzzle types and adjust how many images to join.
 * The count and the type live in two properties. Their setters refresh the two rolling-number
 * views and report through optional callbacks. Setting the type also sets the count, so a type
 * click sends a count change before the type change. Listeners and the first digits are set by
 * initView, which runs only from show(), and the popup slides in from and out to the bottom.
 */
package com.lorrotix.jilu.dialog

import android.content.Context
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet

import com.lorrotix.jilu.databinding.FragmentImageMoreSelectDialogBinding

import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class ImageMoreSelectWindow(context: Context, private val anchorView: View) : BasePopupWindow(context) {

    companion object {

        const val IMAGE_MORE_TYPE_1 = 1
        const val IMAGE_MORE_TYPE_2 = 2
        const val IMAGE_MORE_TYPE_3 = 3
        const val IMAGE_MORE_TYPE_4 = 4
    }


    /**
     * Declared before binding, so it is already assigned when the lazy inflation first runs at
     * setContentView in the init block.
     */
    val windowContext = context

    private val binding by lazy { FragmentImageMoreSelectDialogBinding.inflate(LayoutInflater.from(windowContext)) }

    init {
        setPopupGravity(Gravity.BOTTOM)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(binding.root)
    }

    //记录当前拼接张数
    var maxNum = 9
        set(value) {
            // There is no range check here. The add and minus buttons keep the count within 1 to
            // 20, and the type setter writes 2, 4, 9 or 16 directly. The callback fires on every
            // assignment, even when the value has not changed.
            field = value
            // Passing true asks the ticker views to animate the change, while initView passes
            // false so the first display shows the number without rolling.
            binding.completeNum.setText(value.toString(), true)
            binding.maxNum.setText(value.toString(), true)
            maxNumChangeCallback?.invoke(value)

        }

    //记录当前拼接类型
    var currentType = 3
        set(value) {
            field = value
            // Each type fixes a count: type 1 gives 2, type 2 gives 4, type 3 gives 9 and type 4
            // gives 16. The initial type 3 matches the initial count 9, though the setter does not
            // run for those initial values.
            when (value) {
                IMAGE_MORE_TYPE_1 -> {
                    maxNum = 2
                }

                IMAGE_MORE_TYPE_2 -> {
                    maxNum = 4
                }
                IMAGE_MORE_TYPE_3 -> {
                    maxNum = 9
                }
                IMAGE_MORE_TYPE_4 -> {
                    maxNum = 16
                }
                else -> {
                    // Any value outside 1 to 4 throws, and in this class only the four type
                    // buttons assign it.
                    throw Exception("不存在的拼图类型")
                }
            }

            // Runs after maxNum was assigned, so a type click reports the new count through
            // maxNumChangeCallback before it reports the type.
            currentTypeChangeCallback?.invoke(value)
        }

    private fun initView() {
        binding.run {
            close.setOnClickListener {
                dismiss()
            }
            confirm.setOnClickListener {
                dismiss()
            }

            //滚动数字字符集
            completeNum.setCharacterLists("0123456789")
            maxNum.setCharacterLists("0123456789")
            completeNum.setText(this@ImageMoreSelectWindow.maxNum.toString(), false)
            maxNum.setText(this@ImageMoreSelectWindow.maxNum.toString(), false)

            //添加
            add.setOnClickListener {
                // This bound caps the count at 20. From 19 a click goes to 20, and at 20 it does
                // nothing.
                if (this@ImageMoreSelectWindow.maxNum in 1..19) {
                    this@ImageMoreSelectWindow.maxNum++
                }
            }

            //减少
            miu.setOnClickListener {
                // Mirrors the add bound so the count never drops below 1. From 2 a click goes to
                // 1, and at 1 it does nothing.
                if (this@ImageMoreSelectWindow.maxNum in 2..20) {
                    this@ImageMoreSelectWindow.maxNum--
                }
            }

            imageMoreType1.setOnClickListener {
                currentType = IMAGE_MORE_TYPE_1
            }

            imageMoreType2.setOnClickListener {
                currentType = IMAGE_MORE_TYPE_2
            }

            imageMoreType3.setOnClickListener {
                currentType = IMAGE_MORE_TYPE_3
            }

            imageMoreType4.setOnClickListener {
                currentType = IMAGE_MORE_TYPE_4
            }
        }
    }

    /**
     * initView runs on every show. It replaces the listeners and resets both tickers to the
     * current count without animation, then the popup opens against anchorView.
     */
    fun show() {
        initView()
        showPopupWindow(anchorView)
    }

    //type改变回调
    var currentTypeChangeCallback: ((currentType: Int) -> Unit)? = null

    //maxNum改变回调
    var maxNumChangeCallback: ((maxNum: Int) -> Unit)? = null

    override fun onCreateDismissAnimation(): Animation {
        val dismissConfig = TranslationConfig.TO_BOTTOM
        // A one-entry array keyed by the hash of the config's class name. Deleting before
        // appending keeps that key unique, so the loop below builds exactly one animation.
        val animationConfigs = SparseArray<TranslationConfig>()
        run {
            animationConfigs.delete(dismissConfig.javaClass.toString().hashCode())
            animationConfigs.append(dismissConfig.javaClass.toString().hashCode(), dismissConfig)
        }
        val set = AnimationSet(false)
        for (i in 0 until animationConfigs.size()) {
            // The dismiss path builds the dismiss animation, where the show path builds the show one.
            val animation = AnimationHelper.asAnimation().withTranslation(animationConfigs.valueAt(i)).toDismiss()
            // Each fill flag the translation sets is copied onto the set, so the set carries the
            // same fill behaviour.
            if (animation.isFillEnabled()) {
                set.setFillEnabled(true)
            }
            if (animation.getFillBefore()) {
                set.setFillBefore(true)
            }
            if (animation.getFillAfter()) {
                set.setFillAfter(true)
            }
            set.addAnimation(animation)
        }
        return set
    }

    /**
     * Built the same way as the dismiss animation, but with FROM_BOTTOM and toShow, so the popup
     * slides in from the bottom.
     */
    override fun onCreateShowAnimation(): Animation {
        val showConfig = TranslationConfig.FROM_BOTTOM
        val animationConfigs = SparseArray<TranslationConfig>()
        run {
            animationConfigs.delete(showConfig.javaClass.toString().hashCode())
            animationConfigs.append(showConfig.javaClass.toString().hashCode(), showConfig)
        }
        val set = AnimationSet(false)
        for (i in 0 until animationConfigs.size()) {
            val animation = AnimationHelper.asAnimation().withTranslation(animationConfigs.valueAt(i)).toShow()
            if (animation.isFillEnabled()) {
                set.setFillEnabled(true)
            }
            if (animation.getFillBefore()) {
                set.setFillBefore(true)
            }
            if (animation.getFillAfter()) {
                set.setFillAfter(true)
            }
            set.addAnimation(animation)
        }
        return set
    }
}
