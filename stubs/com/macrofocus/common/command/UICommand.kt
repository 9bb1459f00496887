// Stand-in for the maker's outside common library, which is not to be had here: only the
// members this project calls.
package com.macrofocus.common.command

import com.macrofocus.common.properties.Property

interface UICommand {
    fun execute(source: Any?)

    fun titleProperty(): Property<String>?

    fun keystrokeProperty(): Property<String?>?

    fun iconProperty(): Property<Any?>?

    fun enabledProperty(): Property<Boolean?>?
}
