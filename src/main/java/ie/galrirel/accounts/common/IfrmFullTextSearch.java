/*
 * Internal frame that runs a FullTextSearch over the product type table and lists the matching
 * rows. The constructor builds the search once, over the product_type_word table, naming the three
 * columns to show and their headings, and then builds the widgets. Pressing Enter in the words
 * field or clicking Search runs the same handler, which ignores blank input and otherwise replaces
 * the results table's model with the table model the search returns.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Full text search of the product types: every word typed must start a word of the item's
 * description (the product_type_word index, kept by the database).
 */
public class IfrmFullTextSearch extends DCSInternalFrame
{
	/**
	 * Built once in the constructor and reused for every search the screen runs.
	 */
	private final FullTextSearch search;

	public IfrmFullTextSearch()
	{
		HashMap keymap = new HashMap();
		keymap.put("nsuk", "product_type");
		// Column names and headings pair up by position: plu with "PLU", descr with "Description",
		// supplier_ref with "Supplier Ref".
		search = new FullTextSearch(ProductType.getET(), "product_type_word", new String[] { "plu", "descr", "supplier_ref" },
				new String[] { "PLU", "Description", "Supplier Ref" }, keymap);
		// Built after the search, so the search exists before any event can reach it.
		initComponents();
	}

	/** The search the screen runs. */
	public FullTextSearch getSearch()
	{
		return search;
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents()
	{
		pnlSearch = new JPanel();
		lblWords = new JLabel();
		txtWords = new JTextField();
		btnSearch = new JButton();
		tblResults = new JTable();

		setTitle("Full Text Search - Product Types");
		getContentPane().setLayout(new BorderLayout());
		pnlSearch.setLayout(new FlowLayout(FlowLayout.LEFT));
		lblWords.setText("Words");
		pnlSearch.add(lblWords);
		txtWords.setColumns(25);
		// Enter in the words field runs the same search as the button.
		txtWords.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnSearchActionPerformed(evt);
			}
		});
		pnlSearch.add(txtWords);
		btnSearch.setText("Search");
		btnSearch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnSearchActionPerformed(evt);
			}
		});
		pnlSearch.add(btnSearch);
		getContentPane().add(pnlSearch, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(tblResults), BorderLayout.CENTER);
		// The preferred size is set before pack, which lays the frame out to it.
		setPreferredSize(550, 350);
		pack();
	}// </editor-fold>

	private void btnSearchActionPerformed(ActionEvent evt)
	{
		String words = txtWords.getText().trim();
		// Blank or all-space input leaves the previous results on screen.
		if (words.length() == 0)
			return;
		DCSTableModel model = search.search(words);
		// Each search replaces the whole model, so results never accumulate across searches.
		tblResults.setModel(model);
	}

	// Variables declaration
	private JButton btnSearch;
	private JLabel lblWords;
	private JPanel pnlSearch;
	private JTable tblResults;
	private JTextField txtWords;
}
