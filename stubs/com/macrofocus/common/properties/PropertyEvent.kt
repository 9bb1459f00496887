// Stand-in for the maker's outside common library, which is not to be had here: only the
// members this project calls.
package com.macrofocus.common.properties

class PropertyEvent<T>(val newValue: T)
