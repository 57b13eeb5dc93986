/*
 * Adapts the provider's log method into the callback the episode path passes on.
 */
package com.app.mlounge.providers.dynamic

internal fun emitEpisodeLog(provider: DynMoviesDriveProvider): (String) -> Unit = provider::log
