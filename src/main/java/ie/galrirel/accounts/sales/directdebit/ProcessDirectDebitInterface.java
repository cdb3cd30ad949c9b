/*
 * Declares the steps of a direct debit run without giving them any behaviour. Setters supply the
 * bank account, the exclusion of unallocated items, the cheque number and the bank file payment
 * date. The build methods produce invoice table models, sorted or unsorted, either up to a cutoff
 * date or period for a customer or for ad hoc runs. The processing methods carry out the run. The
 * accessors then return the resulting ledger payments, the bank file name, whether an EFT exists
 * and how many cheques are needed, and printAndEmail sends the results out.
 */
package ie.galrirel.accounts.sales.directdebit;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.TableSorter;

import java.util.Collection;
import java.util.Date;

/**
 * A direct debit run: pick the ledger items due, collect them into one payment a customer, write
 * the bank file and the advices.
 */
public interface ProcessDirectDebitInterface
{
    void setBankAccount(String account);

    void setExcludeUnallocated(boolean aFlag);

    DCSTableModel getPaymentsTM();

    DCSTableModel getInvoiceTM();

    TableSorter getSortedInvoiceTM();

    /**
     * The date and period overloads differ only in the type of cutoff they take.
     */
    TableSorter buildSortedInvoiceTM(Date cutoffDate, Customer aCustomer);

    TableSorter buildSortedInvoiceTM(Period cutoffPeriod, Customer aCustomer);

    TableSorter buildSortedAdHocInvoiceTM();

    DCSTableModel buildInvoiceTM(Date cutoffDate, Customer aCustomer);

    DCSTableModel buildInvoiceTM(Period cutoffPeriod, Customer aCustomer);

    DCSTableModel buildAdHocInvoiceTM();

    /**
     * The reference narrows the ad hoc model to the one item given.
     */
    DCSTableModel buildSpecificAdHocInvoiceTM(String ref);

    DCSTableModel buildJFreeTM();

    void loadAndFilter(String paymentFilter);

    void refreshPaymentTM();

    boolean isRowExcluded(int row);

    void processDirectDebit();

    void processAdHocDirectDebit();

    void processAdHocDirectDebit(String ref);

    Collection<Sledger> getSalesLedgerPayments();

    Collection<Sledger> getSalesLedgerCheckPayments();

    boolean validateEmail();

    void printAndEmail(boolean isAdHocRemittance);

    String getBankFileName();

    boolean hasEFT();

    int chequesRequired();

    void setChequeNumber(int chequeNumber);

    void setBankFilePaymentDate(Date bankFilePaymentDate);
}
