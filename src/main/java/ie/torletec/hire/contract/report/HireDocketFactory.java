/*
 * Builds the empty column layout for hire docket report data. createModel pairs an array of column
 * headings with a parallel array of column value classes and passes both to a DCSTableModel. The
 * int constants give each column's zero-based position, so callers can read and write cells by
 * name instead of by number. The constants, the headings and the types must stay in step, because
 * nothing here checks that position 3 in one list matches position 3 in the others.
 */
package ie.torletec.hire.contract.report;

import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.util.Date;

public class HireDocketFactory
{
  /**
   * Column indexes run from 0 to 87 with no gaps, giving 88 columns, which is also the length of
   * both arrays in createModel. A new column needs a constant, a heading and a type added at the
   * same position.
   */
  public static final int DOC_TYPE = 0;
  public static final int DOC_TYPE_NUMBER = 1;
  public static final int DOCUMENT_NUMBER = 2;
  public static final int DATE = 3;
  public static final int TIME = 4;
  public static final int LOCATION_NUMBER = 5;
  public static final int LOCATION = 6;
  public static final int OPERATOR_NUMBER = 7;
  public static final int OPERATOR = 8;
  public static final int MANUAL_REF = 9;
  public static final int DEPOT_NUMBER = 10;
  public static final int CUSTOMER_COD = 11;
  public static final int CUSTOMER_NAME = 12;
  public static final int CUSTOMER_ADDRESS1 = 13;
  public static final int CUSTOMER_ADDRESS2 = 14;
  public static final int CUSTOMER_ADDRESS3 = 15;
  public static final int CUSTOMER_ADDRESS4 = 16;
  public static final int HEADER_NOTE = 17;
  public static final int REQUESTED = 18;
  public static final int PROMISED = 19;
  public static final int COMPLETED = 20;
  public static final int INVOICED = 21;
  public static final int DRIVER_NUMBER = 22;
  public static final int DRIVER = 23;
  public static final int STATUS = 24;
  public static final int SITE_NUMBER = 25;
  public static final int SITE = 26;
  public static final int DEPOSIT = 27;
  public static final int LINE_TYPE = 28;
  public static final int CONT_LOCATION = 29;
  public static final int CONTRACT = 30;
  public static final int CONTRACT_LINE = 31;
  public static final int QTY = 32;
  public static final int DAYS = 33;
  public static final int TOTAL_DAYS = 34;
  public static final int CODE = 35;
  public static final int DESCRIPTION = 36;
  public static final int CHARGE_PERIOD = 37;
  public static final int LINE_NOTE = 38;
  public static final int CHARGE_RATE = 39;
  public static final int ORDER_NO = 40;
  public static final int DATE_FROM = 41;
  public static final int DATE_DUE_BACK = 42;
  public static final int MESSAGE1 = 43;
  public static final int MESSAGE2 = 44;
  public static final int MESSAGE3 = 45;
  public static final int MESSAGE4 = 46;
  public static final int FOOTER_MESSAGE = 47;
  public static final int CONTRACT_DATE = 48;
  public static final int CONTRACT_TIME = 49;
  public static final int TIME_OUT = 50;
  public static final int TIME_IN = 51;
  public static final int SAFETY_MESSAGE = 52;
  public static final int CONTRACT_NOTE = 53;
  public static final int SITE_ADD1 = 54;
  public static final int SITE_ADD2 = 55;
  public static final int SITE_ADD3 = 56;
  public static final int SITE_ADD4 = 57;
  public static final int SERIAL_NO = 58;
  public static final int CUSTOMER_CONTACT = 59;
  public static final int CONTACT_PHONE = 60;
  public static final int CONTACT_FAX = 61;
  public static final int INTERNAL_NOTE = 62;
  public static final int SUPPLIER_REF = 63;
  public static final int PDESC_SAFETY_MESSAGE = 64;
  public static final int DEPOT_NAME = 65;
  public static final int DEPOT_ADD1 = 66;
  public static final int DEPOT_ADD2 = 67;
  public static final int DEPOT_ADD3 = 68;
  public static final int DEPOT_ADD4 = 69;
  public static final int DEPOT_PHONE = 70;
  public static final int DEPOT_FAX = 71;
  public static final int CURRENT_DATE = 72;
  public static final int DISCOUNT_PERCENTAGE = 73;
  public static final int FEATURE_1 = 74;
  public static final int FEATURE_2 = 75;
  public static final int WEEK_RATE = 76;
  /**
   * These lower-case constants are column indexes like the rest, at positions 77 to 81, and match
   * the "wsjob_..." headings in the same order.
   */
  public static final int wsjob_note = 77;
  public static final int wsjob_jobnumber = 78;
  public static final int  wsjob_CustomerType = 79;
  public static final int  wsjob_service_serialno = 80;
  public static final int  wsjob_plantdescription = 81;
  public static final int METERREADINGTEXT = 82;
  public static final int HEIGHT = 83;
  public static final int WIDTH = 84;
  public static final int LENGTH = 85;
  public static final int SINGLEREF1 = 86;
  public static final int DAY_RATE = 87;

  
  /**
   * Private, so no instance can be created and every member is used statically.
   */
  private HireDocketFactory()
  {
    super();
  }

