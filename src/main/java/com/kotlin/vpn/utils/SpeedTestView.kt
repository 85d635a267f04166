/*
 * Speed test screen. A tap pings every address in the stored server list's ALL and per-country
 * groups on a worker thread, sorts the reachable ones fastest first and hands them to the
 * presenter, which reports back through the View methods. Those callbacks post to the UI thread,
 * so the presenter may call them from any thread. The meter's progress marks the phase: 1 while
 * pinging, 2 after updateMeter, 0 when done.
 */
package com.kotlin.vpn.utils

import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.feature.ServerData
import master.vpnproxy.unlimite.usavpn.R
import java.util.Locale

class SpeedTestView : AppCompatActivity(), SpeedtestContact.View {
    private val presenter by lazy { SpeedtestPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speedtest)
        presenter.attachView(this)
        findViewById<Button>(R.id.btnGo).setOnClickListener { go() }
    }

    private fun go() {
        findViewById<Button>(R.id.btnGo).isEnabled = false
        findViewById<TextView>(R.id.tvError).text = ""
        findViewById<TextView>(R.id.tvDownloadSpeed).text = ""
        findViewById<TextView>(R.id.tvUploadSpeed).text = ""
        findViewById<ProgressBar>(R.id.meter).progress = 1
        // Missing data, null group lists or a server with no ip list add nothing, so hosts may be
        // empty.
        val data = ServerData.getData(this)?.data
        val hosts = listOfNotNull(data?.ALL?.list, data?.US?.list, data?.UK?.list, data?.JP?.list,
            data?.FR?.list, data?.DE?.list, data?.SG?.list).flatten().flatMap { it.ip ?: emptyList() }
        Thread {
            // Each PingToolModel connects synchronously with a 2 s timeout, one after another.
            // Unreachable ones, with time -1, are dropped.
            val fastest = hosts.map { PingToolModel(it) }.filter { it.time >= 0 }.sortedBy { it.time }
            runOnUiThread { presenter.onGoClick(fastest.toMutableList()) }
        }.start()
    }

    override fun showDownload(speed: Double) = show(R.id.tvDownloadSpeed, "Download", speed)

    override fun showUpload(speed: Double) = show(R.id.tvUploadSpeed, "Upload", speed)

    private fun show(id: Int, name: String, speed: Double) = runOnUiThread {
        // For example, 12.3 shows as Download: 12.30 Mbps.
        findViewById<TextView>(id).text = String.format(Locale.US, "%s: %.2f Mbps", name, speed)
    }

    override fun updateMeter() = runOnUiThread { findViewById<ProgressBar>(R.id.meter).progress = 2 }

    override fun onError(message: String) = runOnUiThread { findViewById<TextView>(R.id.tvError).text = message }

    override fun uploadFinished() = runOnUiThread {
        findViewById<ProgressBar>(R.id.meter).progress = 0
        findViewById<Button>(R.id.btnGo).isEnabled = true
    }

    override fun onDestroy() {
        presenter.stopAll()
        presenter.detachView()
        super.onDestroy()
    }
}
