package ie.torletec.hire.report;

/**
 * A template variable that was given no value while variables are handled strictly.
 */
public class DMTemplateVariableException extends DMTemplateException
{
	/**
	 * Callers catching DMTemplateException catch this too.
	 */
	public DMTemplateVariableException(String message)
	{
		super(message);
	}
}
