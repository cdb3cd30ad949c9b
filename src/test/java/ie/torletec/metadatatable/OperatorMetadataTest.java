/*
 * Tests that operator metadata written for one foreign id is stored in the database and read back
 * by a new instance, that the e-mail password is stored encrypted, and what an id with no rows
 * returns. The tests share one database opened once, and each uses its own id.
 */
package ie.torletec.metadatatable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.TestDatabase;
import ie.torletec.dao.PdescSafetyMessageDAO;
import ie.torletec.dao.WsJobBarcodeMapDAO;
import ie.torletec.encryption.simpleAES.AESencrp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The operator metadata table: values kept under their keys, the e-mail password encrypted.
 */
public class OperatorMetadataTest
{
	@BeforeAll
	static void connect()
	{
		TestDatabase.connect();
		// Clears rows left by earlier runs for the two ids that the tests write; id 880999 is not
		// cleared, and the empty-lookup test expects it to have no rows.
		Helper.executeUpdate("delete from operator_metadata where foreign_id in (880001, 880002)");
	}

	@Test
	void valueStoredIsReadBackUnderItsKey()
	{
		OperatorMetadata meta = new OperatorMetadata(880001);
		meta.setEmailUsername("first.user@mail.example");
		meta.setMobilePhoneNumber("0871234567");
		meta.setSalesRep(true);
		// Setting the same key twice must replace the value, since the read-back below expects the
		// second address.
		meta.setEmailUsername("second.user@mail.example");

		// A fresh instance for the same id, so the values must come from the database and not from
		// the first object.
		OperatorMetadata again = new OperatorMetadata(880001);
		assertEquals("second.user@mail.example", again.getEmailUsername());
		assertEquals("0871234567", again.getMobilePhoneNumber());
		assertTrue(again.isSalesRep());
	}

	@Test
	void encryptedPasswordDecrypts() throws Exception
	{
		OperatorMetadata meta = new OperatorMetadata(880002);
		meta.setEmailPassword("banana split");
		// Reads the raw value kept under the password key, which should be the ciphertext.
		String stored = (String) meta.getValue("email.password");
		assertNotEquals("banana split", stored);
		assertEquals("banana split", AESencrp.decrypt(stored));
		assertEquals("banana split", new OperatorMetadata(880002).getEmailPassword());
		assertNotEquals(AESencrp.encrypt("banana"), AESencrp.encrypt("orange"));
	}

	@Test
	void lookupThatFindsNothing()
	{
		OperatorMetadata nobody = new OperatorMetadata(880999);
		assertNull(nobody.getEmailUsername());
		assertNull(nobody.getOauth2TokenExpiryDate());
		// An absent password reads as an empty string, while the other absent values read as null
		// or false.
		assertEquals("", nobody.getEmailPassword());
		assertFalse(nobody.isSalesRep());
		// This DAO throws when nothing is found instead of returning null.
		assertThrows(JDataNotFoundException.class, () -> WsJobBarcodeMapDAO.findByWsJobId(-880999));
		// a plant with no safety message has an empty one, as the docket expects
		assertNull(PdescSafetyMessageDAO.findByPdesc("NO-SUCH-PDESC").getMessage());
	}
}
