/*
 * Keeps a container's components. In ComponentManagerDelegate, initComponentManager must run
 * before any add or remove.
 */
package com.renvatec.sdk.bookreader.delegate

import com.renvatec.sdk.bookreader.component.IComponent
import com.renvatec.sdk.bookreader.widget.ComponentContainer

interface IComponentManager {
    fun initComponentManager(container: ComponentContainer)
    /**
     * The default index of -1 adds the component in front.
     */
    fun addComponent(component: IComponent, index: Int = -1)
    fun bringToFront(component: IComponent)
    fun dispatchBackPressed(): Boolean
    fun findComponent(clazz: Class<*>): IComponent?
    fun getAllComponent(): List<IComponent>
    fun removeComponent(component: IComponent)
    fun removeAllComponent()
}
