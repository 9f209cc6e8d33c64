/*
 * The book that openBook and refreshBookAuthStatus act on.
 */
package com.renvatec.sdk.data

data class OpenBookParam(val bookId: String)
