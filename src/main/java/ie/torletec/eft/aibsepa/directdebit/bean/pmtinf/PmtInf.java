/*
 * Describes one payment block: creditor name, account and agent, collection date, counts, and the
 * list of collections. JAXB marshals it by field access in the propOrder sequence. The payment
 * method and payment type start with fixed codes, and nested beans are created with the parent and
 * reached through getters, so callers fill leaves such as getCdtrAcct().getId().setIban(...).
 * Nothing here derives NbOfTxs or CtrlSum from the list; the caller sets them while filling
 * getDrctDbtTxInf().
 */
package ie.torletec.eft.aibsepa.directdebit.bean.pmtinf;

import ie.torletec.eft.aibsepa.directdebit.bean.drctdbttxinf.DrctDbtTxInf;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One payment block of a direct debit file: the creditor, its account and the collections.
 * Payment method DD, service level SEPA, local instrument CORE, sequence RCUR.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PaymentInstructionInformation4", propOrder = {"pmtInfId", "pmtMtd", "nbOfTxs", "ctrlSum", "pmtTpInf",
        "reqdColltnDt", "cdtr", "cdtrAcct", "cdtrAgt", "drctDbtTxInf"})
public class PmtInf
{
    @XmlElement(name = "PmtInfId", required = true)
    private String pmtInfId;
    // PmtMtd has no setter, so every block is written with DD.
    @XmlElement(name = "PmtMtd", required = true)
    private String pmtMtd = "DD";
    // An int defaults to 0 and is always written, so an unset count appears as
    // <NbOfTxs>0</NbOfTxs>. Both values are written exactly as set. For example, two collections
    // of 10.00 and 15.50 need setNbOfTxs(2) and setCtrlSum(new BigDecimal("25.50")) from the
    // caller. Leaving ctrlSum null drops the CtrlSum element.
    @XmlElement(name = "NbOfTxs")
    private int nbOfTxs;
    @XmlElement(name = "CtrlSum")
    private BigDecimal ctrlSum;
    @XmlElement(name = "PmtTpInf")
    private PmtTpInf pmtTpInf = new PmtTpInf();
    // The collection date is text, e.g. the yyyy-MM-dd form from
    // DateFormatAIBSEPA.getReqdColltnDtDateFormat; a null value leaves the element out.
    @XmlElement(name = "ReqdColltnDt", required = true)
    private String reqdColltnDt;
    @XmlElement(name = "Cdtr", required = true)
    private Cdtr cdtr = new Cdtr();
    @XmlElement(name = "CdtrAcct", required = true)
    private CdtrAcct cdtrAcct = new CdtrAcct();
    @XmlElement(name = "CdtrAgt", required = true)
    private CdtrAgt cdtrAgt = new CdtrAgt();
    // The getter hands out this live list, so collections are added to it directly. Each entry
    // becomes one repeated DrctDbtTxInf element in list order, and an empty list writes none.
    @XmlElement(name = "DrctDbtTxInf", required = true)
    private List<DrctDbtTxInf> drctDbtTxInf = new ArrayList<DrctDbtTxInf>();

    public String getPmtInfId()
    {
        return pmtInfId;
    }

    public void setPmtInfId(String pmtInfId)
    {
        this.pmtInfId = pmtInfId;
    }

    public String getPmtMtd()
    {
        return pmtMtd;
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

    public PmtTpInf getPmtTpInf()
    {
        return pmtTpInf;
    }

    public String getReqdColltnDt()
    {
        return reqdColltnDt;
    }

    public void setReqdColltnDt(String reqdColltnDt)
    {
        this.reqdColltnDt = reqdColltnDt;
    }

    public Cdtr getCdtr()
    {
        return cdtr;
    }

    public CdtrAcct getCdtrAcct()
    {
        return cdtrAcct;
    }

    public CdtrAgt getCdtrAgt()
    {
        return cdtrAgt;
    }

    public List<DrctDbtTxInf> getDrctDbtTxInf()
    {
        return drctDbtTxInf;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PaymentTypeInformation20", propOrder = {"svcLvl", "lclInstrm", "seqTp"})
    public static class PmtTpInf
    {
        // Service level and local instrument start as SEPA and CORE and have no setters of their
        // own, but their Code objects can still be changed through setCd. Only the sequence type
        // has its own setter, and it starts at RCUR.
        @XmlElement(name = "SvcLvl")
        private Code svcLvl = new Code("SEPA");
        @XmlElement(name = "LclInstrm")
        private Code lclInstrm = new Code("CORE");
        @XmlElement(name = "SeqTp")
        private String seqTp = "RCUR";

        public Code getSvcLvl()
        {
            return svcLvl;
        }

        public Code getLclInstrm()
        {
            return lclInstrm;
        }

        public String getSeqTp()
        {
            return seqTp;
        }

        public void setSeqTp(String seqTp)
        {
            this.seqTp = seqTp;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "ServiceLevel8Choice")
    public static class Code
    {
        /**
         * JAXB needs the no-argument constructor to create the class; the other constructor fills
         * Cd in one step. SvcLvl and LclInstrm both use this one type, so each is written as an
         * element holding a single Cd.
         */
        @XmlElement(name = "Cd", required = true)
        private String cd;

        public Code()
        {
        }

        public Code(String cd)
        {
            this.cd = cd;
        }

        public String getCd()
        {
            return cd;
        }

        public void setCd(String cd)
        {
            this.cd = cd;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PartyIdentification32Cdtr")
    public static class Cdtr
    {
        /**
         * Unlike most fields here, Nm is not marked required; an unset name leaves an empty Cdtr
         * element.
         */
        @XmlElement(name = "Nm")
        private String nm;

        public String getNm()
        {
            return nm;
        }

        public void setNm(String nm)
        {
            this.nm = nm;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "CashAccount16")
    public static class CdtrAcct
    {
        @XmlElement(name = "Id", required = true)
        private AccountId id = new AccountId();

        public AccountId getId()
        {
            return id;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "AccountIdentification4Choice")
    public static class AccountId
    {
        @XmlElement(name = "IBAN", required = true)
        private String iban;

        public String getIban()
        {
            return iban;
        }

        public void setIban(String iban)
        {
            this.iban = iban;
        }
    }

    // The creditor's agent is named only by the Id in Othr3, filled as
    // getCdtrAgt().getFinInstnld().getOthr3().setId(...). The Java names use finInstnld while the
    // element is FinInstnId.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "BranchAndFinancialInstitutionIdentification4")
    public static class CdtrAgt
    {
        @XmlElement(name = "FinInstnId", required = true)
        private FinInstnld finInstnld = new FinInstnld();

        public FinInstnld getFinInstnld()
        {
            return finInstnld;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "FinancialInstitutionIdentification7")
    public static class FinInstnld
    {
        @XmlElement(name = "Othr", required = true)
        private Othr3 othr3 = new Othr3();

        public Othr3 getOthr3()
        {
            return othr3;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "GenericFinancialIdentification1")
    public static class Othr3
    {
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
