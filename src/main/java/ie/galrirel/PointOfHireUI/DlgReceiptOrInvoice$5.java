package ie.galrirel.PointOfHireUI;

/**
 * The enclosing piece that DlgReceiptOrInvoice$5$1 (the window listener that ends the program
 * when its window closes) refers to; the listener reads nothing from it.
 */
class DlgReceiptOrInvoice$5
{
}
