/*
 * Shows the contact line string resource under the title 联系我们.
 */
package com.lorrotix.jilu.ui.mine

import com.lorrotix.jilu.R

class ContactUsActivity : MineTextActivity("联系我们") {
    override fun content(): CharSequence = getString(R.string.account_contact_line)
}
