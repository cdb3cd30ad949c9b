/*
 * Renders a list or combo entry of beanClass as the value of its property, found with
 * BeanTableModel.getter() on the value's actual class, before the default renderer paints it.
 * Null, values of other classes and beans without such a getter are shown as they are. A getter
 * that throws aborts rendering with a RuntimeException naming the property.
 */
package ie.galrirel.common;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows one property of the beans a combo box holds.
 */
public class BeanComboRenderer extends DefaultListCellRenderer {

	private final Class beanClass;
	private final String property;

	public BeanComboRenderer(Class beanClass, String property) {
		this.beanClass = beanClass;
		this.property = property;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Object shown = value;
		if (value != null && beanClass.isInstance(value)) {
			Method m = BeanTableModel.getter(value.getClass(), property);
			if (m != null) {
				try {
					shown = m.invoke(value);
				} catch (Exception e) {
					throw new RuntimeException("Error reading " + property, e);
				}
			}
		}
		return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
	}
}
