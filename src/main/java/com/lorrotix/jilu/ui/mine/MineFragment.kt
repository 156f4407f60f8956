/*
 * Shows the account tab: a header with name, avatar and VIP badge, plus rows that open login, VIP
 * purchase, account, info, agreement and settings screens. Click listeners are attached once in
 * onViewCreated. onResume re-reads the user held in MyApplication every time the tab becomes
 * visible, so changes made on other screens show up on return. Visitors who tap the header go
 * through LoginHelper first, and fall back to LoginActivity if that fails or is cancelled. VIP
 * results come back through onActivityResult.
 */
package com.lorrotix.jilu.ui.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorrotix.jilu.MyApplication
import com.lorrotix.jilu.R
import com.lorrotix.jilu.WebViewActivity
import com.lorrotix.jilu.databinding.FragmentMineBinding
import com.lorrotix.jilu.dialog.VipDialog
import com.lorrotix.jilu.ui.login.LoginActivity
import com.lorrotix.jilu.ui.login.LoginHelper
import com.lorrotix.jilu.ui.setting.SecretSettingActivity
import com.lorrotix.jilu.utils.ImageLoadUtils
import com.lorrotix.jilu.utils.ToastUtil
import com.lorrotix.jilu.utils.Utils
import java.util.regex.Pattern

class MineFragment : Fragment() {

    /**
     * Assigned in onCreateView and used by every listener and header update; reading it before
     * onCreateView runs throws, because it is lateinit.
     */
    lateinit var binding: FragmentMineBinding

    /**
     * Dismissed with ?. in onActivityResult, which does nothing while it is null.
     */
    private var vipDialog: VipDialog? = null

    /**
     * Taken from Utils once per fragment instance; onActivityResult matches incoming results
     * against it.
     */
    private val goVipRequestCode = Utils.getRequestCode()

    private fun initListener() {
        binding.vGoLogin.setOnClickListener {
            // Only visitors get the login flow; for a logged-in user this tap does nothing.
            if (MyApplication.getUserInfo().isVisitor) {
                val helper = LoginHelper(requireActivity())
                // Whether LoginHelper's login fails or is cancelled, both callbacks open the same
                // full LoginActivity screen with request code 200.
                helper.setLoginFailedCallback {
                    startActivityForResult(
                        Intent(
                            requireActivity(),
                            LoginActivity::class.java
                        ), 200
                    )
                }
                helper.setLoginCancelCallback {
                    startActivityForResult(
                        Intent(
                            requireActivity(),
                            LoginActivity::class.java
                        ), 200
                    )
                }
                helper.startLogin()
            }
        }

        binding.goVip.setOnClickListener {
            //开通会员
            if ("1" != MyApplication.getUserInfo().memberStatus && !MyApplication.getUserInfo().isFreeVip) {
                // Treated as a non-member only when memberStatus is not "1" and isFreeVip is
                // false; if either flag marks membership, a toast is shown instead.
                VipLauncher(requireActivity()).launcherVip()
            } else {
                ToastUtil.showToast(requireContext(), "您已是尊贵的Vip用户")
            }
        }

        //个人中心
        binding.accountManage.setOnClickListener {
            Log.d("answer", "initListener:  前往个人中心")
            openActivity(PersonalCenterActivity::class.java)
        }

        //关于我们
        binding.vAboutUs.setOnClickListener {
            openActivity(AboutUsActivity::class.java)
        }
        //联系我们
        binding.vContactUs.setOnClickListener {
            openActivity(ContactUsActivity::class.java)
        }
        //意见反馈
        binding.vSuggest.setOnClickListener { openActivity(SuggestionActivity::class.java) }

        //用户协议
        binding.vAgreement.setOnClickListener { openWebView(0) }
        //隐私政策
        binding.vPolicy.setOnClickListener { openWebView(1) }
        //个性化推荐
        binding.vPersonalized.setOnClickListener {
            startActivity(
                Intent(requireContext(), PersonalizedActivity::class.java)
            )
        }
        binding.vSecretCenter.setOnClickListener {
            startActivity(
                Intent(requireContext(), SecretSettingActivity::class.java)
            )
        }

    }

    private fun openActivity(c: Class<out Activity?>) {
        startActivity(Intent(requireContext(), c))
    }

    private fun openWebView(code: Int) {
        WebViewActivity.goWebView(requireContext(), code)
    }

    /**
     * Rebuilds the header from MyApplication's user. Visitors get the tap-to-login label, the
     * default avatar, a visible non-VIP label and a hidden account row; logged-in users get the
     * reverse plus their own avatar.
     */
    private fun updateUserInfo() {
        val userInfo = MyApplication.getUserInfo()

        if (userInfo.isVisitor) {
            binding.tvUserName.text = "点击登录"
            binding.imgVipTag.visibility = View.GONE
            binding.tvNonVip.visibility = View.VISIBLE
            binding.accountManage.visibility = View.GONE
            binding.imgHeadPhoto.setImageResource(R.drawable.ic_default_head_photo)
        } else {
            binding.tvUserName.text =
                if ((userInfo.guestStatus == 2 || userInfo.guestStatus == 3) && userInfo.phoneNo.length >= 11) {
                    // Only for guestStatus 2 or 3 with at least 11 characters. The first 11-digit
                    // run is masked, so "13812345678" becomes "138****5678". A number without 11
                    // consecutive digits is shown unchanged, and every other case uses nikeName.
                    val phoneNo = userInfo.phoneNo
                    val pattern = Pattern.compile("(\\d{3})\\d{4}(\\d{4})")
                    pattern.matcher(phoneNo).replaceAll("$1****$2")
                } else {
                    userInfo.nikeName
                }


            binding.imgVipTag.visibility = if (userInfo.isVip) View.VISIBLE else View.GONE
            binding.accountManage.visibility=View.VISIBLE
            binding.tvNonVip.visibility = View.GONE
            ImageLoadUtils.loadRoundImage(requireContext(), userInfo.iconPath, binding.imgHeadPhoto)
        }
    }

    @Suppress("DEPRECATION")
    fun getVersionName(): String {
        val packInfo =
            requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
        // Reads versionName for this app's own package through PackageManager, with flags 0.
        return packInfo.versionName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to the VIP request code with result code 201. Success or failure is taken
        // from isVip in MyApplication at that moment, not from the returned Intent.
        if (requestCode == goVipRequestCode && resultCode == 201) {
            vipDialog?.dismiss()
            requireContext().let {
                ToastUtil.showToast(
                    it,
                    if (MyApplication.getUserInfo().isVip)
                        "开通会员成功" else "开通会员失败"
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent container, so the binding root is returned as the whole view.
        binding = FragmentMineBinding.inflate(inflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so login, VIP or account changes made elsewhere appear when the
        // user returns; listeners are not attached here.
        updateUserInfo()
        initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
    }
}
