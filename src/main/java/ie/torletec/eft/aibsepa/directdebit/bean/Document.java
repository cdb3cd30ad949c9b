/*
 * Maps a SEPA customer direct debit initiation message to JAXB classes, and those classes turn it
 * into XML or read it back. The nested static classes follow the XML nesting: Document holds
 * CstmrDrctDbtInitn, which holds one GrpHdr and a list of PmtInf blocks, and GrpHdr holds the
 * initiating party as InitgPty, Id, OrgId and Othr. FIELD access makes JAXB read and write the
 * private fields directly, not the getters. Every nested object is created with its parent and has
 * only a getter, so callers fill the tree through chains of getters and set only the leaf values.
 */
package ie.torletec.eft.aibsepa.directdebit.bean;

import ie.torletec.eft.aibsepa.directdebit.bean.pmtinf.PmtInf;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of a SEPA direct debit initiation file: one group header and its payment blocks.
 */
@XmlRootElement(name = "Document")
@XmlAccessorType(XmlAccessType.FIELD)
public class Document
{
    /**
     * Created up front and never replaced; callers change it through the getter.
     */
    @XmlElement(name = "CstmrDrctDbtInitn", required = true)
    private CstmrDrctDbtInitn cstmrDrctDbtInitn = new CstmrDrctDbtInitn();

    public CstmrDrctDbtInitn getCstmrDrctDbtInitn()
    {
        return cstmrDrctDbtInitn;
    }

    /**
     * propOrder sets the order of the child elements in the XML: the group header first, then the
     * payment blocks.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "CustomerDirectDebitInitiationV02", propOrder = {"grpHdr", "pmtInfs"})
    public static class CstmrDrctDbtInitn
    {
        @XmlElement(name = "GrpHdr", required = true)
        private GrpHdr grpHdr = new GrpHdr();
        // Each list entry is written as its own PmtInf element, with no element wrapping the list.
        @XmlElement(name = "PmtInf", required = true)
        private List<PmtInf> pmtInfs = new ArrayList<PmtInf>();

        public GrpHdr getGrpHdr()
        {
            return grpHdr;
        }

        public List<PmtInf> getPmtInfs()
        {
            return pmtInfs;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "GroupHeader39", propOrder = {"msgId", "creDtTm", "nbOfTxs", "ctrlSum", "initgPty"})
    public static class GrpHdr
    {
        @XmlElement(name = "MsgId", required = true)
        private String msgId;
        // Kept as a String, so the caller must format the creation timestamp before setting it.
        @XmlElement(name = "CreDtTm", required = true)
        private String creDtTm;
        // A primitive int, so the element is always written, and it holds 0 until it is set.
        @XmlElement(name = "NbOfTxs", required = true)
        private int nbOfTxs;
        // Not required; a null value leaves the CtrlSum element out of the XML.
        @XmlElement(name = "CtrlSum")
        private BigDecimal ctrlSum;
        @XmlElement(name = "InitgPty", required = true)
        private InitgPty initgPty = new InitgPty();

        public String getMsgId()
        {
            return msgId;
        }

        public void setMsgId(String msgId)
        {
            this.msgId = msgId;
        }

        public String getCreDtTm()
        {
            return creDtTm;
        }

        public void setCreDtTm(String creDtTm)
        {
            this.creDtTm = creDtTm;
        }

        public int getNbOfTxs()
        {
            return nbOfTxs;
        }

        public void setNbOfTxs(int nbOfTxs)
        {
            this.nbOfTxs = nbOfTxs;
        }

        public BigDecimal getCtrlSum()
        {
            return ctrlSum;
        }

        public void setCtrlSum(BigDecimal ctrlSum)
        {
            this.ctrlSum = ctrlSum;
        }

        public InitgPty getInitgPty()
        {
            return initgPty;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PartyIdentification32")
    public static class InitgPty
    {
        /**
         * This Id element wraps the organisation identification; it is not the same element as the
         * string Id inside Othr.
         */
        @XmlElement(name = "Id", required = true)
        private Id id = new Id();

        public Id getId()
        {
            return id;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "Party6Choice")
    public static class Id
    {
        @XmlElement(name = "OrgId", required = true)
        private OrgId orgId = new OrgId();

        public OrgId getOrgId()
        {
            return orgId;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "OrganisationIdentification4")
    public static class OrgId
    {
        @XmlElement(name = "Othr", required = true)
        private Othr othr = new Othr();

        public Othr getOthr()
        {
            return othr;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "GenericOrganisationIdentification1")
    public static class Othr
    {
        /**
         * The leaf that holds the identifier text of the initiating party.
         */
        @XmlElement(name = "Id", required = true)
        private String id;

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }
    }
}
