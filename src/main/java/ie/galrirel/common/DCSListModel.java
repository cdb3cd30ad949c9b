package ie.galrirel.common;

import javax.swing.DefaultListModel;

/**
 * A list model of the objects a list shows.
 */
public class DCSListModel extends DefaultListModel {
}
