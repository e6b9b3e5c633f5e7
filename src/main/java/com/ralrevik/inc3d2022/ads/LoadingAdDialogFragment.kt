/*
 * Shows a full-screen, non-cancelable loading dialog and sends the response string "103:0" to
 * Unity when it closes, either by the back key or by a ten-second timeout. The timeout runnable is
 * posted on the main looper in onActivityCreated and removed in onDismiss, so a dialog closed
 * early does not fire it later. Because this is a Kotlin object, one fragment instance serves
 * every show.
 */
package com.ralrevik.inc3d2022.ads

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ralrevik.inc3d2022.R
import com.ralrevik.inc3d2022.unityevent.UnityEventHandler

object LoadingAdDialogFragment : DialogFragment()
{
    private val mHandler = Handler(Looper.getMainLooper())

    private val mRunnable = Runnable{
        UnityEventHandler.getInstance().sendResponseToUnity("103:0")
        // The guard skips dismissing when the fragment is not attached or shown.
        // dismissAllowingStateLoss lets the dismiss go through even after the activity has saved
        // its state.
        if(isVisible && isAdded)
            dismissAllowingStateLoss()
    }


    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        //去掉Dialog默认的titleBar
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.MyDialogTheme)
        setCancelable(false)
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_loading_ad_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog?.window?.apply {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }

        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK){
                if(isVisible && isAdded)
                    dismissAllowingStateLoss()

                UnityEventHandler.getInstance().sendResponseToUnity("103:0")

                return@setOnKeyListener  true
            }

            return@setOnKeyListener false
        }

        // 10 * 1000 ms gives a ten-second timeout.
        mHandler.postDelayed(mRunnable,10 * 1000)

        super.onActivityCreated(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mHandler.removeCallbacks(mRunnable)
    }
}
