package ie.galrirel.accounts.common;

/**
 * A printer set up for this workstation: the device (file or print queue the text is written to)
 * and the model ("LASER" for page printers, otherwise a text printer).
 */
public class Prynter
{
	private String device;
	private String model;

	public Prynter(String device, String model)
	{
		this.device = device;
		// A null model becomes "", so getModel never returns null.
		this.model = model == null ? "" : model;
	}

	public String getDevice()
	{
		return device;
	}

	public String getModel()
	{
		return model;
	}

	public String toString()
	{
		// Shown as the device followed by the model in brackets.
		return device + " (" + model + ")";
	}
}
