package com.renvatec.sdk.bookreader.delegate

import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.widget.ComponentContainer

/**
 * Keeps the components of a container in the order of their views, the front one last, and
 * publishes each add and remove to the book's view model.
 */
class ComponentManagerDelegate : IComponentManager {
    private lateinit var container: ComponentContainer
    private val components = mutableListOf<IComponent>()

    override fun initComponentManager(container: ComponentContainer) {
        this.container = container
    }

    /** An index of -1, or past the end, adds the component in front. */
    override fun addComponent(component: IComponent, index: Int) {
        val position = if (index in 0..components.size) index else components.size
        components.add(position, component)
        container.addView(component.view, position)
        container.viewModel.addComponent(component)
    }

    override fun bringToFront(component: IComponent) {
        if (components.remove(component)) {
            components.add(component)
            component.view.bringToFront()
        }
    }

    /** The front component is asked first; the first that takes the press ends the dispatch. */
    override fun dispatchBackPressed(): Boolean = components.asReversed().any { it.onBackPressed() }

    override fun findComponent(clazz: Class<*>): IComponent? = components.find { clazz.isInstance(it) }

    override fun getAllComponent(): List<IComponent> = components.toList()

    override fun removeComponent(component: IComponent) {
        if (components.remove(component)) {
            container.removeView(component.view)
            container.viewModel.removeComponent(component)
        }
    }

    override fun removeAllComponent() {
        getAllComponent().forEach { removeComponent(it) }
    }
}
