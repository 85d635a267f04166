/*
 * Fits the library's per-app selection screen to this app's layouts. It updates the select-all
 * label and the loading views when the base class calls its state hooks.
 */
package com.kotlin.vpn

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.android.activity.LibSelectAppActivity
import master.vpnproxy.unlimite.usavpn.R

class SelectAppActivity : LibSelectAppActivity() {
    /**
     * The label names the action the button will take next, so once everything is selected it
     * offers "Unselect All".
     */
    override fun setStateSelectAll() {
        findViewById<TextView>(R.id.tvSelectAll).text = "Unselect All"
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    /**
     * Besides hiding the spinner, this also shows the apply area. showLoading does not hide that
     * area again.
     */
    override fun hideLoading() {
        findViewById<FrameLayout>(R.id.applyLayout).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun setStateUnSelectAll() {
        findViewById<TextView>(R.id.tvSelectAll).text = "Select All"
    }

    override fun getToolbarId(): Int = R.layout.activity_selectvpn_actionbar
    override fun getItemSearchAppLayoutId(): Int = R.layout.item_selectvpn
    override fun getLayoutId(): Int = R.layout.activity_selectvpn

    override fun initView() {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
