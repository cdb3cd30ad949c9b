package ie.torletec.genericsearch;

import ie.galrirel.common.map.LinkedMap;

import java.util.List;

/**
 * A search that GenericDialogSearch runs: rows for a search object and text, the columns to show
 * them in, and the object and text a chosen row stands for.
 */
public interface GenericSearchProcessInterface<T extends GenericRowBeanInterface> {

	/**
	 * Runs when the dialog opens and on each Search. The dialog calls size and isEmpty on the
	 * result, so it must not be null.
	 */
	List<T> search(Object searchObj, String searchText);

	LinkedMap getColumns();

	void setSelectedRowBean(T rowBean);

	T getSelectedRowBean();

	Object getSelectedObjectFromId(Integer id);

	/** The text that stands for the chosen row in a search field. */
	String renderedResult();
}
