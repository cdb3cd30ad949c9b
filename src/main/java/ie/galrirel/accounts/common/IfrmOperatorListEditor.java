/*
 * Shows every operator's username and code in a table and routes the table panel's NEW, EDIT,
 * DELETE and ROLES action commands to handlers. Each handler opens a dialog on the Operator behind
 * the selected row. When the dialog returns status 1, the handler saves that Operator and its
 * team, then refreshes the view by appending to the model or rebuilding it from the database. The
 * shared model field is filled by buildTM inside init, before any handler can read rows from it.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.operatorroles.DlgOperatorRoles;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class IfrmOperatorListEditor extends DCSInternalFrame
{

	/**
	 * Shadow table model that pairs each displayed row with its Operator; handlers fetch that
	 * object through getShadowValueAt(row, 0).
	 */
	private DCSTableModel model = null;
	
	private PanelDetailsTable operators;	

	public IfrmOperatorListEditor()
	{
		initComponents();
		init();
	}

 	private void initComponents()
    {
        pack();
    }

	private void init()
	{
		operators = new PanelDetailsTable();
		// The roles button appears only when the system configuration uses operator roles for
		// authorization.
		operators.setRoleButtonVisible(SystemConfiguration.isUseOperatorRolesForAuthorization());
		
		
		//layout ui
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		mainPanel.add(operators);
		
		//get the Content pane
		getContentPane().setLayout(new BorderLayout() );
		getContentPane().add( mainPanel, BorderLayout.CENTER);
		
		//add listeners to the table panel
		try
		{
			// If the panel refuses this listener, the exception is only printed and no button will
			// reach the handlers below.
			operators.addActionListener(new ActionListener()
				{  public void actionPerformed(ActionEvent evt) 
				{	operatorsActionPerformed(evt); }
				});
		}
		catch ( TooManyListenersException e){ e.printStackTrace(); }
		
		//build the table model
		buildTM();
		
		//set vailable editing functions
		operators.setEditable(true);
		operators.setDeleteVisible(false);
				
		//Form Proterties
		setResizable(true);
		setMaximizable(false);
		setClosable(true);
		setTitle("Operator List");
		setPreferredSize(350, 300);
		setMinimumSize(new Dimension(350, 300));
	}
	
	private void operatorsActionPerformed(ActionEvent evt)
	{
		// The commands are distinct strings, so at most one of these checks matches for a given
		// event.
		if ( evt.getActionCommand().equals("NEW") )
		{
			handleNewOperator();
		}
		if ( evt.getActionCommand().equals("EDIT") )
		{
			handleEditOperator();
		}
		if ( evt.getActionCommand().equals("DELETE") )
		{
			handleDeleteOperator();
		}
		if ( evt.getActionCommand().equals("ROLES") )
		{
			handleEditOperatorRoles();
		}		
	}
	
	public void buildTM()
	{
		//columns to display
		String[] cols = { "username", "cod" };
		
		//headings for the columns
		String[] heads = { "Operator", "Code" };
		
		//get Operators from the database
		List operatorList = Operator.getAllOperators();
		
		//get shadow table model
		model = Helper.buildTM(operatorList, cols, heads, Operator.getET());
		
		//set the model on the operators panel
		operators.setModel(model);
	}
	
	private void handleNewOperator()
	{
		Operator operator = new Operator();
		DlgOperatorEditor dlg = new DlgOperatorEditor(operator);
		dlg.showMe(false);
		
		//1 = dialog confirmed
		if ( dlg.getReturnStatus() == 1 )
		{
			try
			{
				// The code is assigned only after confirmation and before save, so the saved
				// record carries it; the team is saved after the operator itself.
				operator.setCod( Operator.nextOperatorCode() );
				operator.save();
				dlg.saveTeam(); //save the team members
				
				// A new operator is appended to the existing model rather than reloading every
				// operator.
				Helper.addShadowObject2TM(model, operator);
			}
			catch (JDataUserException jdue)
			{
				Helper.errorMessage(this, jdue, "Error Creating New Operator");
			}
		}
	}
	
	private void handleEditOperator()
	{
		int row = operators.getSelectedRow();
		// A row of -1 means nothing is selected, so the handler does nothing.
		if ( row == -1 ) return;
		
		Operator editdetail = (Operator)model.getShadowValueAt(row, 0);
		DlgOperatorEditor dlg = new DlgOperatorEditor(editdetail);
		dlg.showMe(false);
		
		//1 = dialog confirmed
		if ( dlg.getReturnStatus() == 1 )
		{
			try
			{
				editdetail.save();
				dlg.saveTeam(); //save the team members
				// Reloading the whole model makes the edited username and code show in the table.
				buildTM();
			}
			catch (JDataUserException jdue)
			{
				Helper.errorMessage(this, jdue, "Error Editing Operator");
			}
		}
	}
	
	private void handleDeleteOperator()
	{
		int row = operators.getSelectedRow();
		if ( row == -1 ) return;

		//are you sure you want to delete
		if ( !Helper.msgBoxOKCancel(this,
			"Are you sure you want to delete this Operator", "Confrim Delete") )
		{	return; }

		//get the selected operator
		Operator detail = (Operator)model.getShadowValueAt(row, 0);
 
		try
		{ 
			// The row leaves the model before the save; if the save throws, the row stays hidden
			// until the next buildTM.
			model.removeDataRow(row);
			detail.setDeleted(); 
			detail.save();
			buildTM();
		}
		catch ( JDataUserException jdue)
		{
 			Helper.errorMessage(this, jdue, "Error Deleting Operator");
		}
	}
	
	private void handleEditOperatorRoles()
	{
		int row = operators.getSelectedRow();
		if ( row == -1 ) return;

		Operator detail = (Operator)model.getShadowValueAt(row, 0);
		DlgOperatorRoles dlgRoles = new DlgOperatorRoles( detail );
		dlgRoles.showMe(true);
	}
}
