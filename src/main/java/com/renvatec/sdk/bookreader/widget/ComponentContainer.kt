/*
 * A ConstraintLayout that hosts reader components and passes every component operation to one
 * ComponentManagerDelegate, which it registers with during construction. Only the instance whose
 * id is R.id.componentContainer subscribes to the view model's bookInitialize flow. On each
 * emission it asks InitComponentsService to build the components and the bottom function
 * component. Components see back presses only while the intercept is added; a press they don't
 * consume goes on to the activity's dispatcher. Detaching removes the intercept and all
 * components.
 */
package com.renvatec.sdk.bookreader.widget

import android.content.Context
import android.util.AttributeSet
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.renvatec.sdk.bookreader.activity.BookReaderActivity
import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.delegate.ComponentManagerDelegate
import com.renvatec.sdk.bookreader.delegate.IComponentManager
import com.renvatec.sdk.bookreader.service.IComponentThemeService
import com.renvatec.sdk.bookreader.service.InitComponentsService
import com.renvatec.sdk.bookreader.viewmodel.BookVM
import com.renvatec.sdk.sdk_rj.R
import kotlinx.coroutines.launch
import java.util.ServiceLoader

class ComponentContainer(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet), IComponentManager {

    private val componentManagerDelegate = ComponentManagerDelegate()
    /**
     * Assumes the view's context is a BookReaderActivity; any other context makes this cast throw
     * on first use.
     */
    private val activity by lazy { context as BookReaderActivity }
    /**
     * Obtained from the activity, so it is the same BookVM instance that other views in that
     * activity, such as PageShadow, read.
     */
    internal val viewModel by lazy {
        activity.viewModels<BookVM>().value
    }
    /**
     * The first IComponentThemeService found by ServiceLoader, or null when none is registered.
     */
    val componentThemeService by lazy {
        ServiceLoader.load(IComponentThemeService::class.java).firstOrNull()
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!dispatchBackPressed()) {
                // Let the dispatcher reach the next callback instead of this one
                isEnabled = false
                activity.onBackPressedDispatcher.onBackPressed()
                // Re-enabled straight away so the next back press is offered to the components
                // again.
                isEnabled = true
            }
        }
    }

    init {
        // Runs in init so the delegate knows its container before any component can be added.
        initComponentManager(this)

        // Other containers of this class skip initialization; only the one with the main id builds
        // components.
        if (isMainContainer())
            initialize()
    }

    private fun isMainContainer(): Boolean {
        return id == R.id.componentContainer
    }

    private fun initialize() {
        val initializeService = InitComponentsService.provider()
        val flow = viewModel.bookInitialize
        // Bound to the activity's lifecycle scope rather than the view, so collection keeps going
        // until the activity is destroyed, even after this view detaches.
        activity.lifecycleScope.launch {
            // The emitted value is ignored; each emission rebuilds components from the service and
            // reads extra data from initRepo.
            flow.collect {
                initializeService?.initComponents(context, this@ComponentContainer)
                // Null when bookInitializeBean is null, and is passed on as null.
                val extraUrl = viewModel.initRepo.bookInitializeBean?.extra_url
                initializeService?.initBottomFunComponent(context, this@ComponentContainer, extraUrl)
            }
        }
    }

    fun addBackPressedIntercept() {
        // Registered with the activity as the lifecycle owner, so the dispatcher also drops the
        // callback when the activity is destroyed.
        activity.onBackPressedDispatcher.addCallback(activity, backPressedCallback)
    }

    fun removeBackPressedIntercept() {
        backPressedCallback.remove()
    }

    override fun addComponent(component: IComponent, index: Int) {
        componentManagerDelegate.addComponent(component, index)
    }

    override fun bringToFront(component: IComponent) {
        componentManagerDelegate.bringToFront(component)
    }

    /**
     * True means a component handled the press; false makes backPressedCallback forward it to the
     * next dispatcher callback.
     */
    override fun dispatchBackPressed(): Boolean {
        return componentManagerDelegate.dispatchBackPressed()
    }

    override fun findComponent(clazz: Class<*>): IComponent? {
        return componentManagerDelegate.findComponent(clazz)
    }

    override fun getAllComponent(): List<IComponent> {
        return componentManagerDelegate.getAllComponent()
    }

    override fun initComponentManager(container: ComponentContainer) {
        componentManagerDelegate.initComponentManager(container)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the intercept first, so no back press reaches components that are being removed.
        removeBackPressedIntercept()
        removeAllComponent()
    }

    override fun removeAllComponent() {
        componentManagerDelegate.removeAllComponent()
    }

    override fun removeComponent(component: IComponent) {
        componentManagerDelegate.removeComponent(component)
    }
}
