/*
 * Wraps one JRadioButtonMenuItem bound to a ToggleUICommand. The title, enabled and toggle
 * properties are copied into the item at construction and then followed through the listeners held
 * in the fields. A click runs the command with the item as source and then forces the toggle
 * property to true. The command must offer non-null title and enabled properties.
 */
package org.jallarex.component.menu

import com.macrofocus.common.command.ToggleUICommand
import com.macrofocus.common.properties.PropertyEvent
import com.macrofocus.common.properties.PropertyListener
import java.awt.event.ActionListener
import javax.swing.JRadioButtonMenuItem

class SwingRadioButtonMenuItem(private val command: ToggleUICommand) {
    private val titleListener: PropertyListener<String>
    private val enabledListener: PropertyListener<Boolean?>
    private val toggleListener: PropertyListener<Boolean>
    private val actionListener: ActionListener

    val nativeComponent: JRadioButtonMenuItem

    init {
        nativeComponent = JRadioButtonMenuItem(command.titleProperty()!!.value)
        titleListener = object : PropertyListener<String> {
            override fun propertyChanged(event: PropertyEvent<String>) {
                nativeComponent.text = event.newValue
            }
        }
        enabledListener = object : PropertyListener<Boolean?> {
            override fun propertyChanged(event: PropertyEvent<Boolean?>) {
                nativeComponent.isEnabled = event.newValue!!
            }
        }
        toggleListener = object : PropertyListener<Boolean> {
            override fun propertyChanged(event: PropertyEvent<Boolean>) {
                nativeComponent.isSelected = event.newValue
            }
        }
        // The command runs before the toggle property turns true. The toggle listener then selects
        // this item, and a click on the item already selected shows the toggle again.
        actionListener = ActionListener { e ->
            command.execute(e.source)
            command.toggleProperty().value = true
            // Reading the property back, rather than assuming true, keeps the item matching the
            // property if any of its listeners changed the value.
            nativeComponent.isSelected = command.toggleProperty().value
        }
        command.titleProperty()!!.addPropertyListener(titleListener)
        nativeComponent.isEnabled = command.enabledProperty()!!.value!!
        command.enabledProperty()!!.addPropertyListener(enabledListener)
        nativeComponent.addActionListener(actionListener)
        // Selection is set before the toggle listener is attached, so the initial state comes from
        // a single read of the property.
        nativeComponent.isSelected = command.toggleProperty().value
        command.toggleProperty().addPropertyListener(toggleListener)
    }
}
