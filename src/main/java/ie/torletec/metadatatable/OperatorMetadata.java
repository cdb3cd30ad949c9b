/*
 * Exposes typed getters and setters over string values kept under fixed keys in the inherited
 * metadata table, bound to the foreign id given to the constructor. Most accessors pass text
 * straight through getValue and setValue. The sales flag is stored as "Y" or "N", the email
 * password goes through AESencrp on every write and read, and the token expiry is stored as text
 * in one date pattern. main is a manual check that calls setupTest first, so configuration and a
 * database connection exist before any instance is used.
 */
package ie.torletec.metadatatable;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.torletec.dao.OperatorMetaDataDAO;
import ie.torletec.encryption.simpleAES.AESencrp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OperatorMetadata extends AbstractMetatableDAO {

	/**
	 * Gives the parent a fresh OperatorMetaDataDAO row together with the id, so every get and set
	 * on this instance applies to that id.
	 */
	public OperatorMetadata(int foreign_id) {
		super(new OperatorMetaDataDAO(), foreign_id);

	}

	public String getEmailUsername() {
		return (String) getValue("email.username");
	}

	public void setEmailUsername(String username) {
		setValue("email.username", username);
	}
	
	/**
	 * True only when the stored text, trimmed and upper-cased, equals "Y": " y " gives true, while
	 * null, "N" or "yes" give false.
	 */
	public boolean isSalesRep() {
		if (getValue("sales.rep") != null &&  ((String)getValue("sales.rep")).trim().toUpperCase().equals("Y")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public void setSalesRep(boolean aFlag) {
		setValue("sales.rep", aFlag ? "Y" : "N");
	}
	

	/**
	 * The stored value is ciphertext and is decrypted on each read; any failure inside AESencrp
	 * returns an empty string instead of throwing.
	 */
	public String getEmailPassword() {
		String password = (String) getValue("email.password");
		return decryptPassword(password);
	}

	public void setEmailPassword(String password) {
		String encryptedPassword = encryptPassword(password);
		setValue("email.password", encryptedPassword);
	}

	private String decryptPassword(String password) {
		try {
			return AESencrp.decrypt(password);
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Any exception from encryption yields an empty string, which setEmailPassword then stores in
	 * place of the password.
	 */
	private String encryptPassword(String password) {

		try {
			return AESencrp.encrypt(password);
		} catch (Exception ex) {
			return "";
		}
	}

	
	
	
	public String getMobilePhoneNumber() {
		return (String) getValue("mobilePhoneNumber");
	}

	public void setMobilePhoneNumber(String username) {
		setValue("mobilePhoneNumber", username);
	}
	
	public String getOfficePhoneNumber() {
		return (String) getValue("officePhoneNumber");
	}

	public void setOfficePhoneNumber(String username) {
		setValue("officePhoneNumber", username);
	}
	
	public String getDefaultNote() {
		return (String) getValue("defaultNote");
	}

	public void setDefaultNote(String aStr) {
		setValue("defaultNote", aStr);
	}
	
	
	public String getOauth2AccessToken() {
		return (String) getValue("oauth2_access_token");
	}

	public void setOauth2AccessToken(String aStr) {
		setValue("oauth2_access_token", aStr);
	}
	
	public String getOauth2RefreshToken() {
		return (String) getValue("oauth2_refresh_token");
	}

	public void setOauth2RefreshToken(String aStr) {
		setValue("oauth2_refresh_token", aStr);
	}
	/**
	 * One formatter is used for both writing and reading the expiry, so stored values round-trip
	 * to the second, and milliseconds are dropped by the pattern.
	 */
	SimpleDateFormat expiryFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	public Date getOauth2TokenExpiryDate() {
		Date expiryDate = null;
		// A missing value returns null; unparseable text is logged and returns null.
		String strDate = (String) getValue("oauth2_token_expiry_date");
		if (strDate == null)
			return null;
		
		try {
			expiryDate = expiryFormatter.parse(strDate);
		} catch (ParseException ex) {
			Logger.getLogger(OperatorMetadata.class.getName()).log(Level.SEVERE, null, ex);
		}
        return expiryDate;
	}
	
	public void setOauth2TokenExpiryDate(Date aDate) {
		String strDate = expiryFormatter.format(aDate);
		setValue("oauth2_token_expiry_date", strDate);
	}
	

	@Override
	void initializeMetaDataTableRow() {
		row = new OperatorMetaDataDAO();
	}

	private static void setupTest() {
		Configuration.create("config.ini");
		DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
	}

	public static void main(String[] args) {
		setupTest();

		OperatorMetadata operatorMetaData = new OperatorMetadata(1);
		System.out.println("creating username first.user@mail.example");
		operatorMetaData.setEmailUsername("first.user@mail.example");
		System.out.println("reading back username = " + operatorMetaData.getEmailUsername());

		System.out.println("changing username to second.user@mail.example");
		operatorMetaData.setEmailUsername("second.user@mail.example");
		System.out.println("reading back username = " + operatorMetaData.getEmailUsername());		
		System.out.println("creating password banana");
		operatorMetaData.setEmailPassword("banana");		
		System.out.println("reading back password = " + operatorMetaData.getEmailPassword());
		System.out.println("changing password to orange");
		operatorMetaData.setEmailPassword("orange");
		System.out.println("reading back password = " + operatorMetaData.getEmailPassword());
		
		// Switches to id 2 to print what the getters give for an id with no stored values, then
		// resets the username and password for id 1.
		System.out.println("reading back username and password for non existent rows");
		operatorMetaData = new OperatorMetadata(2);		
		System.out.println("reading back username = " + operatorMetaData.getEmailUsername());
		System.out.println("reading back password = " + operatorMetaData.getEmailPassword());	
		operatorMetaData = new OperatorMetadata(1);
		operatorMetaData.setEmailUsername("first.user@mail.example");
		operatorMetaData.setEmailPassword("test");
	}
}
