/*
 * Builds a Swing JMenu and fills it with items that can stay bound to properties and commands.
 * Each bound item is created from the current values, and a listener is then attached so later
 * changes to title, keystroke, icon, enabled state or selection update the item. Clicks flow the
 * other way, running a command or writing a property. The nested listener classes each hold one
 * item or button model and copy one property into it. The two coordinator classes wire a button
 * model to a property in both directions, and sub-menus are CPMenu instances whose JMenu is added
 * to this one.
 */
package org.jallarex.component.menu

import com.macrofocus.common.command.Command
import com.macrofocus.common.command.ToggleUICommand
import com.macrofocus.common.command.UICommand
import com.macrofocus.common.logging.Logging
import com.macrofocus.common.properties.MutableProperty
import com.macrofocus.common.properties.Property
import com.macrofocus.common.properties.PropertyEvent
import com.macrofocus.common.properties.PropertyListener
import java.awt.Desktop
import java.io.IOException
import java.net.URISyntaxException
import java.net.URL
import javax.swing.ButtonModel
import javax.swing.Icon
import javax.swing.JCheckBoxMenuItem
import javax.swing.JMenu
import javax.swing.JMenuItem
import javax.swing.JRadioButtonMenuItem
import javax.swing.JSeparator
import javax.swing.KeyStroke
import org.jallarex.component.CPComponent

/**
 * Wraps a single JMenu, reached through nativeComponent; every add method appends to the end of
 * that menu, so entries appear in call order.
 */
class CPMenu : CPComponent {
    private val menu: JMenu

    constructor(title: String) {
        menu = JMenu(title)
    }

    /**
     * Kotlin runs property initializers before a secondary constructor's body, so titleListener,
     * declared further down, is already set when it is registered here.
     */
    constructor(title: Property<String>) {
        menu = JMenu(title.value)
        title.addPropertyListener(titleListener)
    }

    /**
     * Returns the new sub-menu, already attached to this menu, so the caller can fill it.
     */
    fun addMenu(title: String): CPMenu {
        val subMenu = CPMenu(title)
        menu.add(subMenu.nativeComponent)
        return subMenu
    }

    fun addMenu(title: Property<String>): CPMenu {
        val subMenu = CPMenu(title)
        menu.add(subMenu.nativeComponent)
        return subMenu
    }

    fun addAction(title: String?, keystroke: String?, command: Command?) {
        val menuItem = JMenuItem(title)
        // A null keystroke, or one KeyStroke.getKeyStroke cannot parse, gives a null accelerator,
        // which means no shortcut.
        menuItem.accelerator = KeyStroke.getKeyStroke(keystroke)
        menuItem.addActionListener { command!!.execute() }
        // A null command leaves the item disabled, so the !! in the listener is not reached by a
        // click.
        menuItem.isEnabled = command != null
        menu.add(menuItem)
    }

    fun addAction(command: UICommand?) {
        val menuItem = createUICommandMenuItem(command)
        menu.add(menuItem)
    }

    /**
     * Needs non-null title and enabled properties on the command, since the !! throws otherwise;
     * keystroke and icon properties are optional and are wired only when present. Each bound value
     * is read once to set up the item and is then followed by a listener. The item is returned
     * unattached, so a caller can place it in any container.
     */
    fun createUICommandMenuItem(command: UICommand?): JMenuItem {
        val menuItem = JMenuItem(command!!.titleProperty()!!.value)
        command.titleProperty()!!.addPropertyListener(TitlePropertyListener(menuItem))
        if (command.keystrokeProperty() != null) {
            menuItem.accelerator = KeyStroke.getKeyStroke(command.keystrokeProperty()!!.value)
            command.keystrokeProperty()!!.addPropertyListener(UICommandKeystrokeListener(menuItem))
        }
        if (command.iconProperty() != null) {
            // Values that are not an Icon, null among them, are ignored, both here and in the
            // listener.
            val value = command.iconProperty()!!.value
            if (value is Icon) {
                menuItem.icon = value
            }
            command.iconProperty()!!.addPropertyListener(UICommandIconListener(menuItem))
        }
        // A null enabled value throws here and in UICommandEnabledListener.
        menuItem.isEnabled = command.enabledProperty()!!.value!!
        command.enabledProperty()!!.addPropertyListener(UICommandEnabledListener(menuItem))
        // The clicked JMenuItem is passed to execute as the event source.
        menuItem.addActionListener { e -> command.execute(e.source) }
        return menuItem
    }

