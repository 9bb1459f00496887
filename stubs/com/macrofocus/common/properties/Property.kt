// Stand-in for the maker's outside common library, which is not to be had here: only the
// members this project calls.
package com.macrofocus.common.properties

interface Property<T> {
    val value: T

    fun addPropertyListener(listener: PropertyListener<T>)
}
