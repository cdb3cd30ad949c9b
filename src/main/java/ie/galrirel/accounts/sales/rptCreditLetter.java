/*
 * Builds the report properties for the CreditLetter.xml layout. These are the company heading, the
 * operating date formatted as a UK date, the customer's account, name and address, their balance
 * at the operating date, and the letter text the caller passes in.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.salesUI.mvc.panelAgedDebt.PanelAgedDebt;
import ie.galrirel.common.DCSReportJfree8;

import java.math.BigDecimal;

/**
 * A credit control letter to a customer: the letter's text under the customer's name, address
 * and outstanding balance.
 */
public class rptCreditLetter extends DCSReportJfree8
{
    public rptCreditLetter(Customer customer, String letterText)
    {
        setXMLFile("CreditLetter.xml");
        abbreviation = "CREDITLETTER";
        setInternal(false);
        Company company = Company.findbyPK(null);
        // The company lines are left out when no company row is found.
        if (company != null)
        {
            addProperty("Company Name", company.getNam());
            addProperty("Company1", company.getAdd1());
            addProperty("Company2", company.getAdd2());
            addProperty("Company3", company.getAdd3());
            addProperty("Company4", company.getAdd4());
        }
        addProperty("Date", Helper.formatUKDate(SystemInfo.getOperatingDate()));
        addProperty("Account", customer.getDepot() + " / " + customer.getCod());
        addProperty("Customer Name", customer.getNam());
        addProperty("Address1", customer.getAdd1());
        addProperty("Address2", customer.getAdd2());
        addProperty("Address3", customer.getAdd3());
        addProperty("Address4", customer.getAdd4());
        // The balance is the last element of the array that getAgedDebt returns for the operating
        // date.
        BigDecimal[] aged = PanelAgedDebt.getAgedDebt(customer, SystemInfo.getOperatingDate());
        // The balance is rounded half up to 2 places, so 152.345 prints as 152.35.
        addProperty("Balance", aged[aged.length - 1].setScale(2, BigDecimal.ROUND_HALF_UP));
        addProperty("LetterText", letterText);
    }

    public String getReportName()
    {
        return "Credit Letter";
    }
}