    /**
     * Works like the three-argument addAction, but the label gets a trailing ellipsis, so the
     * title "Open" shows as "Open...".
     */
    fun addEllipsisAction(title: String, keystroke: String?, command: Command?) {
        val menuItem = JMenuItem("$title...")
        menuItem.accelerator = KeyStroke.getKeyStroke(keystroke)
        menuItem.addActionListener { command!!.execute() }
        menuItem.isEnabled = command != null
        menu.add(menuItem)
    }

    /**
     * Wires the command like createUICommandMenuItem, but through the Ellipsis listeners, so a
     * title change from "Save" to "Export" shows "Export..."; the item is added to this menu
     * rather than returned.
     */
    fun addEllipsisAction(command: UICommand?) {
        val menuItem = JMenuItem("${command!!.titleProperty()!!.value}...")
        command.titleProperty()!!.addPropertyListener(EllipsisTitleListener(menuItem))
        if (command.keystrokeProperty() != null) {
            menuItem.accelerator = KeyStroke.getKeyStroke(command.keystrokeProperty()!!.value)
            command.keystrokeProperty()!!.addPropertyListener(EllipsisKeystrokeListener(menuItem))
        }
        if (command.iconProperty() != null) {
            val value = command.iconProperty()!!.value
            if (value is Icon) {
                menuItem.icon = value
            }
            command.iconProperty()!!.addPropertyListener(EllipsisIconListener(menuItem))
        }
        menuItem.isEnabled = command.enabledProperty()!!.value!!
        command.enabledProperty()!!.addPropertyListener(EllipsisEnabledListener(menuItem))
        menuItem.addActionListener { e -> command.execute(e.source) }
        menu.add(menuItem)
    }

    fun addCheckBox(command: ToggleUICommand?) {
        val menuItem = createToggleUICommandMenuItem(command)
        menu.add(menuItem)
    }

    /**
     * Works like createUICommandMenuItem without an icon, and adds a check mark bound to
     * toggleProperty. A click flips the check box's own state before the command runs, and
     * ToggleStateListener then sets the mark to whatever value the property reports.
     */
    fun createToggleUICommandMenuItem(command: ToggleUICommand?): JCheckBoxMenuItem {
        val menuItem = JCheckBoxMenuItem(command!!.titleProperty()!!.value)
        command.titleProperty()!!.addPropertyListener(TitlePropertyListener(menuItem))
        if (command.keystrokeProperty() != null) {
            menuItem.accelerator = KeyStroke.getKeyStroke(command.keystrokeProperty()!!.value)
            command.keystrokeProperty()!!.addPropertyListener(ToggleKeystrokeListener(menuItem))
        }
        menuItem.isEnabled = command.enabledProperty()!!.value!!
        command.enabledProperty()!!.addPropertyListener(ToggleEnabledListener(menuItem))
        menuItem.addActionListener { e -> command.execute(e.source) }
        // The check mark starts from the property's current value.
        menuItem.state = command.toggleProperty().value
        command.toggleProperty().addPropertyListener(ToggleStateListener(menuItem))
        return menuItem
    }

    /**
     * A null property leaves the check box unbound, so it still toggles itself but writes nowhere.
     */
    fun addCheckBox(title: String, keystroke: String?, property: MutableProperty<Boolean>?) {
        val menuItem = JCheckBoxMenuItem(title)
        menuItem.accelerator = KeyStroke.getKeyStroke(keystroke)
        // The coordinator is not kept; the listeners it registers on the property and the model
        // hold the binding.
        BooleanPropertyToggleButtonModelCoordinator(property, menuItem.model)
        menu.add(menuItem)
    }

