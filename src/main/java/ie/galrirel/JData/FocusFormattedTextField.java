package ie.galrirel.JData;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.Format;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

/**
 * A formatted text field that selects its whole text when it gains the focus.
 * setValueNF sets the value without telling the "value" property listeners.
 */
public class FocusFormattedTextField extends JFormattedTextField
{
    /**
     * While set, setValue does not report the "value" change to listeners.
     */
    private boolean noFire = false;

    public FocusFormattedTextField()
    {
        super();
        init();
    }

    public FocusFormattedTextField(Format format)
    {
        super(format);
        init();
    }

    public FocusFormattedTextField(AbstractFormatter formatter)
    {
        super(formatter);
        init();
    }

    public FocusFormattedTextField(Object value)
    {
        super(value);
        init();
    }

    private void init()
    {
        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                // Deferred so the selection is made after the formatted field's own focus-gained
                // handling, which may reset the text and caret and clear a selection made at once.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        selectAll();
                    }
                });
            }
        });
    }

    /** Sets the value without firing the "value" property change. */
    public void setValueNF(Object value)
    {
        noFire = true;
        try
        {
            setValue(value);
        }
        finally
        {
            // Cleared in finally, so a failing setValue does not leave later value changes
            // unreported.
            noFire = false;
        }
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        // Only the "value" property is held back, and only during setValueNF; every other property
        // still fires.
        if (noFire && "value".equals(propertyName))
        {
            return;
        }
        super.firePropertyChange(propertyName, oldValue, newValue);
    }
}
