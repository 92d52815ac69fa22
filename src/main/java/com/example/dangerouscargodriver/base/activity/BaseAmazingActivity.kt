/*
 * Base class for screens that inflate a view binding and get a view model whose class comes from
 * the subclass's second type argument. onCreate sets the content view and obtains the view model.
 * It then calls initView, createObserver, initListener and initData in that order, so observers
 * are in place before any data loading starts. The class also offers a loading dialog that is
 * created once and reused, and a check for whether MainActivity is the root of a running task.
 */
package com.example.dangerouscargodriver.base.activity

import android.app.ActivityManager
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.ui.MainActivity
import java.lang.reflect.ParameterizedType

abstract class BaseAmazingActivity<VB : ViewBinding, VM : BaseViewModel>(val inflate: (LayoutInflater) -> VB) :
    AppCompatActivity(), View.OnClickListener {
    lateinit var vb: VB
    lateinit var mViewModel: VM
    private var loading: Dialog? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = inflate(layoutInflater)
        setContentView(vb.root)
        // This only works when the direct superclass is BaseAmazingActivity with concrete type
        // arguments. For example, class X : BaseAmazingActivity<XBinding, XViewModel> yields
        // XViewModel. With a further generic layer in between, the cast or the index fails.
        val vmClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<VM>
        mViewModel = ViewModelProvider(this).get(vmClass)
        initView(savedInstanceState)
        createObserver()
        initListener()
        initData()
    }

    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()
    abstract fun initListener()
    open fun createObserver() {}

    /**
     * Null views are skipped, and every click goes to this activity's onClick.
     */
    fun setOnClick(vararg views: View?) = views.forEach { it?.setOnClickListener(this) }

    fun showLoading() {
        // One dialog per activity: it is built on the first call and reused after that.
        if (loading == null) loading = Dialog(this).apply { setContentView(ProgressBar(context)) }
        loading?.show()
    }

    fun dismissLoading() {
        loading?.dismiss()
    }

    /**
     * getRunningTasks is deprecated, and on recent Android versions it only returns the caller's
     * own tasks. The result is true when any of those tasks has MainActivity as its base activity.
     */
    @Suppress("DEPRECATION")
    fun activityInTask(): Boolean = (getSystemService(ACTIVITY_SERVICE) as ActivityManager)
        .getRunningTasks(Int.MAX_VALUE).any { it.baseActivity?.className == MainActivity::class.java.name }

    override fun onDestroy() {
        // Dismissing the dialog before teardown keeps a dialog that is still showing from
        // outliving the activity's window.
        dismissLoading()
        super.onDestroy()
    }
}
