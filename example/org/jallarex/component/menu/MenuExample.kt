/*
 * Builds three CPMenus on the Swing event thread and fills them with every kind of item: lambda
 * and UICommand actions, check boxes and radios bound to properties, a submenu and a link. It then
 * puts each menu's nativeComponent into a frame's JMenuBar. Commands print when they run, and
 * properties wrapped by printing print each later value.
 */
package org.jallarex.component.menu

import com.macrofocus.common.command.Command
import com.macrofocus.common.command.ToggleUICommand
import com.macrofocus.common.command.UICommand
import com.macrofocus.common.properties.PropertyListener
import com.macrofocus.common.properties.SimpleMutableProperty
import javax.swing.JFrame
import javax.swing.JMenuBar
import javax.swing.SwingUtilities

/**
 * Opens a window whose menus hold each kind of item. What runs is printed to the console.
 */
fun main() {
    // Swing components must be built and shown on the event dispatch thread, so the whole setup is
    // queued there and main returns at once.
    SwingUtilities.invokeLater {
        val file = CPMenu("File")
        file.addAction("New", "control N", Command { println("New ran") })
        file.addAction(ExampleCommand("Save", "control S"))
        file.addEllipsisAction("Export", null, Command { println("Export... ran") })
        file.addSeparator()
        // addMenu returns the submenu, so the chained item lands in Open recent rather than in
        // File.
        file.addMenu("Open recent").addAction("notes.txt", null, Command { println("notes.txt ran") })

        val view = CPMenu(SimpleMutableProperty("View"))
        view.addCheckBox(ExampleToggleCommand("Grid"))
        view.addCheckBox("Rulers", "control R", printing("Rulers", SimpleMutableProperty(true)))
        view.addRadio("Zoom", printing("Zoom", SimpleMutableProperty("100%")), "50%", "100%", "200%")
        view.addSeparator()
        val scale = ToggleGroup()
        for (title in listOf("Linear", "Logarithmic", "Square root")) {
            view.addRadio(ExampleToggleCommand(title), scale)
        }

        val help = CPMenu("Help")
        help.addLink(SimpleMutableProperty("Home page"), "https://example.org/")

        val bar = JMenuBar()
        for (menu in listOf(file, view, help)) {
            bar.add(menu.nativeComponent)
        }
        val frame = JFrame("CPMenu example")
        frame.jMenuBar = bar
        // Closing the window ends the program; otherwise the still-running AWT threads would keep
        // it alive.
        frame.defaultCloseOperation = JFrame.EXIT_ON_CLOSE
        frame.setSize(480, 320)
        frame.isVisible = true
    }
}

/**
 * Adds a listener that prints name and new value, then returns the same property so it can be
 * passed inline; only later sets that change the value print, never the initial one.
 */
private fun <T> printing(name: String, property: SimpleMutableProperty<T>): SimpleMutableProperty<T> {
    property.addPropertyListener(PropertyListener { event -> println("$name: ${event.newValue}") })
    return property
}

private open class ExampleCommand(title: String, keystroke: String? = null) : UICommand {
    private val titleProperty = SimpleMutableProperty(title)
    private val keystrokeProperty = SimpleMutableProperty(keystroke)
    private val iconProperty = SimpleMutableProperty<Any?>(null)
    private val enabledProperty = SimpleMutableProperty<Boolean?>(true)

    override fun execute(source: Any?) {
        println("${titleProperty.value} ran")
    }

    override fun titleProperty() = titleProperty
    override fun keystrokeProperty() = keystrokeProperty
    override fun iconProperty() = iconProperty
    override fun enabledProperty() = enabledProperty
}

private class ExampleToggleCommand(title: String) : ExampleCommand(title), ToggleUICommand {
    /**
     * Starts false and goes through printing, so each run prints the title and then, after the
     * flip, the new toggle value, e.g. Grid: true.
     */
    private val toggleProperty = printing(title, SimpleMutableProperty(false))

    override fun execute(source: Any?) {
        super.execute(source)
        toggleProperty.value = !toggleProperty.value
    }

    override fun toggleProperty() = toggleProperty
}
