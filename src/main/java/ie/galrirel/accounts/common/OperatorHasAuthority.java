package ie.galrirel.accounts.common;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.authorization.AuthorizationManagerType;

import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Asks for an authorising operator: the logged-in operator's own authority can be enough, else
 * an operator with authority types his password. Authority is the operator's authority flag, or,
 * with the authorization manager in use, the grant of the given action.
 */
public class OperatorHasAuthority
{
	private static final String MS_BY_PASSWORD = "operator.SELECT_BY_PASSWORD";

	private final boolean acceptLoggedInOperator;
	private final boolean askForPassword;
	private final String managerOption;
	private String message = "Authorisation required. Enter password:";

	static
	{
		// The authorising operator is found by password alone, so every operator with that
		// password is checked.
		MappedStatement.registerMS(MS_BY_PASSWORD, "select * from operator where pswd = :pswd");
	}

	/**
	 * @param acceptLoggedInOperator the logged-in operator authorises when he has authority
	 * @param askForPassword otherwise an authorising operator's password is asked for
	 * @param managerOption the authorization manager action checked (AuthorizationManagerType)
	 */
	public OperatorHasAuthority(boolean acceptLoggedInOperator, boolean askForPassword, String managerOption)
	{
		this.acceptLoggedInOperator = acceptLoggedInOperator;
		this.askForPassword = askForPassword;
		this.managerOption = managerOption;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public boolean isAuthorised()
	{
		// The logged-in operator is checked first; when he has authority no dialog is shown.
		if (acceptLoggedInOperator && SystemInfo.getOperator() != null && hasAuthority(SystemInfo.getOperator()))
			return true;
		if (!askForPassword)
			return false;
		JPasswordField field = new JPasswordField(15);
		int answer = JOptionPane.showConfirmDialog(null, new Object[] { message, field }, "Authorisation",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Cancel or closing the dialog refuses without a message.
		if (answer != JOptionPane.OK_OPTION)
			return false;
		if (isAuthorisedBy(new String(field.getPassword())))
			return true;
		JOptionPane.showMessageDialog(null, "Not authorised", "Authorisation", JOptionPane.WARNING_MESSAGE);
		return false;
	}

	/**
	 * Whether the password is that of an operator with authority for the action.
	 */
	public boolean isAuthorisedBy(String password)
	{
		if (password == null || password.length() == 0)
			return false;
		HashMap map = new HashMap();
		map.put("pswd", password);
		List list = EntityTable.forClass(Operator.class).buildList(map, MS_BY_PASSWORD);
		// Several operators can share a password; any one with authority is enough.
		for (Object o : list)
		{
			if (hasAuthority((Operator) o))
				return true;
		}
		return false;
	}

	private boolean hasAuthority(Operator op)
	{
		AuthorizationManagerType type = AuthorizationManagerType.forOption(managerOption);
		// The manager's grant is used only when the manager is in use and the option names a known
		// type; otherwise the authority flag decides.
		if (SystemConfiguration.isUsingAuthorizationManager() && type != null)
			return type.hasAuthority(op.getCod());
		return op.hasAuthority();
	}
}