    /**
     * Builds a sub-menu with one radio item per value, each labelled by toString(). No ButtonGroup
     * is used, and exclusivity comes from the property, since each item's listener sets selected
     * to newValue == value. With values A, B and C and the property at B, only B is checked;
     * choosing C writes C, and the listeners then uncheck B.
     */
    fun <T> addRadio(title: String, property: MutableProperty<T>?, vararg values: T) {
        val subMenu = addMenu(title)
        for (value in values) {
            val menuItem = JRadioButtonMenuItem(value.toString())
            if (property != null) {
                // Matching is by equality (==), so an equal but distinct object shows as selected.
                EqualPropertyToggleButtonModelCoordinator(property, value, menuItem.model)
            }
            subMenu.nativeComponent.add(menuItem)
        }
        menu.add(subMenu.nativeComponent)
    }

    /**
     * The item is built from the command by SwingRadioButtonMenuItem, and it is the command, not
     * the item, that is handed to group.
     */
    fun addRadio(command: ToggleUICommand, group: ToggleGroup) {
        val menuItem = SwingRadioButtonMenuItem(command)
        menu.add(menuItem.nativeComponent)
        group.add(command)
    }

    /**
     * URL(url) throws MalformedURLException for a badly formed string; that is an IOException, so
     * the first catch logs it just like a failed browse.
     */
    fun addLink(property: Property<String>, url: String?) {
        val menuItem = JMenuItem(property.value)
        property.addPropertyListener(TitlePropertyListener(menuItem))
        menuItem.addActionListener {
            try {
                Desktop.getDesktop().browse(URL(url).toURI())
            } catch (exception: IOException) {
                Logging.getInstance().process(exception)
            } catch (exception: URISyntaxException) {
                Logging.getInstance().process(exception)
            }
        }
        // The title follows the property. A null url disables the item, so URL(null) is never
        // reached by a click.
        menuItem.isEnabled = url != null
        menu.add(menuItem)
    }

    fun addSeparator() {
        menu.add(JSeparator())
    }

    fun removeAll() {
        menu.removeAll()
    }

    /**
     * A parent attaches this menu by adding this JMenu, as addMenu does.
     */
    override val nativeComponent: JMenu
        get() = menu

    fun add(menuItem: JMenuItem?) {
        menu.add(menuItem)
    }

    /**
     * Used only by the Property<String> constructor, to keep this menu's own text in step with the
     * title.
     */
    private val titleListener: PropertyListener<String> = object : PropertyListener<String> {
        override fun propertyChanged(event: PropertyEvent<String>) {
            nativeComponent.text = event.newValue
        }
    }

    interface ViewCommand<V> : Command {
        fun setup(view: V?)
    }

    /**
     * Binds a Boolean property and a button model both ways. The model is set from the property
     * before the change listener is attached, so setting it up does not write back. The change
     * listener runs on every model change, arming and rollover among them, and writes the current
     * selection each time, so the property may receive its unchanged value. A null property leaves
     * the model unbound.
     */
    internal class BooleanPropertyToggleButtonModelCoordinator(property: MutableProperty<Boolean>?, buttonModel: ButtonModel) {
        init {
            if (property != null) {
                property.addPropertyListener(BooleanPropertyListener(buttonModel))
                buttonModel.isSelected = property.value
                buttonModel.addChangeListener {
                    property.value = buttonModel.isSelected
                }
            }
        }
    }

    /**
     * Shared by plain, check box and link items, since JCheckBoxMenuItem is a JMenuItem.
     */
    private class TitlePropertyListener(private val menuItem: JMenuItem) : PropertyListener<String> {
        override fun propertyChanged(event: PropertyEvent<String>) {
            menuItem.text = event.newValue
        }

    }

    /**
     * A null or unparsable keystroke clears the accelerator.
     */
    private class UICommandKeystrokeListener(private val menuItem: JMenuItem) : PropertyListener<String?> {
        override fun propertyChanged(event: PropertyEvent<String?>) {
            menuItem.accelerator = KeyStroke.getKeyStroke(event.newValue)
        }
    }