  /**
   * Builds a new model object on each call, so separate callers never fill the same model through
   * this method.
   */
  public static DCSTableModel createModel()
  {
    // Headings are listed in column-index order; for example DATE is 3 and the fourth heading is
    // "Date", and DEPOT_NUMBER is 10 and the eleventh heading is "Depot #".
    String[] headings =
    { "Doc Type", "Doc Type #", "Doc #", "Date", "Time", "Location #",
      "Location", "Operator #", "Operator", "Manual Ref", "Depot #", "Cust Cod",
      "Cust Name", "Cust Addr 1", "Cust Addr 2", "Cust Addr 3", "Cust Addr 4",
      "Header Note", "Requested", "Promised", "Completed", "Invoiced",
      "Driver #", "Driver", "Status", "Site #", "Site", "Deposit", "Line Type",
      "Cont Location", "Contract", "Contract Line", "Qty", "Days", "Total Days",
      "Code", "Description", "Charge Period", "Line Note", "Charge Rate", "Order No",
      "Date From", "Date Due Back", "Message1", "Message2", "Message3", "Message4", "Footer Message",
      "Contract Date", "Contract Time", "Time Out", "Time In", "Safety Message", "Contract Note",
      "Site Add1", "Site Add2", "Site Add3", "Site Add4", "Serial No", "Customer Contact", "Contact Phone", "Contact Fax",
      "Internal Note", "Supplier Ref", "PdescSafetyMessage", "Depot Name", "Depot Add1", "Depot Add2", "Depot Add3", "Depot Add4", "Depot Phone", 
      "Depot Fax", "Current Date", "Discount Percentage", "Feature1", "Feature2", "Weekly Rate","wsjob_note",
      "wsjob_jobnumber", "wsjob_CustomerType", "wsjob_service_serialno", "wsjob_plantdescription", "Meter Reading Text", "Height","Width","Length"
      ,"Single_Ref1", "Day Rate"
      };

    // The raw Class references are held in locals only to keep the types array below short.
    Class intClass = Integer.class;
    Class stringClass = String.class;
    Class dateClass = Date.class;
    Class bigDecimalClass = BigDecimal.class;
    // Each entry is the value class for the column at the same index: DEPOSIT (27) holds
    // BigDecimal and STATUS (24) holds Integer. Time columns such as TIME (4), CONTRACT_TIME (49),
    // TIME_OUT (50) and TIME_IN (51) are typed as Date, and MANUAL_REF (9) is an Integer column.
    // HEIGHT, WIDTH and LENGTH (83 to 85) and DAY_RATE (87) are BigDecimal, while WEEK_RATE (76)
    // is a String column. Values placed in a column should be of the class listed here for it.
    Class[] types =
    { stringClass, intClass, intClass, dateClass, dateClass, intClass,
      stringClass, intClass, stringClass, intClass, intClass, 
      stringClass, stringClass, stringClass, stringClass, stringClass, stringClass, stringClass,
      dateClass, dateClass, dateClass, intClass,
      intClass, stringClass, intClass, intClass,
      stringClass, bigDecimalClass, intClass, 
      intClass, intClass,  intClass, intClass, intClass, intClass,
      stringClass, stringClass, stringClass, stringClass, bigDecimalClass,
      stringClass, dateClass, dateClass, stringClass, stringClass, stringClass, stringClass, stringClass,
      dateClass, dateClass, dateClass, dateClass, stringClass, stringClass, stringClass, stringClass, 
      stringClass, stringClass, stringClass, stringClass, stringClass, stringClass, stringClass,
      stringClass, stringClass, stringClass, stringClass, stringClass, stringClass,
      stringClass, stringClass, stringClass,
      dateClass, bigDecimalClass, stringClass, 
      stringClass, stringClass, stringClass, stringClass, stringClass, stringClass, stringClass, 
      stringClass, bigDecimalClass,bigDecimalClass,bigDecimalClass, stringClass,bigDecimalClass 
    };

    // Both arrays hold 88 entries, one per constant, and are passed together so heading and type
    // line up by index.
    DCSTableModel returnTM = new DCSTableModel(headings, types);

    return returnTM;
  }

}
