// Stand-in for the maker's outside common library, which is not to be had here: only the
// members this project calls.
package com.macrofocus.common.logging

import java.util.logging.Level
import java.util.logging.Logger

class Logging {
    private val logger = Logger.getLogger(Logging::class.java.name)

    fun process(throwable: Throwable) {
        logger.log(Level.WARNING, throwable.toString(), throwable)
    }

    companion object {
        private val instance = Logging()

        fun getInstance(): Logging = instance
    }
}