    private class UICommandIconListener(private val menuItem: JMenuItem) : PropertyListener<Any?> {
        override fun propertyChanged(event: PropertyEvent<Any?>) {
            val value = event.newValue
            if (value is Icon) {
                menuItem.icon = value
            }
        }
    }

    /**
     * Expects a non-null Boolean, since the !! throws on null.
     */
    private class UICommandEnabledListener(private val menuItem: JMenuItem) : PropertyListener<Boolean?> {
        override fun propertyChanged(event: PropertyEvent<Boolean?>) {
            menuItem.isEnabled = event.newValue!!
        }
    }

    // Keeps the trailing ellipsis when the title changes
    private class EllipsisTitleListener(private val menuItem: JMenuItem) : PropertyListener<String> {
        override fun propertyChanged(event: PropertyEvent<String>) {
            menuItem.text = "${event.newValue}..."
        }
    }

    private class EllipsisKeystrokeListener(private val menuItem: JMenuItem) : PropertyListener<String?> {
        override fun propertyChanged(event: PropertyEvent<String?>) {
            menuItem.accelerator = KeyStroke.getKeyStroke(event.newValue)
        }
    }

    private class EllipsisIconListener(private val menuItem: JMenuItem) : PropertyListener<Any?> {
        override fun propertyChanged(event: PropertyEvent<Any?>) {
            val value = event.newValue
            if (value is Icon) {
                menuItem.icon = value
            }
        }
    }

    private class EllipsisEnabledListener(private val menuItem: JMenuItem) : PropertyListener<Boolean?> {
        override fun propertyChanged(event: PropertyEvent<Boolean?>) {
            menuItem.isEnabled = event.newValue!!
        }
    }

    private class ToggleKeystrokeListener(private val menuItem: JCheckBoxMenuItem) : PropertyListener<String?> {
        override fun propertyChanged(event: PropertyEvent<String?>) {
            menuItem.accelerator = KeyStroke.getKeyStroke(event.newValue)
        }
    }

    private class ToggleEnabledListener(private val menuItem: JCheckBoxMenuItem) : PropertyListener<Boolean?> {
        override fun propertyChanged(event: PropertyEvent<Boolean?>) {
            menuItem.isEnabled = event.newValue!!
        }
    }

    /**
     * setState does not fire the item's action listeners, so a property change never runs the
     * command again.
     */
    private class ToggleStateListener(private val menuItem: JCheckBoxMenuItem) : PropertyListener<Boolean> {
        override fun propertyChanged(event: PropertyEvent<Boolean>) {
            menuItem.state = event.newValue
        }
    }

    /**
     * When the selection actually changes, the coordinator's change listener writes the same value
     * back to the property.
     */
    private class BooleanPropertyListener(private val buttonModel: ButtonModel) : PropertyListener<Boolean> {
        override fun propertyChanged(event: PropertyEvent<Boolean>) {
            buttonModel.isSelected = event.newValue
        }
    }

    /**
     * Selects the model only when the new property value equals this item's value, so a single
     * property change deselects every other item bound to the same property.
     */
    private class EqualPropertyListener<V>(private val buttonModel: ButtonModel, private val value: V) : PropertyListener<V> {
        override fun propertyChanged(event: PropertyEvent<V>) {
            buttonModel.isSelected = event.newValue == value
        }
    }

    internal class EqualPropertyToggleButtonModelCoordinator<V>(property: MutableProperty<V>, value: V, buttonModel: ButtonModel) {
        init {
            property.addPropertyListener(EqualPropertyListener(buttonModel, value))
            // If the property holds "B", the item for "B" starts selected and the other items
            // start clear.
            buttonModel.isSelected = property.value == value
            // Only a selection writes the property. When another item's value takes over, this
            // item is deselected without writing, so the UI never clears the property and never
            // loops back. A click on the item already selected leaves it selected.
            buttonModel.addChangeListener {
                if (buttonModel.isSelected) {
                    property.value = value
                } else if (property.value == value) {
                    buttonModel.isSelected = true
                }
            }
        }
    }
}
