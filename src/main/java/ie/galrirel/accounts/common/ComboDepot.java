package ie.galrirel.accounts.common;

import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Combo box of the depots in code order, each shown by its description and shadowed by the Depot.
 */
public class ComboDepot extends JComboBox
{
	public ComboDepot()
	{
	}

	public void loadModel()
	{
		Vector data = new Vector();
		HashMap shadow = new HashMap();
		List depots = Depot.listAllDepots();
		for (int i = 0; i < depots.size(); i++)
		{
			Depot d = (Depot) depots.get(i);
			data.add(d.toString());
			// Shadow keys are list positions, so combo index i maps to the i-th depot in code
			// order; data and shadow must be filled in step.
			shadow.put(new Integer(i), d);
		}
		setModel(new DCSComboBoxModel(data, shadow));
	}

	/**
	 * The depot selected, null when none is (or an entry without a depot is).
	 */
	public Depot getDepot()
	{
		// Before loadModel runs, the combo holds a plain model with no shadows, and this returns
		// null.
		if (!(getModel() instanceof DCSComboBoxModel))
			return null;
		Object o = ((DCSComboBoxModel) getModel()).getSelectedShadow();
		return (o instanceof Depot) ? (Depot) o : null;
	}
}
