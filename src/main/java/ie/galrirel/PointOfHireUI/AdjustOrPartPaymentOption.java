package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;

import javax.swing.JOptionPane;

/**
 * Asked when less than the amount due is tendered: lower the invoice to what was tendered (0) or
 * take a part payment and leave the rest owing (1).
 */
public class AdjustOrPartPaymentOption
{
	public static final int ADJUST_INVOICE = 0;
	public static final int PART_PAYMENT = 1;

	/**
	 * True only while the question is open; the finally below clears it even when the dialog
	 * throws.
	 */
	private static boolean running = false;

	public static boolean isRunning()
	{
		return running;
	}

	public static int display()
	{
		running = true;
		try
		{
			Object[] options = { "Adjust Invoice", "Part Payment" };
			int answer = JOptionPane.showOptionDialog(Helper.getMasterFrame(), "The amount tendered is less than the amount due.\nAdjust the invoice to the amount tendered, or take a part payment?",
					"Amount Tendered", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
			// Anything but the first button, including closing the dialog (-1), counts as a part
			// payment.
			return answer == ADJUST_INVOICE ? ADJUST_INVOICE : PART_PAYMENT;
		}
		finally
		{
			running = false;
		}
	}
}
