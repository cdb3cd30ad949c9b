/*
 * Loads the imaging barcodes linked to one workshop job through the barcode map table and keeps
 * them as ImagingBarcode objects. The query is registered once, under a fixed name, when the class
 * loads. runQuery binds the job's nsuk, reads the rows in nsuk order and replaces the list that
 * getBarcodeList returns.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.workshop.data.WsJob;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The scanned documents of a workshop job: the imaging barcodes linked to the job.
 */
public class WorkshopJobViewImageFilter
{
    private static final String MS_BARCODES = "WorkshopJobViewImageFilter.BARCODES";

    static
    {
        MappedStatement.registerMS(MS_BARCODES, "select b.nsuk, b.docket_type, b.reference, b.description, b.description1, "
                + "b.description2, b.date_created from imaging_barcode b join ws_job_barcode_map m on (m.image_barcode_id = b.nsuk) "
                + "where m.ws_job_id = :ws_job_id order by b.nsuk");
    }

    private WsJob job;
    /**
     * Empty until runQuery has been called.
     */
    private List<ImagingBarcode> barcodes = new ArrayList<ImagingBarcode>();

    public WorkshopJobViewImageFilter(WsJob job)
    {
        this.job = job;
    }

    /**
     * Reads the job's barcodes
     */
    public void runQuery()
    {
        // Each run starts a new list, so a list handed out earlier keeps its old contents, and a
        // run that fails midway leaves a partly filled new list.
        barcodes = new ArrayList<ImagingBarcode>();
        MappedStatement ms = MappedStatement.getRegisteredMS(MS_BARCODES);
        ms.setInt("ws_job_id", job.getNsuk());
        ResultSet rs = Helper.executeQuery(ms);
        try
        {
            while (rs.next())
            {
                String type = rs.getString("docket_type");
                // The docket type code is trimmed before the lookup, and a null code gives a null
                // type.
                barcodes.add(new ImagingBarcode(new Integer(rs.getInt("nsuk")), type == null ? null : ScannedDocketType.fromCode(type.trim()),
                        rs.getString("reference"), rs.getString("description"), rs.getString("description1"),
                        rs.getString("description2"), rs.getTimestamp("date_created")));
            }
        }
        catch (SQLException e)
        {
            throw new WrappedException(e);
        }
        finally
        {
            // Runs whether the read succeeds or fails.
            Helper.killResultSet(rs);
        }
    }

    public List<ImagingBarcode> getBarcodeList()
    {
        return barcodes;
    }

    public WsJob getJob()
    {
        return job;
    }
}
