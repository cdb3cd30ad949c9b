package ie.galrirel.accounts.common;

import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Combo box of the teams an operator can belong to, with a blank first entry for no team.
 */
public class ComboTeam extends JComboBox
{
	public ComboTeam()
	{
	}

	public void loadModel()
	{
		Vector data = new Vector();
		HashMap shadow = new HashMap();
		// Position 0 is the blank entry, shadowed by null, so team shadows start at i + 1.
		data.add("");
		shadow.put(new Integer(0), null);
		List<Team> teams = Team.listAllTeams();
		for (int i = 0; i < teams.size(); i++)
		{
			data.add(teams.get(i).getDescription());
			shadow.put(new Integer(i + 1), teams.get(i));
		}
		setModel(new DCSComboBoxModel(data, shadow));
	}

	/**
	 * The team selected, or null for none.
	 */
	public Team getTeam()
	{
		// This assumes loadModel has already set a shadowed model.
		Object o = ((DCSComboBoxModel) getModel()).getSelectedShadow();
		return (o instanceof Team) ? (Team) o : null;
	}

	public void setTeam(Team team)
	{
		if (team == null)
		{
			setSelectedIndex(0);
			return;
		}
		DCSComboBoxModel model = (DCSComboBoxModel) getModel();
		for (int i = 0; i < model.getSize(); i++)
		{
			Object o = model.getShadowElementAt(i);
			// Teams are matched by nsuk rather than by object, so a team loaded elsewhere still
			// finds its entry. A team not in the list leaves the selection unchanged.
			if (o instanceof Team && ((Team) o).getNsuk() == team.getNsuk())
			{
				setSelectedIndex(i);
				return;
			}
		}
	}
}
