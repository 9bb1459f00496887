/*
 * add keeps every command in one shared list and listens to its toggle; one turned true clears all
 * others, even those added later.
 */
package org.jallarex.component.menu

import com.macrofocus.common.command.ToggleUICommand

/**
 * Keeps at most one of its commands toggled: when one turns true, every other turns false.
 */
class ToggleGroup {
    private val commands = ArrayList<ToggleUICommand>()

    fun add(command: ToggleUICommand) {
        commands.add(command)
        command.toggleProperty().addPropertyListener { event ->
            if (event.newValue) {
                for (other in commands) {
                    if (other !== command) {
                        // The other listeners then see false and skip, so clearing does not
                        // cascade.
                        other.toggleProperty().value = false
                    }
                }
            }
        }
    }
}
