package ie.galrirel.common;

import ie.galrirel.JData.DBConnection;

import java.sql.Connection;

/**
 * The older table classes reach the database through here; it is the program's one connection.
 */
public class ConnectDB {

	/**
	 * No instances; only the static accessor is used.
	 */
	private ConnectDB() {
	}

	public static Connection getConnection() {
		return DBConnection.getConnection();
	}
}
