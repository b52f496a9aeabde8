package calleno.isys.neuronviz.kernel;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * <p> VizManager </p>
 * <p> the visualization manager manages ONE tabbed pane of vizpanels </p>
 *
 */

public class VizManager {

	/**
	 * holding the vizmanager tabbed pane
	 */
	private JTabbedPane vizTabbedPane;

	/**
	 * holding the vizmanager panel
	 */
	private JPanel managerPanel;

	/**
	 * holding a list of all available vizpanels
	 */
	private Vector vizPanelList;



	/**
	 * Constructor
	 */
	public VizManager() {

		vizPanelList = new Vector();

		managerPanel = new JPanel();
		managerPanel.setLayout(new BorderLayout());

		vizTabbedPane = new JTabbedPane();
		vizTabbedPane.setTabPlacement(JTabbedPane.BOTTOM);

		managerPanel.add( "Center", vizTabbedPane );

	}


	/**
	 * adds a viz panel
	 */
	public void addVizPanel(JPanel vizPanel)
	{
		vizPanelList.add(vizPanel);

		String title = new String("<html><b style=\"color:#990000;\">" + vizPanelList.size() + "</b> "+ vizPanel.getName() + "</html>");

		vizTabbedPane.addTab( title, null, vizPanel, vizPanel.getToolTipText() );

		//mnemonic is the digit of the tab number
		vizTabbedPane.setMnemonicAt(vizPanelList.size()-1, vizPanelList.size()+KeyEvent.VK_0);

		// The tooltip was copied to the tab above, so it is cleared on the panel to avoid showing
		// it twice.
		vizPanel.setToolTipText(null);
	}


	public JPanel getManagerPanel() {
		return managerPanel;
	}


}
