/*
 * Models one collection as a tree of JAXB beans written by field access, in the order each
 * propOrder lists. Every nested bean is created with its parent and has only a getter, so a caller
 * never gets null and fills the tree through getter chains such as
 * getDrctDbtTx().getMndtRltdInf().setMndtId(...). Only the leaf strings and the amount have
 * setters, and they stay null until set. PmtInf keeps a list of these, and each one is written as
 * one DrctDbtTxInf element.
 */
package ie.torletec.eft.aibsepa.directdebit.bean.drctdbttxinf;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One collection of a direct debit file: amount, mandate, debtor and its account.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DirectDebitTransactionInformation9", propOrder = {"pmtId", "amt", "drctDbtTx", "dbtrAgt", "dbtr", "dbtrAcct"})
public class DrctDbtTxInf
{
    // required = true only shapes a generated schema; marshalling does not check it, and a null
    // field is simply left out. The nested beans here are never null, so all six elements are
    // written, even if some are empty.
    @XmlElement(name = "PmtId", required = true)
    private PmtId pmtId = new PmtId();
    @XmlElement(name = "InstdAmt", required = true)
    private Amt amt = new Amt();
    @XmlElement(name = "DrctDbtTx", required = true)
    private DrctDbtTx drctDbtTx = new DrctDbtTx();
    @XmlElement(name = "DbtrAgt", required = true)
    private DbtrAgt dbtrAgt = new DbtrAgt();
    @XmlElement(name = "Dbtr", required = true)
    private Dbtr dbtr = new Dbtr();
    @XmlElement(name = "DbtrAcct", required = true)
    private DbtrAcct dbtrAcct = new DbtrAcct();

    public PmtId getPmtId()
    {
        return pmtId;
    }

    public Amt getAmt()
    {
        return amt;
    }

    public DrctDbtTx getDrctDbtTx()
    {
        return drctDbtTx;
    }

    public DbtrAgt getDbtrAgt()
    {
        return dbtrAgt;
    }

    public Dbtr getDbtr()
    {
        return dbtr;
    }

