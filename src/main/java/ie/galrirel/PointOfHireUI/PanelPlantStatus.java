/*
 * Lists each PlantStatus returned by PlantStatus.getET().listAll() as a child of one "Status" root
 * in a scrollable JTree, and reports which statuses the user has picked. The constructor builds
 * the widgets first and then wraps the shared root node in a tree model. loadData fills that root
 * and only then installs the model on the tree, so the statuses appear only after loadData has
 * run. getSelectedStatusList turns the selected status nodes into Short keys taken from each
 * status's getNsuk, or returns null when no status node is selected.
 */
package ie.galrirel.PointOfHireUI;

import ie.torletec.hire.workshop.data.PlantStatus;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PanelPlantStatus extends JPanel
{
	private DefaultTreeModel 		model 				= null;
	/**
	 * Shared by init, which wraps it in the model, and loadData, which hangs the status nodes
	 * under it.
	 */
	DefaultMutableTreeNode 			root 				= new DefaultMutableTreeNode("Status");

	/** Creates new form PanelPlantStatus */
	public PanelPlantStatus()
	{
		initComponents();
		init();
	}
	
	private void init()
	{
		model = new DefaultTreeModel(root);
	}

    public void loadData()
	{	
		// Nodes are appended to the existing root without clearing it first, so each call adds
		// another full set of status nodes.
		List stats = PlantStatus.getET().listAll();
        
		for (Iterator it = stats.iterator(); it.hasNext();)
		{
			PlantStatus dept = (PlantStatus)it.next();
			PlantStatusNode node = new PlantStatusNode(dept);
			root.add(node);
		}
		// Until this runs, the tree keeps the model that the no-argument JTree constructor gave
		// it.
		treeDept.setModel(model);
	}

    public List getSelectedStatusList()
	{
		List selectedStatus = null;
		// JTree returns null here when nothing is selected, so the method then returns null
		// without building a list.
		TreePath[] selectedPaths = treeDept.getSelectionPaths();
		if (selectedPaths != null)
		{
			selectedStatus = new Vector();
			for (int i=0; i<selectedPaths.length; i++)
			{
				TreePath path = selectedPaths[i];
                // Only PlantStatusNode selections are listed; the root "Status" node is skipped.
                if (!(path.getLastPathComponent() instanceof PlantStatusNode))
                    continue;
                PlantStatusNode node = (PlantStatusNode)path.getLastPathComponent();
				// The narrowing cast keeps only the low 16 bits, so a key of 40000 would come back
				// as -25536.
				selectedStatus.add(Short.valueOf((short)node.thisPlantStatus.getNsuk()));
			}
			if (selectedStatus.isEmpty())
			{
				selectedStatus = null;	// only the root: nothing is selected
			}
		}
		return selectedStatus;
	}
    
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {//GEN-BEGIN:initComponents
        srlDeptTree = new JScrollPane();
        treeDept = new JTree();

        setLayout(new GridBagLayout());

        srlDeptTree.setPreferredSize(new Dimension(400, 324));
        treeDept.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                treeDeptMouseClicked(evt);
            }
        });
        treeDept.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent evt) {
                treeDeptValueChanged(evt);
            }
        });

        srlDeptTree.setViewportView(treeDept);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Fill BOTH with weights of 1.0 lets the scroll pane take all extra space when the panel
        // is resized.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(srlDeptTree, gridBagConstraints);

    }//GEN-END:initComponents

	private void treeDeptValueChanged(TreeSelectionEvent evt) {//GEN-FIRST:event_treeDeptValueChanged
	}//GEN-LAST:event_treeDeptValueChanged

	private void treeDeptMouseClicked(MouseEvent evt) {//GEN-FIRST:event_treeDeptMouseClicked
	}//GEN-LAST:event_treeDeptMouseClicked


    
	/**
	 * Non-static inner class, so each node is tied to a panel instance; the status is kept both as
	 * the user object and in a typed field.
	 */
	public class PlantStatusNode extends DefaultMutableTreeNode
	{
		PlantStatus thisPlantStatus;

		PlantStatusNode(PlantStatus aStat)
		{
			super(aStat);
			thisPlantStatus = aStat;
		}

		@Override
		public String toString()
		{		
			// JTree shows each node using this text: the status description, or an empty label
			// when the description is null.
			StringBuffer result = new StringBuffer("");
			
			if (thisPlantStatus.getDescription() != null)
				result.append(thisPlantStatus.getDescription());
			
			return result.toString();
        }
	}
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane srlDeptTree;
    private JTree treeDept;
    // End of variables declaration//GEN-END:variables 
}
