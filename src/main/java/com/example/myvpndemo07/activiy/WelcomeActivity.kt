/*
 * Splash screen that animates a progress bar while ads load. onCreate registers callbacks on the
 * interstitial slot, starts loading it and the home native ad, then runs startLoading. That loop
 * steps the bar from 0 to 100 percent with a per-step delay that ad callbacks shorten. Afterwards
 * the interstitial is shown once the activity is resumed. Dismissing it calls startFinishJob,
 * which opens MainActivity unless "welcome" is true, then finishes.
 */
package com.example.myvpndemo07.activiy

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.example.myvpndemo07.AdSlot

import ad.clicks.DensityUtil

import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import vpn.fastdaily.proxy.R

class WelcomeActivity : AppCompatActivity() {

    companion object{
        /**
         * Kept in the companion, so the value is shared by every instance. navigateToMain sets it
         * to true.
         */
        var firstLaunch : Boolean=true
    }


    private var progressBar: View? = null

    private var progressText: TextView? = null

    private var rootLayout: RelativeLayout? = null

    // Delay in ms between progress steps; shortened by the ad callbacks.
    private var progress = 100

    /**
     * The delay is read on each loop step, so the change only affects the remaining steps. All 101
     * steps at 100 ms take about 10.1 s, while at 10 ms they take about 1 s.
     */
    private val callback = AdSlot.Callback { progress = 10 }
    private fun initViews() {
        progressBar = findViewById(R.id.view_act_welcome_progressBar)
        progressText = findViewById(R.id.tv_act_welcome_progressText)
        rootLayout =findViewById(R.id.rl_act_welcome_root)
    }

    private fun navigateToMain() {
        firstLaunch = true
        val welcome = intent.getBooleanExtra("welcome", false)
        // When the extra is true the splash only finishes, without starting MainActivity.
        if(!welcome){
            val intent = Intent(this,MainActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    private fun startFinishJob() {
        lifecycleScope.launch {
            navigateToMain()
        }
    }

    private fun startLoading() {
        lifecycleScope.launch {
            // The range is inclusive, so it makes 101 updates, ending at 100%.
            for (i in 0..100){
                updateProgress(i)
                delay(progress.toLong())
            }
            lifecycleScope.launchWhenResumed {
                val adSlot = AdSlot.loadInterstitial
                adSlot.showInterstitial(this@WelcomeActivity)
                if(!adSlot.shouldSkip()){
                    AdSlot.logEvent(adSlot.eventName+"_show_CHAN", null)
                }
            }
        }
    }

    fun updateProgress(i: Int) {
        val totalWidth =rootLayout!!.width
        // For example, with a width of 1080 and i=50, the bar width is 540 px.
        val currentWidth = (i.toFloat()*totalWidth/100).toInt()
        val params = progressBar!!.layoutParams
        params.width = currentWidth
        progressBar?.layoutParams = params

        val textWidth = progressText!!.width
        // The label is centred on the bar's end and clamped to the edges. With totalWidth 1080 and
        // textWidth 100, a bar of 540 gives x=490, a bar of 1000 gives 980, and a bar of 40 gives
        // 0.
        var x = currentWidth - textWidth/2
        if(currentWidth>= totalWidth-textWidth){
            x = totalWidth-textWidth
        }else if (currentWidth<=textWidth/2){
            x = 0
        }

        val textParams = progressText!!.layoutParams
        textParams as RelativeLayout.LayoutParams
        // The bottom margin is 25 dp converted to pixels for this screen's density.
        textParams.setMargins(x,0,0,DensityUtil.dpToPx(this,25.0f))
        progressText?.layoutParams =textParams
        progressText?.text = "$i%"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        initViews()

        // 加载插屏广告
        val adSlot = AdSlot.loadInterstitial
        // Skipped, empty-queue and shown events all just speed up the bar. In this file only
        // onDismissed leads to navigation.
        adSlot.onSkipped = callback
        adSlot.onQueueEmpty = callback
        adSlot.onShown = callback
        adSlot.onDismissed = AdSlot.Callback { startFinishJob() }
        adSlot.loadAd()
        // 加载首页 Native 广告
        AdSlot.homeNative.loadAd()

        startLoading()
    }


}