    public DbtrAcct getDbtrAcct()
    {
        return dbtrAcct;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PaymentIdentification1")
    public static class PmtId
    {
        @XmlElement(name = "EndToEndId", required = true)
        private String endToEndId;

        public String getEndToEndId()
        {
            return endToEndId;
        }

        public void setEndToEndId(String endToEndId)
        {
            this.endToEndId = endToEndId;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "ActiveOrHistoricCurrencyAndAmount")
    public static class Amt
    {
        /**
         * The amount becomes the element's text and the currency becomes its Ccy attribute, e.g.
         * <InstdAmt Ccy="EUR">25.50</InstdAmt>. The BigDecimal is printed in plain notation with
         * its own scale, so new BigDecimal("25.50") gives 25.50 while new BigDecimal("25.5") gives
         * 25.5. Set the scale before calling setValue when a fixed number of decimals is wanted.
         */
        @XmlValue
        private BigDecimal value;
        @XmlAttribute(name = "Ccy", required = true)
        private String ccy;

        public BigDecimal getValue()
        {
            return value;
        }

        public void setValue(BigDecimal value)
        {
            this.value = value;
        }

        public String getCcy()
        {
            return ccy;
        }

        public void setCcy(String ccy)
        {
            this.ccy = ccy;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "DirectDebitTransaction6", propOrder = {"mndtRltdInf", "cdtrSchmeId"})
    public static class DrctDbtTx
    {
        @XmlElement(name = "MndtRltdInf", required = true)
        private MndtRltdInf mndtRltdInf = new MndtRltdInf();
        @XmlElement(name = "CdtrSchmeId", required = true)
        private CdtrSchmeId cdtrSchmeId = new CdtrSchmeId();

        public MndtRltdInf getMndtRltdInf()
        {
            return mndtRltdInf;
        }

        public CdtrSchmeId getCdtrSchmeId()
        {
            return cdtrSchmeId;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "MandateRelatedInformation6", propOrder = {"mndtId", "dtOfSgntr"})
    public static class MndtRltdInf
    {
        @XmlElement(name = "MndtId", required = true)
        private String mndtId;
        // The date of signature is held as text, not as a Date, and is written unchanged.
        // DateFormatAIBSEPA.getReqdColltnDtDateFormat gives the yyyy-MM-dd form, and its null for
        // a missing date leaves this element out.
        @XmlElement(name = "DtOfSgntr", required = true)
        private String dtOfSgntr;

        public String getMndtId()
        {
            return mndtId;
        }

        public void setMndtId(String mndtId)
        {
            this.mndtId = mndtId;
        }

        public String getDtOfSgntr()
        {
            return dtOfSgntr;
        }

        public void setDtOfSgntr(String dtOfSgntr)
        {
            this.dtOfSgntr = dtOfSgntr;
        }
    }

    // The creditor scheme id sits four levels down: CdtrSchmeId, Id, PrvtId, Othr, whose Id string
    // and SchmeNm.Prtry hold the values. It is filled as
    // getDrctDbtTx().getCdtrSchmeId().getId().getPrvtId().getOthr().setId(...).
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PartyIdentification32Schme")
    public static class CdtrSchmeId
    {
        @XmlElement(name = "Id", required = true)
        private SchmeId id = new SchmeId();

        public SchmeId getId()
        {
            return id;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "Party6ChoiceSchme")
    public static class SchmeId
    {
        @XmlElement(name = "PrvtId", required = true)
        private PrvtId prvtId = new PrvtId();

        public PrvtId getPrvtId()
        {
            return prvtId;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PersonIdentification5")
    public static class PrvtId
    {
        @XmlElement(name = "Othr", required = true)
        private Othr othr = new Othr();

        public Othr getOthr()
        {
            return othr;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "GenericPersonIdentification1", propOrder = {"id", "schmeNm"})
    public static class Othr
    {
        // SchmeNm is never null, so an empty SchmeNm element is written after Id even when Prtry
        // is unset.
        @XmlElement(name = "Id", required = true)
        private String id;
        @XmlElement(name = "SchmeNm", required = true)
        private SchmeNm schmeNm = new SchmeNm();

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public SchmeNm getSchmeNm()
        {
            return schmeNm;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PersonIdentificationSchemeName1Choice")
    public static class SchmeNm
    {
        @XmlElement(name = "Prtry", required = true)
        private String prtry;

        public String getPrtry()
        {
            return prtry;
        }

        public void setPrtry(String prtry)
        {
            this.prtry = prtry;
        }
    }

    // Several type names here end in Dbtr, while PmtInf has matching names for the creditor side.
    // Both packages use one namespace, and JAXB refuses to build a context that holds two classes
    // with the same type name in one namespace, so these names must stay distinct.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "BranchAndFinancialInstitutionIdentification4Dbtr")
    public static class DbtrAgt
    {
        @XmlElement(name = "FinInstnId", required = true)
        private FinInstnld2 finInstnld2 = new FinInstnld2();

        public FinInstnld2 getFinInstnld2()
        {
            return finInstnld2;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "FinancialInstitutionIdentification7Dbtr")
    public static class FinInstnld2
    {
        /**
         * The debtor's agent is identified only by the Id string in Othr4; the tree has no other
         * element for it.
         */
        @XmlElement(name = "Othr", required = true)
        private Othr4 othr4 = new Othr4();

        public Othr4 getOthr4()
        {
            return othr4;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "GenericFinancialIdentification1Dbtr")
    public static class Othr4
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

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "PartyIdentification32Dbtr")
    public static class Dbtr
    {
        @XmlElement(name = "Nm", required = true)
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
    @XmlType(name = "CashAccount16Dbtr")
    public static class DbtrAcct
    {
        /**
         * The debtor account is given only as an IBAN, such as one from IbanBuilder.getIban, and
         * is written as DbtrAcct/Id/IBAN.
         */
        @XmlElement(name = "Id", required = true)
        private DbtrAcctId id = new DbtrAcctId();

        public DbtrAcctId getId()
        {
            return id;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "AccountIdentification4ChoiceDbtr")
    public static class DbtrAcctId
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
}
