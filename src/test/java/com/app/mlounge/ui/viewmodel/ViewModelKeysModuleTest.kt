package com.app.mlounge.ui.viewmodel

import com.app.mlounge.ViewModelKeysModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Named as one of the app's view models, which the key map answers for by class. */
class d3

class ViewModelKeysModuleTest {
    @Test
    fun keyMapAnswersForEachViewModelClassByName() {
        val keys = ViewModelKeysModule(null, null).a()

        assertEquals(18, keys.keys.size)
        assertEquals(setOf(true), keys.keys.values.toSet())
        assertEquals(true, keys[d3::class.java])
        assertEquals(true, keys.keys["com.app.mlounge.ui.screens.player.a1"])
        assertNull(keys[ViewModelKeysModuleTest::class.java])
    }
}
