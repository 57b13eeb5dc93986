/*
 * Sets up the stream providers once, when the app starts. onCreate builds one HTTP client, reads
 * the TMDB key from the manifest's meta-data and wraps the client, TMDB and a preferences store in
 * one dependency object. Both providers share that object, and each provider gets its own stream
 * loader.
 */
package com.app.mlounge

import android.app.Application
import android.content.pm.PackageManager
import com.app.mlounge.data.local.prefs.PreferencesStore
import com.app.mlounge.data.providers.ProviderDepsImpl
import com.app.mlounge.data.providers.StreamLoader
import com.app.mlounge.data.providers.TmdbHelper
import com.app.mlounge.providers.dynamic.DynMoviesDriveProvider
import com.app.mlounge.providers.dynamic.DynTryEmbedAnimeProvider
import okhttp3.OkHttpClient

/** The app: one HTTP client, the preferences, TMDB and a stream loader for each provider. */
open class App : Application() {

    /**
     * Set only in onCreate, so reading it earlier throws.
     */
    lateinit var moviesDrive: StreamLoader
    lateinit var tryEmbed: StreamLoader

    /** The one HTTP client of the app. */
    protected open fun httpClient() = OkHttpClient()

    override fun onCreate() {
        super.onCreate()
        val http = httpClient()
        // metaData can be null, so a missing bundle or key leaves the key empty through orEmpty.
        val meta = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        // TmdbHelper gets the same client as the providers, so every request goes through one
        // client.
        val deps = ProviderDepsImpl(http, TmdbHelper(http, meta?.getString("tmdb_api_key").orEmpty()), PreferencesStore(this))
        moviesDrive = StreamLoader(DynMoviesDriveProvider(deps))
        tryEmbed = StreamLoader(DynTryEmbedAnimeProvider(deps))
    }
}
