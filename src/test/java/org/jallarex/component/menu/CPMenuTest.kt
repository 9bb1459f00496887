/*
 * Checks each CPMenu add method by reading the JMenu behind nativeComponent. A test adds items,
 * then changes bound properties in code or clicks items with doClick(0), and asserts that Swing
 * state and properties follow each other. TestCommand holds one property of each kind and records
 * the source each run receives.
 */
package org.jallarex.component.menu

import com.macrofocus.common.command.Command
import com.macrofocus.common.command.ToggleUICommand
import com.macrofocus.common.properties.SimpleMutableProperty
import java.awt.image.BufferedImage
import javax.swing.ImageIcon
import javax.swing.JCheckBoxMenuItem
import javax.swing.JMenu
import javax.swing.JMenuItem
import javax.swing.JSeparator
import javax.swing.KeyStroke
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CPMenuTest {
    /**
     * Every property starts filled (keystroke control S, a 1x1 icon, enabled true) so each binding
     * shows; execute only records its source and never flips toggle.
     */
    class TestCommand(title: String, toggled: Boolean = false) : ToggleUICommand {
        val title = SimpleMutableProperty(title)
        val keystroke = SimpleMutableProperty<String?>("control S")
        val icon = SimpleMutableProperty<Any?>(ImageIcon(BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)))
        val enabled = SimpleMutableProperty<Boolean?>(true)
        val toggle = SimpleMutableProperty(toggled)
        val sources = ArrayList<Any?>()

        override fun execute(source: Any?) {
            sources.add(source)
        }

        override fun titleProperty() = title
        override fun keystrokeProperty() = keystroke
        override fun iconProperty() = icon
        override fun enabledProperty() = enabled
        override fun toggleProperty() = toggle
    }

    /**
     * JUnit Jupiter makes a new instance per test by default, so each test starts with an empty
     * menu.
     */
    private val menu = CPMenu("Menu")

    /**
     * Index counts all menu components; JMenu.getItem gives null where the component there is not
     * a JMenuItem, such as a separator.
     */
    private fun item(index: Int): JMenuItem = menu.nativeComponent.getItem(index)

    @Test
    fun titleAndStructure() {
        val title = SimpleMutableProperty("File")
        val menu = CPMenu(title)
        // Set after construction, so the menu text must follow later changes, not only read the
        // first value.
        title.value = "Fichier"
        assertEquals("Fichier", menu.nativeComponent.text)
        val subTitle = SimpleMutableProperty("Export")
        val first = menu.addMenu("Recent")
        val second = menu.addMenu(subTitle)
        subTitle.value = "Export as"
        menu.addSeparator()
        menu.add(JMenuItem("Quit"))
        val native = menu.nativeComponent
        // getMenuComponent counts submenus, separator and plain item alike, in the order they were
        // added: 0 to 3.
        assertSame(first.nativeComponent, native.getMenuComponent(0))
        assertSame(second.nativeComponent, native.getMenuComponent(1))
        assertEquals("Export as", second.nativeComponent.text)
        assertTrue(native.getMenuComponent(2) is JSeparator)
        assertEquals("Quit", native.getItem(3).text)
        menu.removeAll()
        assertEquals(0, native.menuComponentCount)
    }

    @Test
    fun actionRunsItsCommand() {
        var runs = 0
        menu.addAction("Open", "control O", Command { runs++ })
        // A null command, expected to give a disabled item.
        menu.addAction("Close", null, null)
        // doClick with press time 0 fires the item's action at once on this thread, with no pause.
        item(0).doClick(0)
        assertEquals(1, runs)
        assertEquals(KeyStroke.getKeyStroke("control O"), item(0).accelerator)
        assertFalse(item(1).isEnabled)
    }

    @Test
    fun uiCommandActionFollowsCommand() {
        val command = TestCommand("Save")
        menu.addAction(command)
        menu.addAction(TestCommand("Revert").apply { icon.value = null })
        val item = item(0)
        assertEquals("Revert", item(1).text)
        assertEquals(KeyStroke.getKeyStroke("control S"), item.accelerator)
        assertSame(command.icon.value, item.icon)
        command.title.value = "Save all"
        command.keystroke.value = "control shift S"
        val icon = ImageIcon(BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB))
        command.icon.value = icon
        // The click comes before disabling, because doClick on a disabled item runs nothing.
        item.doClick(0)
        command.enabled.value = false
        assertEquals("Save all", item.text)
        assertEquals(KeyStroke.getKeyStroke("control shift S"), item.accelerator)
        assertSame(icon, item.icon)
        assertFalse(item.isEnabled)
        // Exactly one run, whose source is the JMenuItem itself.
        assertEquals(listOf<Any?>(item), command.sources)
    }

    @Test
    fun ellipsisActionsKeepTheirEllipsis() {
        val command = TestCommand("Print").apply { icon.value = null }
        menu.addEllipsisAction("Export", null, null)
        menu.addEllipsisAction(command)
        assertEquals("Export...", item(0).text)
        assertFalse(item(0).isEnabled)
        // Renamed after adding; the expected text keeps its suffix, so Print preview becomes Print
        // preview...
        command.title.value = "Print preview"
        item(1).doClick(0)
        assertEquals("Print preview...", item(1).text)
        assertEquals(listOf<Any?>(item(1)), command.sources)
    }

    @Test
    fun toggleCommandCheckBoxFollowsToggle() {
        val command = TestCommand("Grid")
        menu.addCheckBox(command)
        val item = item(0) as JCheckBoxMenuItem
        command.toggle.value = true
        assertTrue(item.state)
        // Only the recorded source is asserted, since TestCommand.execute leaves toggle as it was.
        item.doClick(0)
        assertEquals(listOf<Any?>(item), command.sources)
    }

    @Test
    fun propertyCheckBoxFollowsBothWays() {
        val property = SimpleMutableProperty(true)
        menu.addCheckBox("Rulers", "control R", property)
        val item = item(0) as JCheckBoxMenuItem
        assertTrue(item.state)
        // The click unticks the item, which must write false back into the property.
        item.doClick(0)
        assertFalse(property.value)
        property.value = true
        assertTrue(item.state)
    }

    @Test
    fun radioValuesFollowProperty() {
        // A new String equal to 100% but not the same object, so selection must compare values by
        // equals, not identity.
        val zoom = SimpleMutableProperty(String("100%".toCharArray()))
        menu.addRadio("Zoom", zoom, "50%", "100%", "200%")
        // addRadio with values puts one submenu at index 0, holding one item per value in the
        // given order.
        val subMenu = menu.nativeComponent.getMenuComponent(0) as JMenu
        val items = (0 until 3).map { subMenu.getItem(it) }
        assertEquals(listOf("50%", "100%", "200%"), items.map { it.text })
        assertEquals(listOf(false, true, false), items.map { it.isSelected })
        items[2].doClick(0)
        assertEquals("200%", zoom.value)
        assertEquals(listOf(false, false, true), items.map { it.isSelected })
        zoom.value = String("50%".toCharArray())
        assertEquals(listOf(true, false, false), items.map { it.isSelected })
    }

    @Test
    fun groupedRadioCommandsSelectOne() {
        val group = ToggleGroup()
        val commands = listOf(TestCommand("Linear", true), TestCommand("Log"), TestCommand("Square root"))
        commands.forEach { menu.addRadio(it, group) }
        item(1).doClick(0)
        assertEquals(listOf<Any?>(item(1)), commands[1].sources)
        // TestCommand.execute sets nothing and Linear started true, so Log's true has to come from
        // the clicked item and Linear's false from the group.
        assertEquals(listOf(false, true, false), commands.map { it.toggle.value })
        assertEquals(listOf(false, true, false), (0 until 3).map { item(it).isSelected })
        // A change made in code, not by click; the group clears Log and the items follow.
        commands[2].toggle.value = true
        assertEquals(listOf(false, false, true), (0 until 3).map { item(it).isSelected })
    }

    @Test
    fun linkFollowsItsTitle() {
        val title = SimpleMutableProperty("Home page")
        menu.addLink(title, "https://example.org")
        // A null target, expected to give a disabled item.
        menu.addLink(SimpleMutableProperty("Nowhere"), null)
        title.value = "Web site"
        assertEquals("Web site", item(0).text)
        assertTrue(item(0).isEnabled)
        assertFalse(item(1).isEnabled)
    }
}
