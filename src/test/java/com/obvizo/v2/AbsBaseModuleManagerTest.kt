/*
 * Checks that a module manager turns its module on only when the bridge class it names can be
 * loaded. One test names a real class and expects an instance of it, the same object from both the
 * getter and the property; the other names an absent class and expects the module off and no
 * bridge.
 */
package com.obvizo.v2

import com.obvizo.v2.modules.AbsBaseModuleManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

interface ITestModuleInterface

class TestModuleBridge : ITestModuleInterface

/**
 * A module is on when the bridge class that its manager names exists, off when it does not.
 */
@RunWith(RobolectricTestRunner::class)
class AbsBaseModuleManagerTest {

    /**
     * Takes the bridge class name in its constructor, so each test can point the same manager at a
     * class that exists or one that does not.
     */
    private class Manager(private val bridgeClassName: String) : AbsBaseModuleManager<ITestModuleInterface>() {
        override fun getModuleName() = "TestModule"
        override fun getBridgeClassName() = bridgeClassName
    }

    @Test
    fun aModuleWhoseBridgeExistsIsActivated() {
        val manager = Manager(TestModuleBridge::class.java.name)
        assertTrue(manager.isModuleActivated())
        assertTrue(manager.bridgeImplementation is TestModuleBridge)
        assertSame(manager.getBridgeImplementation(), manager.bridgeImplementation)
    }

    @Test
    fun aModuleWhoseBridgeIsAbsentIsOff() {
        val manager = Manager("com.obvizo.v2.nomodule.module.NoModuleBridge")
        assertFalse(manager.isModuleActivated)
        assertNull(manager.getBridgeImplementation())
    }
}
