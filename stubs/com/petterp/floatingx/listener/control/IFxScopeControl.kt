// Stand-in for com.petterp.floatingx (not served by any registry): control of a float shown in one activity.
package com.petterp.floatingx.listener.control

/**
 * Only show and hide exist here, unlike the library's fuller control interface.
 */
interface IFxScopeControl {
    fun show()

    fun hide()
}
