package ie.torletec.xmlparser;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the National Sort Code list (NSC_List.xml, on the class path): each entry gives the
 * leading digits of the sort codes of a bank and that bank's code and BIC.
 */
public class SortCodeXMLParser
{
    /**
     * Keeps file order. A repeated nsc replaces the earlier entry's value.
     */
    private Map<String, String[]> banksByPrefix = new LinkedHashMap<String, String[]>();

    public SortCodeXMLParser(String fileName)
    {
        // The name is looked up from the class path root, and the stream is closed however the
        // block ends.
        try (InputStream in = SortCodeXMLParser.class.getResourceAsStream("/" + fileName))
        {
            if (in == null)
            {
                throw new IllegalStateException("Sort code list " + fileName + " not found");
            }
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            NodeList banks = doc.getElementsByTagName("Bank");
            for (int i = 0; i < banks.getLength(); i++)
            {
                Element bank = (Element) banks.item(i);
                // Index 0 holds the code, 1 the bic and 2 the name. A missing attribute gives ""
                // rather than null.
                banksByPrefix.put(bank.getAttribute("nsc"),
                        new String[] {bank.getAttribute("code"), bank.getAttribute("bic"), bank.getAttribute("name")});
            }
        }
        catch (IllegalStateException e)
        {
            // Rethrown unchanged so the not-found message is not wrapped again.
            throw e;
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Cannot read sort code list " + fileName, e);
        }
    }

    /**
     * Bank code (four letters) of the bank with the longest prefix matching the sort code.
     */
    public String getBankCode(String sortCode)
    {
        String[] bank = find(sortCode);
        return bank == null ? null : bank[0];
    }

    public String getBic(String sortCode)
    {
        String[] bank = find(sortCode);
        return bank == null ? null : bank[1];
    }

    /**
     * The longest matching prefix wins. With prefixes "90" and "9011", sort code "901234" gets the
     * "9011" entry. The sort code must not be null, and an empty nsc matches every code.
     */
    private String[] find(String sortCode)
    {
        String[] found = null;
        int foundLength = -1;
        for (Map.Entry<String, String[]> entry : banksByPrefix.entrySet())
        {
            if (sortCode.startsWith(entry.getKey()) && entry.getKey().length() > foundLength)
            {
                found = entry.getValue();
                foundLength = entry.getKey().length();
            }
        }
        return found;
    }
}
