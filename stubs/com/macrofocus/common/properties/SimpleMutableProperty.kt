// Stand-in for the maker's outside common library, which is not to be had here: only the
// members this project calls.
package com.macrofocus.common.properties

/**
 * Tells its listeners of each set that changes the value.
 */
class SimpleMutableProperty<T>(initialValue: T) : MutableProperty<T> {
    private val listeners = ArrayList<PropertyListener<T>>()

    override var value: T = initialValue
        set(value) {
            if (field != value) {
                field = value
                for (listener in listeners) {
                    listener.propertyChanged(PropertyEvent(value))
                }
            }
        }

    override fun addPropertyListener(listener: PropertyListener<T>) {
        listeners.add(listener)
    }
}
