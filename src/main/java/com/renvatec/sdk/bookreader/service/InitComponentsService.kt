package com.renvatec.sdk.bookreader.service

import android.content.Context
import com.renvatec.sdk.bookreader.widget.ComponentContainer
import java.util.ServiceLoader

/**
 * Builds the reader's components. Whoever supplies components registers an implementation as a
 * service (META-INF/services).
 */
interface InitComponentsService {
    fun initComponents(context: Context, container: ComponentContainer)
    fun initBottomFunComponent(context: Context, container: ComponentContainer, extraUrl: String?)

    companion object {
        /** The registered implementation, or null when none is registered. */
        fun provider(): InitComponentsService? =
            ServiceLoader.load(InitComponentsService::class.java).firstOrNull()
    }
}

interface IComponentThemeService
