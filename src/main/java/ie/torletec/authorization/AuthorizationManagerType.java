package ie.torletec.authorization;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The actions that need an authorised operator. With the authorization manager in use
 * (SystemConfiguration.isUsingAuthorizationManager) each operator is granted each action in the
 * authorization_manager table; otherwise an operator with authority ("Y") may do them all.
 */
public enum AuthorizationManagerType
{
	/**
	 * The first argument is the key stored in authorization_type. Renaming it leaves existing
	 * grant rows that no longer match any action.
	 */
	OPERATOR_CASH_PAYMENT_AUTHORIZE_ZERO_PAYMENT("operator.cash.payment.authorize.zero.payment", "Authorise zero cash payments and deposits"),
	OPERATOR_EDIT_RENTAL_DISCOUNT("operator.edit.rental.discount", "Edit rental line discounts");

	private final String managerOption;
	private final String description;

	private AuthorizationManagerType(String managerOption, String description)
	{
		this.managerOption = managerOption;
		this.description = description;
	}

	/** The key of this action in the authorization_manager table. */
	public String getManagerOption()
	{
		return managerOption;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Returns null when no action has this key, and also when option is null.
	 */
	public static AuthorizationManagerType forOption(String option)
	{
		for (AuthorizationManagerType t : values())
			if (t.managerOption.equals(option))
				return t;
		return null;
	}

	/**
	 * Whether the operator with this code may do this action.
	 */
	public boolean hasAuthority(int operatorCod)
	{
		// Without the manager, the operator's own authority flag decides every action. An operator
		// that cannot be found has no authority.
		if (!SystemConfiguration.isUsingAuthorizationManager())
		{
			try
			{
				return Operator.findbyPK(operatorCod).hasAuthority();
			}
			catch (JDataNotFoundException e)
			{
				return false;
			}
		}
		return isGranted(operatorCod, managerOption);
	}

	/**
	 * Only rows with authorised = 'Y' count. count(*) always returns one row, so the single
	 * rs.next() is enough. SQL errors become JDataRuntimeException; errors while closing are
	 * ignored.
	 */
	static boolean isGranted(int operatorCod, String option)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(
					"select count(*) from authorization_manager where operator = ? and authorization_type = ? and authorised = 'Y'");
			ps.setInt(1, operatorCod);
			ps.setString(2, option);
			rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1) > 0;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException(e.getMessage(), e);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
			}
		}
	}
}
