/*
 * Exercises operators through their list frame, their editor dialog, profiles, an OAuth2 sign-in
 * and the authority check, against the shared test database. Setup deletes operators 9101 to 9103
 * and the metadata and authorization rows that earlier runs left, then starts a local OAuth2 stub
 * server. Teardown stops the server and turns the USING_AUTHORIZATION_MANAGER setting back off.
 * Private dialog fields and methods are reached by reflection, so the tests can fill and save
 * forms without showing them, and tests that make operators 9103 to 9105 remove them in finally
 * blocks.
 */
package ie.galrirel.accounts.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.TestDatabase;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.authorization.AuthorizationManagerType;
import ie.torletec.authorization.model.AuthorizationManagerModel;
import ie.torletec.authorization.model.AuthorizationManagerModelFactory;
import ie.torletec.authorization.oauth2.Oauth2AuthorizationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.ResultSet;

import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J02 operators: the list, the editor saving email settings (password encrypted), profiles, roles
 * and the OAuth2 sign-in against the stand-in; then the authority rules.
 */
public class OperatorsTest
{
	private static final short COD_A = 9101;
	private static final short COD_B = 9102;

	@BeforeAll
	static void connect() throws Exception
	{
		TestDatabase.connect();
		Helper.executeUpdate("delete from operator where cod in (9101, 9102, 9103)");
		Helper.executeUpdate("delete from operator_metadata where foreign_id in (9101, 9102, 9103)");
		Helper.executeUpdate("delete from authorization_manager where operator in (9101, 9102)");
		try
		{
			// A BindException means the port is already taken, which the test accepts as the
			// server already running.
			stubs.Oauth2Stub.start();
		}
		catch (java.net.BindException e)
		{
			// the sign-in stand-in already runs (another test run started it)
		}
	}

	@AfterAll
	static void stop()
	{
		stubs.Oauth2Stub.stop();
		// Leaves the authorization manager off, so later test classes see authority decided by the
		// operator's flag.
		Helper.executeUpdate("update system_configuration set set_flag = 0 where name = 'USING_AUTHORIZATION_MANAGER'");
	}

	private static Operator newOperator(short cod, String name, String pswd, String authority) throws Exception
	{
		Operator op = new Operator();
		op.setCod(cod);
		op.setUsername(name);
		op.setPswd(pswd);
		op.setAuthority(authority);
		op.save();
		return op;
	}

