/*
 * Pairs a title with a year that may be absent.
 */
package com.app.mlounge.data.providers

data class TmdbDetails(val title: String, val year: Int?)
