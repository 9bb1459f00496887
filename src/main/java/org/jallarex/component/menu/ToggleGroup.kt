package org.jallarex.component.menu

import com.macrofocus.common.command.ToggleUICommand
import com.macrofocus.common.properties.PropertyListener

/**
 * Keeps at most one of its commands toggled: when one turns true, every other turns false.
 */
class ToggleGroup {
    private val commands = ArrayList<ToggleUICommand>()

    fun add(command: ToggleUICommand) {
        commands.add(command)
        command.toggleProperty().addPropertyListener(PropertyListener { event ->
            if (event.newValue) {
                for (other in commands) {
                    if (other !== command) {
                        other.toggleProperty().value = false
                    }
                }
            }
        })
    }
}
