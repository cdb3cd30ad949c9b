/*
 * Wraps one row of system_configuration and turns it into typed settings. Each named accessor
 * looks its row up by the name column through findbyName and reads it as a switch, a number or a
 * text. A row that is not found reads as off, 0 or null respectively. Nothing here caches a row,
 * so each accessor call looks the setting up again and sees changes saved since.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.JDataNotFoundException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : system_configuration
 * The system settings, one row a setting: set_flag holds a switch (0 off) or a number,
 * value a text and rate a rate. Rows 37 (rates shown on dockets) and 79 (VAT rate shown on
 * dockets) are read by number, the rest by name.
 */
public class SystemConfiguration implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;
    /**
     * Shared by the static registration and findbyName, so the name the statement is registered
     * under and the name looked up stay the same.
     */
    private static final String MS_BY_NAME = "system_configuration.SELECT_BY_NAME";


    /**
     * Runs once at class load, so SELECT_BY_NAME is registered before the first findbyName call.
     */
    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("system_configuration", SystemConfiguration.class, pks);
        MappedStatement.registerMS(MS_BY_NAME, "select * from system_configuration where name = :name");
    }

    public SystemConfiguration()
    {
        // Give a new row a name before saving it, as the by-name readers find rows only through
        // that column.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public SystemConfiguration(JDataRow row)
    {
        myRow = row;
    }

    /**
     * Looks up by nsuk; none of the by-name readers below go through this.
     */
    public static final SystemConfiguration findbyPK(int key)
    {
        return (SystemConfiguration)thisTable.loadbyPK(new Integer(key));
    }

    public static SystemConfiguration findbyHashMap(HashMap key, String mappedstatement)
    {
        return (SystemConfiguration)thisTable.loadbyHashMap(key, mappedstatement);
    }

    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    public final void unDelete()
    {
        myRow.unDelete();
    }

    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }

    public JDataRow getRow()
    {
        return myRow;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final void setNsuk(int value)
    {
        myRow.setInt("nsuk", value);
    }

    public final String getName()
    {
        return myRow.getString("name");
    }

    public final void setName(String value)
    {
        myRow.setString("name", value);
    }

    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String value)
    {
        myRow.setString("description", value);
    }

    /**
     * set_flag holds both switches and numbers, so getFlag and getNumber read the same column. A
     * switch written through setSet needs any non-zero value to read as on.
     */
    public final int getSet()
    {
        return myRow.getInt("set_flag");
    }

    public final void setSet(int value)
    {
        myRow.setInt("set_flag", value);
    }

    public final String getValue()
    {
        return myRow.getString("value");
    }

    public final void setValue(String value)
    {
        myRow.setString("value", value);
    }

    /**
     * The rate column is a third kind of value a row can carry, but none of the by-name readers
     * below read it.
     */
    public final BigDecimal getRate()
    {
        return myRow.getBigDecimal("rate");
    }

    public final void setRate(BigDecimal value)
    {
        myRow.setBigDecimal("rate", value);
    }


    // ****************************** Settings read by name BEGIN **********************************
    /**
     * The setting row of this name, or null when the database holds none.
     */
    public static SystemConfiguration findbyName(String name)
    {
        // The map key must be "name" to fill the :name parameter of the registered statement.
        HashMap map = new HashMap();
        map.put("name", name);
        try
        {
            // Only JDataNotFoundException is caught; any other failure of the lookup passes to the
            // caller.
            return findbyHashMap(map, MS_BY_NAME);
        }
        catch (JDataNotFoundException e)
        {
            return null;
        }
    }

    /** A switch: on when the setting's set column is not 0. */
    private static boolean getFlag(String name)
    {
        SystemConfiguration sc = findbyName(name);
        // Any non-zero value, negative too, reads as on. set_flag 2 gives true; 0 or no row gives
        // false.
        return sc != null && sc.getSet() != 0;
    }

    private static int getNumber(String name)
    {
        SystemConfiguration sc = findbyName(name);
        // A missing row and a stored 0 both give 0, so callers cannot tell them apart.
        return sc == null ? 0 : sc.getSet();
    }

    /** The text of a setting; null when it is not set or empty. */
    private static String getText(String name)
    {
        SystemConfiguration sc = findbyName(name);
        // Blank text counts as unset: "  " gives null, while " X " comes back as "X".
        if (sc == null || sc.getValue() == null || sc.getValue().trim().length() == 0)
            return null;
        return sc.getValue().trim();
    }

    public static boolean isDefaultEngineerSet()
    {
        // True only when DEFAULT_ENGINEER holds non-blank text, since getText turns blank into
        // null.
        return getDefaultEngineer() != null;
    }

    public static boolean isDefaultJobTypeSet()
    {
        return getDefaultJobType() != null;
    }

    public static boolean UseWorkStationPropertyForDocumentViewPrinter()
    {
        // The key string must match the stored name exactly. A row under any other spelling is not
        // found, and the setting reads as off.
        return getFlag("USE_WORK_STATION_PROPERTY_FOR_DOCUMENT_VIEW_PRINTER");
    }

    public static boolean addBalanceToTotalDue()
    {
        return getFlag("ADD_BALANCE_TO_TOTAL_DUE");
    }

    public static boolean allowEditingOnCompleteJobs()
    {
        return getFlag("ALLOW_EDITING_ON_COMPLETE_JOBS");
    }

    public static boolean autoUpdateSingleItemStatusInJob()
    {
        return getFlag("AUTO_UPDATE_SINGLE_ITEM_STATUS_IN_JOB");
    }

    public static boolean createPostHireInspectionOnCollection()
    {
        return getFlag("CREATE_POST_HIRE_INSPECTION_ON_COLLECTION");
    }

    public static int defaultServiceLocation()
    {
        // Read from set_flag as a number, not a switch.
        return getNumber("DEFAULT_SERVICE_LOCATION");
    }

    public static boolean doNotOverrideRateOnChangeOfHire()
    {
        return getFlag("DO_NOT_OVERRIDE_RATE_ON_CHANGE_OF_HIRE");
    }

    public static boolean doNotSplitTasksIntoColumns()
    {
        return getFlag("DO_NOT_SPLIT_TASKS_INTO_COLUMNS");
    }

    public static boolean doNotUseSameDayRate()
    {
        return getFlag("DO_NOT_USE_SAME_DAY_RATE");
    }

    public static boolean doingCustomerRepairsAtCounter()
    {
        return getFlag("DOING_CUSTOMER_REPAIRS_AT_COUNTER");
    }

    public static boolean forceDateDueBackSelection()
    {
        return getFlag("FORCE_DATE_DUE_BACK_SELECTION");
    }

    public static String getCalculateFromDateForCostOfSalesOnPlantStatus()
    {
        // Returned as trimmed text, or null when blank. Any reading of it as a date is up to the
        // caller.
        return getText("CALCULATE_FROM_DATE_FOR_COST_OF_SALES_ON_PLANT_STATUS");
    }

    public static int getCompleteServiceBusinessProcess()
    {
        // The process number comes from set_flag, not from the value column.
        return getNumber("COMPLETE_SERVICE_BUSINESS_PROCESS");
    }

    public static String getDefaultEngineer()
    {
        return getText("DEFAULT_ENGINEER");
    }

    public static String getDefaultJobPLU()
    {
        // Text settings such as this come from the value column, not set_flag, so a row with only
        // set_flag filled reads as null.
        return getText("DEFAULT_JOB_PLU");
    }

    public static String getDefaultJobType()
    {
        return getText("DEFAULT_JOB_TYPE");
    }

    public static String getDepreciationThreshold()
    {
        // The threshold comes back as text, not from the rate column. Callers that need a number
        // must parse it and handle null.
        return getText("DEPRECIATION_THRESHOLD");
    }

    public static String getHomeCurrency()
    {
        // PriceItem.ensureBaseCurrency calls this when Money has no base currency yet, and falls
        // back to "EUR" when it gives null.
        return getText("HOME_CURRENCY");
    }

    public static int getStationaryType()
    {
        return getNumber("STATIONARY_TYPE");
    }

    public static boolean hideBDEAgedDebtPanel()
    {
        // The key is spelled HIDE_BDEAGED_DEBT_PANEL and must match the name column as written.
        return getFlag("HIDE_BDEAGED_DEBT_PANEL");
    }

    public static boolean isAdjustedDayCountInUse()
    {
        return getFlag("ADJUSTED_DAY_COUNT_IN_USE");
    }

    public static boolean isAgedCreditStatementsUsed()
    {
        return getFlag("AGED_CREDIT_STATEMENTS_USED");
    }

    public static boolean isAuthoriseZeroDeposit()
    {
        return getFlag("AUTHORISE_ZERO_DEPOSIT");
    }

    public static int isAuthoriseZeroPayment()
    {
        // Returns the set_flag number rather than a switch, and 0 when the row is missing.
        return getNumber("AUTHORISE_ZERO_PAYMENT");
    }

    public static String isAutoQueueJob()
    {
        // Returns the trimmed text of value, or null when blank or missing, rather than a switch.
        return getText("AUTO_QUEUE_JOB");
    }

    public static boolean isAutoQueuePHI()
    {
        return getFlag("AUTO_QUEUE_PHI");
    }

    public static boolean isBackToBackPO()
    {
        return getFlag("BACK_TO_BACK_PO");
    }

    public static boolean isBookingEquipmentOnCustOrder()
    {
        return getFlag("BOOKING_EQUIPMENT_ON_CUST_ORDER");
    }

    public static boolean isCalculateCostOfSalesOnPlantStatus()
    {
        return getFlag("CALCULATE_COST_OF_SALES_ON_PLANT_STATUS");
    }

    public static boolean isChangeDaysToWeekWhenMoreThanMaxDays()
    {
        return getFlag("CHANGE_DAYS_TO_WEEK_WHEN_MORE_THAN_MAX_DAYS");
    }

    public static boolean isCustomerLoyaltyEnabled()
    {
        return getFlag("CUSTOMER_LOYALTY_ENABLED");
    }

    public static boolean isDayToWeekRatioEnabled()
    {
        return getFlag("DAY_TO_WEEK_RATIO_ENABLED");
    }

    public static boolean isEditInvoiceAfterCompletingJob()
    {
        return getFlag("EDIT_INVOICE_AFTER_COMPLETING_JOB");
    }

    public static boolean isFullyDepreciatePcostRow()
    {
        return getFlag("FULLY_DEPRECIATE_PCOST_ROW");
    }

    public static boolean isGenerateJobTemplatesFromServiceJob()
    {
        return getFlag("GENERATE_JOB_TEMPLATES_FROM_SERVICE_JOB");
    }

    public static boolean isMeterReadingsOnHireLines()
    {
        return getFlag("METER_READINGS_ON_HIRE_LINES");
    }

    public static boolean isOnlinePaymentProviderConfigured()
    {
        return getFlag("ONLINE_PAYMENT_PROVIDER_CONFIGURED");
    }

    public static boolean isOverbookingEnabled()
    {
        return getFlag("OVERBOOKING_ENABLED");
    }

    public static boolean isPLedgerImagingActive()
    {
        // PLEDGER is written as one word in the key.
        return getFlag("PLEDGER_IMAGING_ACTIVE");
    }

    public static boolean isPODInUse()
    {
        // Spelled PODIN_USE, with no underscore between POD and IN, as the name column must hold
        // it.
        return getFlag("PODIN_USE");
    }

    public static boolean isPOHImagingActive()
    {
        // Spelled POHIMAGING_ACTIVE, with POH and IMAGING run together.
        return getFlag("POHIMAGING_ACTIVE");
    }

    public static boolean isProFormaReturn()
    {
        return getFlag("PRO_FORMA_RETURN");
    }

    public static boolean isPromptZeroChangeDeposit()
    {
        return getFlag("PROMPT_ZERO_CHANGE_DEPOSIT");
    }

    public static boolean isServiceJobPODInUse()
    {
        // Likewise spelled SERVICE_JOB_PODIN_USE.
        return getFlag("SERVICE_JOB_PODIN_USE");
    }

    public static boolean isShowConsumableRatesAlways()
    {
        return getFlag("SHOW_CONSUMABLE_RATES_ALWAYS");
    }

    public static boolean isSplitChequeAndCash()
    {
        return getFlag("SPLIT_CHEQUE_AND_CASH");
    }

    public static boolean isStrictRentalOfPlantInUse()
    {
        return getFlag("STRICT_RENTAL_OF_PLANT_IN_USE");
    }

    public static boolean isUpdatingAllTasksWhenCompletingJob()
    {
        return getFlag("UPDATING_ALL_TASKS_WHEN_COMPLETING_JOB");
    }

    public static boolean isUseOperatorRolesForAuthorization()
    {
        return getFlag("USE_OPERATOR_ROLES_FOR_AUTHORIZATION");
    }

    public static boolean isUsingAuthorizationManager()
    {
        return getFlag("USING_AUTHORIZATION_MANAGER");
    }

    public static boolean isUsingHireDocket()
    {
        return getFlag("USING_HIRE_DOCKET");
    }

    public static boolean isUsingLocalBarcodeGeneration()
    {
        return getFlag("USING_LOCAL_BARCODE_GENERATION");
    }

    public static boolean isUsingNewAgingStoredProcedures()
    {
        return getFlag("USING_NEW_AGING_STORED_PROCEDURES");
    }

    public static boolean isUsingNewCalculation()
    {
        return getFlag("USING_NEW_CALCULATION");
    }

    public static boolean isUsingOldPlantStatusEnquiry()
    {
        return getFlag("USING_OLD_PLANT_STATUS_ENQUIRY");
    }

    public static boolean isUsingPostCodes()
    {
        return getFlag("USING_POST_CODES");
    }

    public static boolean isUsingPromptForRates()
    {
        return getFlag("USING_PROMPT_FOR_RATES");
    }

    public static boolean isVatIncPricesOnContractsShown()
    {
        return getFlag("VAT_INC_PRICES_ON_CONTRACTS_SHOWN");
    }

    public static boolean isWithholdDepositUntilNothingOnHire()
    {
        return getFlag("WITHHOLD_DEPOSIT_UNTIL_NOTHING_ON_HIRE");
    }

    public static boolean isWorkshopInUse()
    {
        return getFlag("WORKSHOP_IN_USE");
    }

    public static boolean isWorkshopUsingStandardPrice()
    {
        return getFlag("WORKSHOP_USING_STANDARD_PRICE");
    }

    public static boolean isZeroPaymentPartAdjustmentAllowedWhenDepositNotZero()
    {
        return getFlag("ZERO_PAYMENT_PART_ADJUSTMENT_ALLOWED_WHEN_DEPOSIT_NOT_ZERO");
    }

    public static boolean loadAllTasksForServiceJobs()
    {
        return getFlag("LOAD_ALL_TASKS_FOR_SERVICE_JOBS");
    }

    public static boolean overrideEquipmentTypeWithNote()
    {
        return getFlag("OVERRIDE_EQUIPMENT_TYPE_WITH_NOTE");
    }

    public static boolean printSuppRefOnLabel()
    {
        return getFlag("PRINT_SUPP_REF_ON_LABEL");
    }

    public static String rentalLineInternalNotePrefix()
    {
        // A trimmed text setting that gives null when blank, so callers must check it before
        // prefixing a note with it.
        return getText("RENTAL_LINE_INTERNAL_NOTE_PREFIX");
    }

    public static boolean setSmartCardDefault()
    {
        return getFlag("SET_SMART_CARD_DEFAULT");
    }

    public static boolean setSmartCardExpiryDateMandatory()
    {
        return getFlag("SET_SMART_CARD_EXPIRY_DATE_MANDATORY");
    }

    public static boolean showAllSaleLineInvoiceHistory()
    {
        return getFlag("SHOW_ALL_SALE_LINE_INVOICE_HISTORY");
    }

    public static boolean showDiscountedRateForHireLines()
    {
        return getFlag("SHOW_DISCOUNTED_RATE_FOR_HIRE_LINES");
    }

    public static boolean useCurrentDateTimeSOPContract()
    {
        // The key ends in SOPCONTRACT, with no underscore before CONTRACT.
        return getFlag("USE_CURRENT_DATE_TIME_SOPCONTRACT");
    }

    public static boolean useCustSiteLocationInSaleLine()
    {
        return getFlag("USE_CUST_SITE_LOCATION_IN_SALE_LINE");
    }

    public static boolean useCustomerLocationInSaleLine()
    {
        return getFlag("USE_CUSTOMER_LOCATION_IN_SALE_LINE");
    }

    public static boolean useDocumentOnlyLocationInSaleLine()
    {
        return getFlag("USE_DOCUMENT_ONLY_LOCATION_IN_SALE_LINE");
    }

    public static boolean useEnhancedWorkshopTasks()
    {
        return getFlag("USE_ENHANCED_WORKSHOP_TASKS");
    }

    public static boolean useHybridBFStatement()
    {
        // Spelled USE_HYBRID_BFSTATEMENT, with no underscore after BF.
        return getFlag("USE_HYBRID_BFSTATEMENT");
    }

    public static boolean useIndividualJobPerBarcodeLabel()
    {
        return getFlag("USE_INDIVIDUAL_JOB_PER_BARCODE_LABEL");
    }

    public static boolean useLocationOneJobNumbers()
    {
        return getFlag("USE_LOCATION_ONE_JOB_NUMBERS");
    }

    public static boolean usePlantStatusByCustomerReport()
    {
        return getFlag("USE_PLANT_STATUS_BY_CUSTOMER_REPORT");
    }

    public static boolean useReturnDateOnAvailableItemsOnly()
    {
        return getFlag("USE_RETURN_DATE_ON_AVAILABLE_ITEMS_ONLY");
    }

    public static boolean useSalesRepFromCustomer()
    {
        return getFlag("USE_SALES_REP_FROM_CUSTOMER");
    }

    public static boolean useSamHireCalculationMethod()
    {
        return getFlag("USE_SAM_HIRE_CALCULATION_METHOD");
    }

    public static boolean usingCashDeposits()
    {
        return getFlag("USING_CASH_DEPOSITS");
    }

    public static boolean usingJobCertificates()
    {
        return getFlag("USING_JOB_CERTIFICATES");
    }

    public static boolean usingManualPONumbers()
    {
        // The key is USING_MANUAL_PONUMBERS, run together after PO.
        return getFlag("USING_MANUAL_PONUMBERS");
    }

    public static boolean usingSpecialJobCreation()
    {
        // A setting added to this block needs a row of exactly that name, or it reads as off, 0 or
        // null.
        return getFlag("USING_SPECIAL_JOB_CREATION");
    }
    // ****************************** Settings read by name END ************************************

    public String toString()
    {
        // Unlike Profile, which prints its name, this gives the row's own text form.
        return myRow.toString();
    }

}
