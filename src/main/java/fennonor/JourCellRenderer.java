/*
 * Renders a table cell holding a Jour as one reusable panel with three stacked labels: weekday,
 * day text and rounded calories, colored by Fennonor.couleur against Conf.minCalJour and
 * Conf.maxCalJour. For each cell, getTableCellRendererComponent copies the table's selection or
 * normal colors and font onto the panel, then refills the labels from the Jour.
 */
package fennonor;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JourCellRenderer implements TableCellRenderer {

  /**
   * One panel serves every cell, so each call must reset all three labels before the table paints
   * it.
   */
  private JPanel panel = new JPanel(new GridBagLayout());
  private JLabel cJour,cDay,cCal;

  JourCellRenderer() {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.BOTH;
    Fennonor.inPanel(panel,c,cDay = new JLabel(""),1,true);
    Fennonor.inPanel(panel,c,cJour = new JLabel(""),1,true);
    c.insets = new Insets(5,0,0,0);    
    Fennonor.inPanel(panel,c,cCal = new JLabel(""),1,true);
    cCal.setFont(cCal.getFont().deriveFont(Font.ITALIC));
  }

  private void setValue(Jour j) {
    cDay.setText(j.getSemaine());
    cJour.setText(j.getLJour());
    // Adding 0.5 before the int cast rounds non-negative values to the nearest whole number, e.g.
    // 349.6 becomes 350.
    int x = (int) (j.getCalories()+0.5);
    // A total that rounds to zero leaves the label empty rather than showing "0kcal ".
    cCal.setText(x==0 ? "" : new StringBuffer(String.valueOf(x)).append("kcal ").toString());
    cCal.setForeground(Fennonor.couleur(x,Conf.minCalJour,Conf.maxCalJour));
  }

  public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
    if (isSelected) {
      panel.setForeground(table.getSelectionForeground());
      panel.setBackground(table.getSelectionBackground());
    } else {
      panel.setForeground(table.getForeground());
      panel.setBackground(table.getBackground());
    }
    panel.setFont(table.getFont());
    // The cast requires the column to hold only Jour values; anything else throws
    // ClassCastException.
    setValue((Jour)value);
    return panel;
  }

}