	private static Object field(Object o, String name) throws Exception
	{
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones, so the name must be a field of that exact class.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	void operatorListShowsSavedOperators() throws Exception
	{
		newOperator(COD_A, "LISTED", "pw-a", "N");
		IfrmOperatorListEditor frame = new IfrmOperatorListEditor();
		DCSTableModel model = (DCSTableModel) field(frame, "model");
		boolean found = false;
		for (int i = 0; i < model.getRowCount(); i++)
			found |= ((Operator) model.getShadowValueAt(i, 0)).getCod() == COD_A;
		assertTrue(found);
		assertTrue(Operator.nextOperatorCode() > COD_A);
		frame.dispose();
	}

	@Test
	void editorSavesEmailSettingsWithEncryptedPassword() throws Exception
	{
		Operator op = newOperator(COD_B, "EDITED", "pw-b", "N");
		DlgOperatorEditor dlg = new DlgOperatorEditor(op);
		((JTextComponent) field(dlg, "txtEmail")).setText("edited@mail.example");
		((JTextComponent) field(dlg, "txtEmailUserName")).setText("edited.user");
		((JPasswordField) field(dlg, "txtEmailPassword")).setText("s3cret");
		((JTextComponent) field(dlg, "txtMobilePhoneNumber")).setText("0871112222");
		// updateOperator is private, so it is called by reflection in place of pressing the
		// dialog's button; the test then saves op itself.
		Method save = DlgOperatorEditor.class.getDeclaredMethod("updateOperator");
		save.setAccessible(true);
		save.invoke(dlg);
		assertEquals(DlgOperatorEditor.RET_OK, dlg.getReturnStatus());
		op.save();

		Operator again = Operator.findbyPK(COD_B);
		assertEquals("edited@mail.example", again.getEmail());
		assertEquals("edited.user", again.getEmailUsername());
		assertEquals("s3cret", again.getEmailPassword());
		assertEquals("0871112222", again.getMobilePhoneNumber());
		ResultSet rs = Helper.executeQuery("select meta_value from operator_metadata where foreign_id = 9102 and meta_key = 'email.password'");
		assertTrue(rs.next());
		// The stored metadata value must differ from the plain text even though getEmailPassword
		// above returned it in plain, so the password is encrypted when saved and decrypted when
		// read.
		assertNotEquals("s3cret", rs.getString(1));
		Helper.killResultSetandStatement(rs);
	}

	@Test
	void newProfileStartsWithTheDefaultKeys() throws Exception
	{
		Profile p = new Profile();
		// The name carries nanoTime so each run makes a new profile.
		p.setName("TEST PROFILE " + System.nanoTime());
		p.save();
		assertEquals("1", p.getValue("DEPOT"));
		assertFalse(ProfileDetail.listForProfile(p.getNsuk()).isEmpty());
		p.setDeleted();
		p.save();
	}

	@Test
	void authorizeAgainstTheSignInServer() throws Exception
	{
		// a new operator signed in before it is saved (as the editor allows) keeps the tokens once saved
		Operator op = new Operator();
		op.setUsername("OAUTH");
		op.setEmail("oauth@mail.example");
		Operator loggedIn = SystemInfo.getOperator();
		try
		{
			System.setProperty("planthire.oauth2.direct", "true");
			Oauth2AuthorizationManager manager = new Oauth2AuthorizationManager();
			// The operator has no code yet; the token obtained now must still be found once the
			// operator is given code 9103 and saved.
			String token = manager.authorizeOperator(op);
			assertNotNull(token);
			op.setCod((short) 9103);
			op.save();
			assertEquals(token, manager.getAccessToken(Operator.findbyPK((short) 9103)));
			manager.stopLocalServer();

			// mail under XOAUTH2 logs in with the operator's token, renewed when it has expired
			stubs.StubServers.start();
			System.setProperty("mail.smtp.auth.mechanisms", "XOAUTH2");
			SystemInfo.setOperator(op);
			// Setting a past expiry forces sendMail to renew the token, which is why the token
			// read afterwards must differ.
			Helper.executeUpdate("update operator_metadata set meta_value = '01-01-2020 00:00:00' where foreign_id = 9103 and meta_key = 'oauth2_token_expiry_date'");
			java.io.File folder = new java.io.File(stubs.StubServers.settings().getProperty("StubMailFolder").trim());
			String subject = "OAuth2 mail " + System.nanoTime();
			ie.galrirel.common.DCSJavaMail mail = new ie.galrirel.common.DCSJavaMail();
			mail.addTo("customer@mail.example");
			mail.setSubject(subject);
			mail.sendMail();
			assertNotEquals(token, manager.getAccessToken(op));
			boolean kept = false;
			// Each file the mail server stub wrote is read; the message counts only if it has this
			// run's subject and its first line names the operator's email and XOAUTH2.
			for (java.io.File eml : folder.listFiles())
			{
				String text = new String(java.nio.file.Files.readAllBytes(eml.toPath()));
				kept |= text.contains(subject) && text.startsWith("X-Stub-Authenticated: oauth@mail.example (XOAUTH2)");
			}
			assertTrue(kept);

			// with OAuth2 mail the editor shows the Authorize button on its own row, clear of Sales Rep
			DlgOperatorEditor dlg = new DlgOperatorEditor(op);
			java.awt.Component button = (java.awt.Component) field(dlg, "btnAuthorize");
			java.awt.Container form = button.getParent();
			// Sizing the form to its preferred size and laying it out gives the components real
			// bounds without showing the dialog.
			form.setSize(form.getPreferredSize());
			form.doLayout();
			assertFalse(button.getBounds().intersects(((java.awt.Component) field(dlg, "cbxSalesRep")).getBounds()));
			dlg.dispose();
		}
		finally
		{
			// Restores the property and the logged-in operator, and removes operator 9103 and its
			// metadata, whatever failed above.
			System.clearProperty("mail.smtp.auth.mechanisms");
			SystemInfo.setOperator(loggedIn);
			Helper.executeUpdate("delete from operator_metadata where foreign_id = 9103");
			op.setDeleted();
			op.save();
		}
	}

	@Test
	void authorityComesFromTheFlagOrTheAuthorizationManager() throws Exception
	{
		Operator boss = newOperator((short) 9104, "BOSS", "boss-pw", "Y");
		Operator clerk = newOperator((short) 9105, "CLERK", "clerk-pw", "N");
		try
		{
			String option = AuthorizationManagerType.OPERATOR_CASH_PAYMENT_AUTHORIZE_ZERO_PAYMENT.getManagerOption();
			// Checks passwords against the zero-payment option; with the manager off, only an
			// operator whose authority is Y passes.
			OperatorHasAuthority auth = new OperatorHasAuthority(false, true, option);
			assertTrue(auth.isAuthorisedBy("boss-pw"));
			assertFalse(auth.isAuthorisedBy("clerk-pw"));
			assertFalse(auth.isAuthorisedBy("no-such-password"));

			Helper.executeUpdate("update system_configuration set set_flag = 1 where name = 'USING_AUTHORIZATION_MANAGER'");
			// Once the manager is on, the Y flag alone no longer authorises.
			assertFalse(auth.isAuthorisedBy("boss-pw"));
			AuthorizationManagerModel model = AuthorizationManagerModelFactory.getAuthorizationManagerModel(0, clerk.getCod());
			// Sets the cell at row 0, column 1 of the clerk's table to true; the checks after
			// saving show this grants the zero-payment option and not the rental discount one.
			model.getBeanTableModel().setValueAt(Boolean.TRUE, 0, 1);
			model.save();
			assertTrue(auth.isAuthorisedBy("clerk-pw"));
			assertTrue(AuthorizationManagerType.OPERATOR_CASH_PAYMENT_AUTHORIZE_ZERO_PAYMENT.hasAuthority(clerk.getCod()));
			assertFalse(AuthorizationManagerType.OPERATOR_EDIT_RENTAL_DISCOUNT.hasAuthority(clerk.getCod()));
		}
		finally
		{
			Helper.executeUpdate("update system_configuration set set_flag = 0 where name = 'USING_AUTHORIZATION_MANAGER'");
			Helper.executeUpdate("delete from authorization_manager where operator in (9104, 9105)");
			Helper.executeUpdate("delete from operator where cod in (9104, 9105)");
		}
	}
}
