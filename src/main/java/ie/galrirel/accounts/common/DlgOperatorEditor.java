/*
 * Provides a Swing internal-frame editor for one Operator: username, password, email, phone
 * numbers, authority and sales-rep flags, team, a table of profiles and, depending on
 * configuration, an authorization table and an OAuth2 email button. The Operator constructor first
 * runs this(), which builds every component, and then displayOperator, which fills the fields and
 * attaches table models to the components already built. Save copies the fields back into the
 * operator and closes with RET_OK, Cancel closes with RET_CANCEL, and the caller reads the outcome
 * through getReturnStatus. The authorization manager field is shared by the button label, the
 * background authorize thread and doClose.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.LabelledItemPanel;
import ie.torletec.authorization.model.AuthorizationManagerModel;
import ie.torletec.authorization.model.AuthorizationManagerModelFactory;
import ie.torletec.authorization.oauth2.Oauth2AuthorizationManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class DlgOperatorEditor extends DCSInternalFrame
{
	private FocusFormattedTextField	txtUserName = new FocusFormattedTextField();
	private FocusFormattedTextField	txtPassword = new FocusFormattedTextField();
	private FocusFormattedTextField	txtEmailUserName = new FocusFormattedTextField();
	private FocusFormattedTextField	txtOfficePhoneNumber = new FocusFormattedTextField();
	private FocusFormattedTextField	txtMobilePhoneNumber = new FocusFormattedTextField();
	/**
	 * Added to the form only when SMTP authentication is on and the mechanism is not XOAUTH2,
	 * though updateOperator always copies its text into the operator.
	 */
	private JPasswordField		txtEmailPassword = new JPasswordField();
	
	/**
	 * Mapped to the operator's authority string, selected for "Y" and stored back as "Y" or "N".
	 */
	private JCheckBox				cbxAuthority = new JCheckBox();
	private JCheckBox				cbxSalesRep = new JCheckBox();
	private FocusFormattedTextField txtEmail = new FocusFormattedTextField();
	private ComboTeam 				cmbTeam = new ComboTeam();
	private JTable					authorizationTable = new JTable();
	/**
	 * Assigned in buildTM only when the authorization manager is in use, so it stays null
	 * otherwise; saveTeam reads it under the same check.
	 */
	private AuthorizationManagerModel authorizationModel;
	
	private Operator				operator;
	private JButton btnAuthorize = new JButton();
	
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;
	/**
	 * Changed only by doClose, so a frame closed through the window decoration still reports
	 * RET_CANCEL.
	 */
	private int returnStatus = RET_CANCEL;
	
	private PanelDetailsTable profiles;
	/**
	 * Holds the operator's profile list from buildTM; new profiles are appended to it after they
	 * are saved.
	 */
	private List listProfiles = null;

	/**
	 * Each row carries its Profile as the shadow value of column 0, which the edit and delete
	 * handlers read back by selected row.
	 */
	private DCSTableModel model = null;
	
	/**
	 * Created lazily on the first delete and reset to null by doClose.
	 */
	private List<Profile> deleted;
	
	//To avoid the dialog blocking on the authorize button
	private Thread thread;
	private MyThread myThread;
	
	/**
	 * Used to read the stored access token for the button label, to run authorization in MyThread
	 * and to stop its local server in doClose.
	 */
	private Oauth2AuthorizationManager authorization = new Oauth2AuthorizationManager();
	
	/**
	 * The three checks are independent, so an unknown command does nothing and each known command
	 * runs one handler.
	 */
	private void profilesActionPerformed(ActionEvent evt) 
	{
		if (evt.getActionCommand().equals("NEW") )
		{
			handleNewProfile();
		}
		if (evt.getActionCommand().equals("EDIT") )
		{
			handleEditProfile();
		}
		if (evt.getActionCommand().equals("DELETE") )
		{
			handleDeleteProfile();
		}
	}
	
	/**
	 * Reads the editor's status as soon as show() returns; status 1 means accepted. The profile is
	 * saved before it is added to the table and list, so a JDataUserException leaves both
	 * unchanged.
	 */
	public void handleNewProfile()
	{
		Profile profile = new Profile();
		DlgProfileEditor dlg = new DlgProfileEditor(profile);
		dlg.setLocationRelativeTo(this);
		dlg.show();

		if(dlg.getReturnStatus() == 1)
		{
			try
			{
				profile.save();
				Helper.addShadowObject2TM(model, profile);
				listProfiles.add(profile);
			}
			catch(JDataUserException exc)
			{
				Helper.errorMessage(this, exc, "Error Adding Profile");
			}			
		}
	}
	
	public void handleEditProfile()
	{
		int row = profiles.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected, and the handler then does nothing.
		if(row==-1)
			return;
		
		Profile profile = (Profile)model.getShadowValueAt(row, 0);
		
		DlgProfileEditor dlg = new DlgProfileEditor(profile);
		dlg.setLocationRelativeTo(this);
		dlg.show();

		if(dlg.getReturnStatus() == 1)
		{
			try
			{
				profile.save();
				// Refreshes only the edited row instead of rebuilding the whole model.
				Helper.refreshDCSTableModelRow(model, row);
			}
			catch(JDataUserException exc)
			{
				Helper.errorMessage(this, exc, "Error Editing Profile");
			}			
		}
	}
	
	public void handleDeleteProfile()
	{
		int row = profiles.getSelectedRow();
		if(row==-1)
			return;
		if(!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Profile", "Confrim Delete"))
			return;
		Profile profile = (Profile)model.getShadowValueAt(row, 0);
		// The profile is only flagged and removed from the table here; nothing is saved to storage
		// at this point.
		profile.setDeleted();
		if(deleted == null)
			deleted = new ArrayList<Profile>();
		deleted.add(profile);
		model.removeDataRow(row);
	}
	
	public void buildTM()
	{	
		// Builds a single-column table that shows the profile "name" field under the heading
		// "Profile".
		listProfiles = operator.getProfiles(); 
		String[] cols = {"name"};
		String[] heads = {"Profile"};
		model = Helper.buildTM(listProfiles, cols, heads, Profile.getET());
		profiles.setModel(model);
		
		if(SystemConfiguration.isUsingAuthorizationManager()) {
			// The authorization model is looked up by the operator's code, with 0 as the first
			// argument.
			authorizationModel = AuthorizationManagerModelFactory
					.getAuthorizationManagerModel(0, this.operator.getCod());
			BeanTableModel tableModel = authorizationModel.getBeanTableModel();
			authorizationTable.setModel(tableModel);
		}
			
		
	}
	
	/**
	 * Constructor for the dialog
	 */
	public DlgOperatorEditor()
	{
		initComponents();
		init();
	}
	
	public DlgOperatorEditor(Operator operator)
	{
		// this() must run first because displayOperator sets models on the profiles panel and
		// tables that init creates.
		this();
		this.operator = operator;
		try {
			displayOperator();
		} catch (IOException ex) {
			// An IOException here comes from reading the access token at the end of
			// displayOperator, so every field set before that point keeps its value.
			Logger.getLogger(DlgOperatorEditor.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	private void doClose(int retStatus) 
	{
		returnStatus = retStatus;
		// Every profile flagged by handleDeleteProfile is unflagged again on either close path,
		// and the list is emptied.
		if(deleted != null && deleted.size() > 0)
		{
			for(Profile profile : deleted)
			{
				profile.unDelete();
			}
			deleted.clear();
			deleted = null;
		}
				
		try {
			authorization.stopLocalServer();
		} catch (Exception ex) {
			Logger.getLogger(DlgOperatorEditor.class.getName()).log(Level.SEVERE, null, ex);
		}
			
		setVisible(false);
		dispose();
	}
	
	private void displayOperator() throws IOException
	{
		buildTM();
		
		// Null values leave a field blank; text values are trimmed, except the two phone numbers.
		if (operator.getUsername() != null)
			txtUserName.setText(operator.getUsername().trim());

		if (operator.getEmail()!= null)
			txtEmail.setText(operator.getEmail().trim());
                
		if(operator.getEmailUsername() != null)
			txtEmailUserName.setText(operator.getEmailUsername().trim());

		if(operator.getEmailPassword() != null)
			txtEmailPassword.setText(operator.getEmailPassword().trim());
                
		if (operator.getPswd() != null)
			txtPassword.setText(operator.getPswd().trim());
		
		if (operator.getAuthority() != null)
			cbxAuthority.setSelected(operator.getAuthority().trim().equalsIgnoreCase("Y"));
		
		cbxSalesRep.setSelected(operator.isSalesRep());
		
		if(operator.getOfficePhoneNumber() != null)
			txtOfficePhoneNumber.setText(operator.getOfficePhoneNumber());
		
		if(operator.getMobilePhoneNumber() != null)
			txtMobilePhoneNumber.setText(operator.getMobilePhoneNumber());
		
		//Display team combo
		Team t = lookupTeam();
		if(t != null)
		{
			cmbTeam.setTeam(t);
		}
		
		// Persistent operators show their code in the title, for example "Edit Operator [12]".
		if (operator.isPersistent())
			setTitle("Edit Operator [" + operator.getCod() + "]");
		else
			setTitle("New Operator");
		
		// The label is computed even when the button was never added to the panel.
		btnAuthorize.setText(getAuthorizeButtonText());
		
	}
	
	/**
	 * Return the current team for the selected operator, or null if none is found. 
	 */
	private Team lookupTeam()
	{
		// A new operator cannot have a team membership yet.
		if(!operator.isPersistent())
			return null;
		
		try
		{
			int operNo = operator.getCod();
			TeamMember tm = TeamMember.findbyOperator(operator.getCod());
			int team_id = tm.getTeam();
			Team t = Team.findbyPK(team_id);
			return t;		
		}
		catch(Throwable e)
		{
			return null;
		}
			
	}

	private void initComponents() 
	{
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		pack();
	}
	
	private void init()
	{
		cmbTeam.loadModel();
		
		profiles = new PanelDetailsTable();
		
		try {
			// If the panel rejects the listener, the stack trace is printed and the New, Edit and
			// Delete commands go unhandled.
			profiles.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					profilesActionPerformed(e);
				}
			});
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}
		
		
		//Create panel with top details label pairs
		LabelledItemPanel topPanel = new LabelledItemPanel();
		topPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		topPanel.addItem("Username", txtUserName);
		topPanel.addItem("Password", txtPassword);
		
		topPanel.addItem("Email", txtEmail);
		topPanel.addItem("Office", txtOfficePhoneNumber);
		topPanel.addItem("Mobile", txtMobilePhoneNumber);
		// Adds the email credential rows after Mobile and before the authorization button.
		handleShowEmailUsernameAndPassword(topPanel);
		try {
			addBtnAuthorization(topPanel);
		} catch (IOException ex) {
			Logger.getLogger(DlgOperatorEditor.class.getName()).log(Level.SEVERE, null, ex);
		}
		topPanel.addItem("Authority", cbxAuthority);
                	
		topPanel.addItem("Sales Rep", cbxSalesRep);
		topPanel.addItem("Team", cmbTeam);
		
		//Create the tabbed main panel
		JTabbedPane mainPanel = new JTabbedPane();
		mainPanel.addTab("Profiles", profiles);
		
		if(SystemConfiguration.isUsingAuthorizationManager()) {
			mainPanel.addTab("Authorization", new JScrollPane(authorizationTable));
		}
		
		
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		cbxAuthority.setBorder(BorderFactory.createEmptyBorder());
		cbxSalesRep.setBorder(BorderFactory.createEmptyBorder());
		
		//Set up the command actions, and dialog buttons. 
		super.setActions(new Action[]{SAVE_ACTION,CANCEL_ACTION});
		super.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Commands are matched case-insensitively against the action names, so any other
				// command is ignored.
				if (e.getActionCommand().equalsIgnoreCase((String)SAVE_ACTION.getValue(Action.NAME)))
					updateOperator();
				else if (e.getActionCommand().equalsIgnoreCase((String)CANCEL_ACTION.getValue(Action.NAME)))
					doClose(RET_CANCEL);
			}
		});
		
		//Add the top panel and the main panel to the frame. 
		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		
		txtEmail.setPreferredSize(new Dimension(200, txtEmail.getPreferredSize().height));
		
		profiles.setPreferredSize(new Dimension(300, 200));
		
		// Packs once the contents are in place and then uses that size as the minimum, so the
		// frame cannot shrink below its laid-out size.
		pack();
		setMinimumSize(getSize());
	}

	private void addBtnAuthorization(LabelledItemPanel topPanel) throws IOException {
		// The button is added only when the mechanism property is exactly "XOAUTH2".
		if(isOauth2AuthMechansimUsed()) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			// Places the button at a fixed grid cell, column 1 and row 7, whatever items come
			// before it.
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 7;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(8, 5, 0, 0);
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			btnAuthorize.setText("Please Authorize Oauth2 for Email");
			btnAuthorize.setMaximumSize(new Dimension(200, 20));
			btnAuthorize.setMinimumSize(new Dimension(200, 20));
			btnAuthorize.setPreferredSize(new Dimension(200, 25));
			btnAuthorize.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					btnAuthorizeActionPerformed(evt);					
				}
			});
			topPanel.add(btnAuthorize, gridBagConstraints1);
			topPanel.addItem("", new JLabel());
		}
	}

	private String getAuthorizeButtonText() throws IOException {
		String accessToken = authorization.getAccessToken(this.operator);
		// An empty or missing token asks for a first authorization; any stored token gives the
		// re-authorize label.
		if (accessToken == null || accessToken.isEmpty())
			return "Please Authorize Oauth2 for Email";
		else
			return "Re-Authorize Oauth2 for Email";
	}

	private void btnAuthorizeActionPerformed(ActionEvent evt) {
		try {
			Oauth2AuthorizationManager authorisationManager = new Oauth2AuthorizationManager();
			// Every click starts a new MyThread, and any exception while starting it is rethrown
			// as a RuntimeException.
			myThread = new MyThread();
			myThread.start();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
        
	}

	private void handleShowEmailUsernameAndPassword(LabelledItemPanel topPanel) {
		//Display email username and password if SMTP Transport authentication is enabled
		if(isEmailAuthenticationEnabled() && !isOauth2AuthMechansimUsed()) {
			topPanel.addItem("Email Username", txtEmailUserName);
			topPanel.addItem("Email Password", txtEmailPassword);			
		}
	}

	private boolean isEmailAuthenticationEnabled() {
		String authentication = getEmailAuthenticationStatus();
		// Only null or exactly "false" counts as disabled, so "FALSE" or "no" still counts as
		// enabled.
		if (authentication == null || authentication.equals("false"))
			return false;
		else
			return true;
	}

	private String getEmailAuthenticationStatus() {
		// A new mail helper is built on every call, so the properties are reloaded each time this
		// check runs.
		DCSJavaMail mail = new DCSJavaMail();
	    //loads the System Properties for SMTP 
		mail.checkForSpecificEmailProperties();
		Properties lpProps = System.getProperties();
		return lpProps.getProperty("mail.smtp.auth");
	}
	
	private boolean isOauth2AuthMechansimUsed() {
		String authentication = getEmailAuthenticationMechanisms();
		// The comparison is exact and case-sensitive, so "xoauth2" or "XOAUTH2 PLAIN" both give
		// false.
		if (authentication == null || !authentication.equals("XOAUTH2"))
			return false;
		else
			return true;
	}

	private String getEmailAuthenticationMechanisms() {
		DCSJavaMail mail = new DCSJavaMail();
	    //loads the System Properties for SMTP 
		mail.checkForSpecificEmailProperties();
		Properties lpProps = System.getProperties();
		return lpProps.getProperty("mail.smtp.auth.mechanisms");
	}
	
	private void updateOperator() 
	{
		String aUser = txtUserName.getText().trim();

		// A blank username keeps the dialog open and returns focus to that field; nothing is
		// copied into the operator.
		if ("".equals(aUser))
		{
			Helper.msgBoxE(this, "A Username must be provided.", "Missing Information");
			txtUserName.requestFocus();
			return;
		}	
		
		// Blank fields are stored as empty strings, never null.
		operator.setUsername(aUser);
		operator.setEmail(txtEmail.getText().trim());
		operator.setPswd(txtPassword.getText().trim());
		operator.setEmailUsername(txtEmailUserName.getText().trim());
		operator.setEmailPassword(txtEmailPassword.getText().trim());
		operator.setAuthority(cbxAuthority.isSelected() ? "Y" : "N");
		operator.setSalesRep(cbxSalesRep.isSelected());
		operator.setOfficePhoneNumber(txtOfficePhoneNumber.getText().trim());
		operator.setMobilePhoneNumber(txtMobilePhoneNumber.getText().trim());	
		operator.saveMetaDataDetails();
		SystemInfo.handleSetOperatorEmailUsernamePassword(operator);
		// Closes only after the metadata save and the email credential update have returned.
		doClose(RET_OK);
	}
	
	/**
	 * Creates a membership when a team is chosen and none exists, moves it when the chosen team
	 * differs, and marks it deleted when no team is chosen. A failed lookup is treated as no
	 * membership. It then saves the authorization model under the operator code, which needs
	 * buildTM to have run first.
	 */
	public void saveTeam() throws JDataUserException
	{
		Team selectedTeam = cmbTeam.getTeam();
		
		boolean teamSelected = false;
		if(selectedTeam != null)
			teamSelected = true;
		
		
		if(teamSelected)
		{
			//Add the operator into the team_member table
			TeamMember tm = null;
			try
			{
				tm = TeamMember.findbyOperator(operator.getCod());
			}
			catch(Throwable t)
			{
			}
			
			if(tm == null)
			{
				tm = new TeamMember();
				tm.setTeam(selectedTeam.getNsuk());
				tm.setOperator(operator.getCod());
				tm.save();	
			}
			else
			{	//Operator already exists in table check if the
				//same team has been selected
				int oldTeam = tm.getTeam();
				// Saves only when the chosen team differs from the stored one.
				if(oldTeam != selectedTeam.getNsuk())
				{
					tm.setTeam(selectedTeam.getNsuk());
					tm.save();	
				}
			}
		}
		else
		{
			TeamMember tm = null;
			try
			{
				tm = TeamMember.findbyOperator(operator.getCod());
			}
			catch(Throwable t)
			{
			}
			
			if(tm != null)
			{
				tm.setDeleted();
				tm.save();
			}
		}
		
		if(SystemConfiguration.isUsingAuthorizationManager()) {
			this.authorizationModel.setPrimaryKey(this.operator.getCod());
			this.authorizationModel.save();
		}
	}
	
	public int getReturnStatus()
	{
		return returnStatus;
	}

	/**
	 * Runs the OAuth2 authorization for the operator and then relabels the button from the new
	 * token; any failure is only logged.
	 */
	class MyThread extends Thread {
	    public void run() {
	    	
	        try {
				authorization.authorizeOperator(operator);
				btnAuthorize.setText(getAuthorizeButtonText());
			} catch (Exception ex) {
				Logger.getLogger(DlgOperatorEditor.class.getName()).log(Level.SEVERE, null, ex);
			}
	    }
	}	
	
}
