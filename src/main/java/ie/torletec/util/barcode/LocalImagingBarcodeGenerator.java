/*
 * Creates imaging barcode rows in two steps, an insert and then an update, and reads them back by
 * key. createImagingBarcode inserts the docket type and descriptions and takes the generated nsuk
 * from the insert's returning clause. It then writes the reference built from the type and that
 * nsuk. It returns the row as findImagingBarcodeById reads it, so the caller gets the stored
 * values, date_created included. SQL failures from either method come out as RuntimeException.
 */
package ie.torletec.util.barcode;

import ie.galrirel.common.SimplePreparedStatement;
import ie.torletec.hire.imaging.BarcodeNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ScannedDocketType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Makes and finds imaging barcodes in the program's own database (table imaging_barcode), for
 * sites that do not use the imaging service to number their barcodes.
 */
public class LocalImagingBarcodeGenerator
{
	public LocalImagingBarcodeGenerator()
	{
	}

	/**
	 * Numbers a new barcode of the docket type with the code and stores it with its descriptions.
	 */
	public ImagingBarcode createImagingBarcode(String code, String description, String description1,
		String description2)
	{
		// The type is resolved up front because ImagingBarcode.buildReference needs it once the
		// generated key is known.
		ScannedDocketType type = ScannedDocketType.fromCode(code);
		SimplePreparedStatement insert = new SimplePreparedStatement();
		insert.addSql("insert into imaging_barcode (docket_type, description, description1, description2)"
			+ " values (?, ?, ?, ?) returning nsuk");
		insert.addParameter(code, Types.VARCHAR);
		insert.addParameter(description, Types.VARCHAR);
		insert.addParameter(description1, Types.VARCHAR);
		insert.addParameter(description2, Types.VARCHAR);
		try
		{
			PreparedStatement ps = insert.getPs();
			ResultSet rs = ps.executeQuery();
			// An insert of one row with a returning clause yields exactly one row, holding the new
			// key, so the result of next() is not checked.
			rs.next();
			int nsuk = rs.getInt(1);
			rs.close();
			ps.close();

			// The reference depends on the generated key, so it can only be written by a second
			// statement after the insert; until that update runs, the row has no reference.
			SimplePreparedStatement update = new SimplePreparedStatement();
			update.addSql("update imaging_barcode set reference = ? where nsuk = ?");
			update.addParameter(ImagingBarcode.buildReference(type, nsuk), Types.VARCHAR);
			update.addParameter(Integer.valueOf(nsuk), Types.INTEGER);
			PreparedStatement ups = update.getPs();
			ups.executeUpdate();
			ups.close();
			return findImagingBarcodeById(Integer.valueOf(nsuk));
		}
		catch (SQLException ex)
		{
			throw new RuntimeException("Failed to create imaging barcode", ex);
		}
		catch (BarcodeNotFoundException ex)
		{
			// Reaching this means the row just inserted could not be read back by its own key.
			throw new RuntimeException("Imaging barcode not stored", ex);
		}
	}

	public ImagingBarcode findImagingBarcodeById(Integer id) throws BarcodeNotFoundException
	{
		SimplePreparedStatement select = new SimplePreparedStatement();
		select.addSql("select nsuk, docket_type, reference, description, description1, description2, date_created"
			+ " from imaging_barcode where nsuk = ?");
		select.addParameter(id, Types.INTEGER);
		try
		{
			PreparedStatement ps = select.getPs();
			ResultSet rs = ps.executeQuery();
			try
			{
				// An id with no row is reported as BarcodeNotFoundException, which
				// createImagingBarcode turns into a RuntimeException.
				if (!rs.next())
				{
					throw new BarcodeNotFoundException("No imaging barcode " + id);
				}
				return new ImagingBarcode(Integer.valueOf(rs.getInt(1)), ScannedDocketType.fromCode(rs.getString(2)),
					rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6), rs.getTimestamp(7));
			}
			finally
			{
				rs.close();
				ps.close();
			}
		}
		catch (SQLException ex)
		{
			throw new RuntimeException("Failed to read imaging barcode " + id, ex);
		}
	}
}
