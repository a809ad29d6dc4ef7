/*
 * Draws and edits one meal cell of an outer table as a panel. The panel holds a guest count, a
 * guest list, an inner table of dish names whose model is the Repas itself, and a row of rounded
 * nutrition figures. Renderer and editor share this one panel, which setValue refills on each
 * call, and both keep the Repas as memoRepas; getCellEditorValue later writes the two text fields
 * back into it. When an edit of a dish cell stops, proposition pops up matching dish names. Static
 * fields keep the last clicked inner table and cell so the static setPlat can write a dish picked
 * elsewhere into it.
 */
package fennonor;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class RepasCell extends AbstractCellEditor
    implements TableCellRenderer, TableCellEditor {

    /**
     * Nutrition labels filled by setValue with values rounded to whole numbers.
     */
    private JLabel jCal;
    private JLabel jPro;
    private JLabel jGlu;
    private JLabel jLip;

    /**
     * Inner dish table; setValue installs the current Repas as its model, so edits go straight
     * into the meal.
     */
    JTable jTable;
    JTextField jN;
    JTextField jInv;

    private JTextField textField;
    private DefaultCellEditor dce;

    /**
     * Idle look uses the default panel background, startEditing switches to white, and selC marks
     * the field being edited.
     */
    Color color = new JPanel().getBackground();
    Color backC = Color.white;
    Color selC;

    private JPanel panel;

    public RepasCell() {

	panel = new JPanel();
	panel.setBackground(color);
	panel.setLayout(new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = 0;
	c.insets = new Insets(1, 2, 0, 2);
	c.fill = GridBagConstraints.HORIZONTAL;
	// The weights 3 and 100 give the guest list nearly all extra width, and weighty 1000 against 1
	// below gives the dish table nearly all extra height.
	c.weightx = 3;
	Fennonor.inPanel(panel, c, jN = new JTextField(), 2, false);
	jN.setBackground(panel.getBackground());
	jN.setFont(jN.getFont().deriveFont(Font.BOLD));
	jN.setToolTipText("Nombre de personnes");
	jN.addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
		    // Marking the cell as edited makes stopCellEditing commit; the clicked field is
		    // highlighted while the other field and the dish selection fall back to white.
		    tableEditing = true;
		    jTable.setSelectionBackground(backC);
		    jInv.setBackground(backC);
		    ((JComponent)e.getSource()).setBackground(selC);
		}
	    });
	JLabel l;
	Fennonor.inPanel(panel, c, l = new JLabel(" pers "), 0, false);
	l.setBackground(panel.getBackground());
	l.setFont(jN.getFont());
	c.weightx = 100;
	Fennonor.inPanel(panel, c, jInv = new JTextField(), 2, true);
	jInv.setBackground(panel.getBackground());
	jInv.setToolTipText("Liste des invités (séparés par des virgules)");
	jInv.setFont(jInv.getFont().deriveFont(Font.ITALIC));
	jInv.addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
		    tableEditing = true;
		    jTable.setSelectionBackground(backC);
		    jN.setBackground(backC);
		    ((JComponent)e.getSource()).setBackground(selC);
		}
	    });
	c.insets = new Insets(3, 2, 0, 2);
	c.weighty = 1000;
	Fennonor.inPanel(panel, c, jTable = new JTable(), 2, 3, true);

	textField = new JTextField();
	textField.setToolTipText("Liste des plats. Double-cliquez sur une case vide pour une sélection via la liste");
	textField.addKeyListener(new KeyAdapter() {
		public void keyReleased(KeyEvent e) {
		    // Saved on each keystroke because once editing stops the table no longer reports an
		    // editing cell, yet the popup actions still need the cell typed in.
		    popRow = jTable.getEditingRow();
		    popCol = jTable.getEditingColumn();
		}
	    });
	jTable.addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
		    startEditing();
		}
		public void mouseReleased(MouseEvent e) {
		    // Remembered in the static fields so setPlat can later target this table and cell.
		    cJTable = (JTable)e.getSource();
		    row = cJTable.getSelectedRow();
		    col = cJTable.getSelectedColumn();
		    if (e.getClickCount() == 2) {
			tableEditing = true;
			try {
			    // If the component under the click is not a JTextField (or is null), the cast or
			    // getText throws and the catch just stops editing.
			    JTextField o = (JTextField)((JTable)e.getSource()).getComponentAt(e.getPoint());
			    showOrSelectPlat(o.getText());
			}
			catch (Exception e1) {
			    stopCellEditing();
			}
		    }
		    else
			tableEditing = false;
		}
	    });
	jTable.addKeyListener(new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
		    int x = e.getKeyCode();
		    if (x == KeyEvent.VK_DELETE) {
			int[] r = jTable.getSelectedRows();
			// Each selected dish cell is emptied, then the model is told its data changed so the
			// table repaints.
			for (int i = r.length - 1; i >= 0; i--)
			    jTable.getModel().setValueAt("", r[i], 0);
			memoRepas.fireTableDataChanged();
			return;
		    }
		}
	    });
	jTable.setToolTipText("Liste des plats. Double-cliquez sur une case vide pour une sélection via la liste");
	// Taken from the dish list so highlighted fields match its selection colour.
	selC = Fennonor.instance.data.listPlat.getJListPlat().getSelectionBackground();
	jTable.setSurrendersFocusOnKeystroke(true);
	// Commits a half-typed dish when focus leaves the table.
	jTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	c.insets = new Insets(0, 2, 0, 2);
	c.weighty = 1;
	Fennonor.inPanel(panel, c, createEval(), 0, 4, true);

	jInv.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	jN.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	jTable.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	jTable.setBackground(panel.getBackground());
	jTable.setGridColor(jTable.getBackground());
    }

    protected JPopupMenu pop = null;
    int popRow, popCol; // case en cours d'édition lors de la dernière frappe

    /**
     * Example: "tarte" becomes "T" + tolower("arte"); if at most one dish matches nothing is
     * shown, otherwise up to 30 sorted names are listed, and with 45 matches a 31st item "..." is
     * added that clears the cell.
     */
    protected void proposition(String s, Point p) {
	if (s.length() == 0)
	    return;
	s = Character.toUpperCase(s.charAt(0)) +
	    CurrentPlat.tolower(s.substring(1));
	Plat[] a = Fennonor.instance.data.listPlat.matchPlat(s);
	Arrays.sort(a, Plat.getComparator(0));
	if (a.length <= 1)
	    return;
	pop = new JPopupMenu();
	int max = Math.min(a.length, 30);
	for (int i = 0; i < max; i++) {
	    String n = a[i].getNom();
	    JMenuItem mi = new JMenuItem(n);
	    pop.add(mi);
	    mi.addActionListener(new AbstractAction(n) {
		    public void actionPerformed(ActionEvent e) {
			jTable.getModel().setValueAt(e.getActionCommand(), popRow, popCol);
		    }
		});
	}
	if (a.length > max) {
	    JMenuItem mi = new JMenuItem("...");
            pop.add(mi);
	    mi.addActionListener(new AbstractAction("...") {
		    public void actionPerformed(ActionEvent e) {
			jTable.getModel().setValueAt("", popRow, popCol);
		    }
		});
	}
	// The point is the editor component's location inside jTable, so the popup opens just below
	// and right of the edited cell.
	pop.show(jTable, p.x + 20, p.y + 10);
    }

    private JPanel createEval() {
	JPanel p = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
	JLabel l;
	p.add(l = jCal = new JLabel());
	l.setFont(l.getFont().deriveFont(Font.ITALIC));
	// Blank labels act as spacers between the four figures; all figures share jCal's italic font.
	p.add(new JLabel("        "));
	p.add(l = jPro = new JLabel());
	l.setFont(jCal.getFont());
	p.add(new JLabel());
	p.add(l = jGlu = new JLabel());
	l.setFont(jCal.getFont());
	p.add(new JLabel());
	p.add(l = jLip = new JLabel());
	l.setFont(jCal.getFont());
	return p;
    }

    final void showOrSelectPlat(String s) {
	// A known dish is displayed; an unknown or empty name switches to the dish tab so one can be
	// picked from the list.
	Plat p = Fennonor.instance.data.listPlat.findPlat(s);
	if (p != null)
	    CurrentPlat.showPlat(p);
	else
	    Fennonor.instance.tabbedPane.setSelectedIndex(Fennonor.PLAT);
    }

    protected void setValue(Repas r) {

	jN.setText(""+r.getN());
	jInv.setText(r.getStringPers());
	// Adding .5 before truncating rounds to nearest: 649.6 kcal shows as 650, 649.4 as 649; the
	// colour depends on where the value sits between the configured meal bounds.
	int x = (int)(r.getCalories() + .5);
	jCal.setText(x+"kcal ");
	jCal.setForeground(Fennonor.couleur(x, Conf.minCalRepas, Conf.maxCalRepas));
	x = (int)(r.getProtides() + .5);
	jPro.setText(x+ "% prot.");
	x = (int)(r.getGlucides() + .5);
	jGlu.setText(x+"% gluc.");
	x = (int)(r.getLipides() + .5);
	jLip.setText(x+"% lip.");
	if (r != null) {
	    jTable.setModel(r);
	    if (dce == null) { // un seul editeur : chacun s'inscrit aupres de textField
		dce = new DefaultCellEditor(textField);
		dce.addCellEditorListener(new CellEditorListener() {
		    public void editingCanceled(ChangeEvent e) {}
		    public void editingStopped(ChangeEvent e) {
			DefaultCellEditor dce = (DefaultCellEditor)e.getSource();
			String value = (String)dce.getCellEditorValue();
			// Each stopped dish edit offers completions for the text just entered.
			proposition(value, dce.getComponent().getLocation());
		    }
		}
		);
	    }
	    jTable.getColumnModel().getColumn(0).setCellEditor(dce);
	    jTable.getColumnModel().getColumn(0).setCellRenderer(new MyRenderer(Font.PLAIN, SwingConstants.LEFT));
	    jTable.getColumnModel().getColumn(0).setMinWidth(240);
	}
    }

    /**
     * Returns false when no inner table has been clicked yet. Outside editing the name is written
     * straight into the model; during editing it goes through the cell editor so the editor and
     * model stay in step, then the last row is selected.
     */
    protected static boolean setPlat(String s) {
	if (cJTable != null) {
	    if (! tableEditing)
		cJTable.getModel().setValueAt(s, row, col);
	    else {
		TableCellEditor r = cJTable.getCellEditor(row, col);
		JTextField t = (JTextField)cJTable.prepareEditor(r, row, col);
		t.setText(s);
		r.stopCellEditing();
		tableEditing = false;
		int n = cJTable.getModel().getRowCount() - 1;
		cJTable.setRowSelectionInterval(n, n);
	    }
	    return true;
	}
	return false;
    }

    /**
     * Shared by every instance: the last clicked inner table, its selected cell, and whether an
     * edit should be committed.
     */
    static boolean tableEditing = false;
    static int row = -1;
    static int col = -1;
    static JTable cJTable = null;

    /**
     * Last Repas handed to the renderer or editor; getCellEditorValue and the Delete key act on
     * it.
     */
    Repas memoRepas;

    static int memoRow, memoCol;

    public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int row, int col) {

	Repas r = (Repas)value;
	// An empty slot gets a new meal for the date at that menu position, stored in the outer table
	// before editing starts.
	if (r == null) {
	    r = Repas.nouveauRepas(Fennonor.instance.data.menu.getDate(row, col));
            jTable.setValueAt(r, row, col);
	}
	memoRow = row;
	memoCol = col;
	memoRepas = r;
	setValue(r);
	startEditing();
	return panel;
    }

    public boolean stopCellEditing() {
	// Compares trimmed text with the stored meal, so " 4 " against a count of 4 is no change.
	boolean modif = ! jInv.getText().trim().equals(memoRepas.getStringPers()) || 
	    ! jN.getText().trim().equals(""+memoRepas.getN());
	if (modif)
	    tableEditing = true;
	if (tableEditing)
	    return super.stopCellEditing();
	// With nothing changed and no inner edit, true is returned without firing the stop event, so
	// the outer table does not read back a value.
	return true;
    }

    final void startEditing() {
	jInv.setBorder(BorderFactory.createEtchedBorder());
	jN.setBorder(BorderFactory.createEtchedBorder());
	jTable.setBorder(BorderFactory.createEtchedBorder());
	jTable.setBackground(backC);
	jTable.setSelectionBackground(selC);
	jN.setBackground(backC);
	jInv.setBackground(backC);
	jTable.setGridColor(backC);
    }

    public Object getCellEditorValue() {
	// The outer table calls this after a committed stop; the meal is updated in place and its
	// dishes are sorted before being returned.
	memoRepas.setListPers(jInv.getText());
	memoRepas.setN(jN.getText());
	memoRepas.triPlat();
	return memoRepas;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, 
						   int column) {
	if (value == null)
	    return new JPanel();
	Repas r = (Repas)value;
	memoRepas = r;
	setValue(r);
	return panel;
    }
}
