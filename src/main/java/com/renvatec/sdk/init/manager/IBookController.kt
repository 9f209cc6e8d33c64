/*
 * Lets the host close the open reader, which BookReaderActivity does by finishing itself.
 */
package com.renvatec.sdk.init.manager

interface IBookController {
    fun closeBook()
}
