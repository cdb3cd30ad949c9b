/*
 * Loads a text resource and returns it whole as UTF-8 with the surrounding whitespace trimmed. It
 * can also prepare that text as one statement on the shared connection. A path starting with "/"
 * is taken from the class path root, and any other path is taken relative to this class's package.
 * The script is read again on every call.
 */
package ie.galrirel.common.databaseupdate;

import ie.galrirel.JData.DBConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Reads a database script from the class path and prepares it as one statement.
 */
public class ScriptToQuery
{
    private final String resourcePath;

    public ScriptToQuery(String resourcePath)
    {
        this.resourcePath = resourcePath;
    }

    /** The text of the script; NullPointerException if there is no such script. */
    public String getScript()
    {
        InputStream in = ScriptToQuery.class.getResourceAsStream(resourcePath);
        if (in == null)
        {
            throw new NullPointerException("No database script " + resourcePath);
        }
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream. The test also stops at 0, which a blocking
            // read returns only for a zero-length buffer.
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            // Trimming drops leading and trailing blank lines and spaces, so they are not sent to
            // the driver.
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        }
        catch (IOException e)
        {
            throw new RuntimeException("Cannot read database script " + resourcePath, e);
        }
        finally
        {
            try
            {
                // Closed on every path, including the read failure above.
                in.close();
            }
            catch (IOException e)
            {
                // read already
            }
        }
    }

    /**
     * The whole script goes to a single prepareStatement call, so only what the driver accepts as
     * one statement can be prepared. The caller closes the result.
     */
    public PreparedStatement generatePreparedStatement() throws SQLException
    {
        return DBConnection.getConnection().prepareStatement(getScript());
    }
}
