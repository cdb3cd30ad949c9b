/*
 * Marshals a prepared Document tree to a file. generateXml builds a JAXB context for the root
 * class, asks for indented UTF-8 output and writes the whole tree in one call.
 */
package ie.torletec.eft.aibsepa.xmlgenerator;

import ie.torletec.eft.aibsepa.directdebit.bean.Document;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Writes a SEPA direct debit document to the bank file with JAXB.
 */
public class GenerateAIBSEPADirectDebitXML
{
    private Document document;
    private String fileName;

    public GenerateAIBSEPADirectDebitXML(Document document, String fileName)
    {
        this.document = document;
        this.fileName = fileName;
    }

    public void generateXml() throws JAXBException
    {
        // A new context is built on each call. The file at fileName is created or overwritten, and
        // any failure, such as a path that cannot be written, comes back as a JAXBException.
        JAXBContext context = JAXBContext.newInstance(Document.class);
        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        marshaller.marshal(document, new File(fileName));
    }
}
