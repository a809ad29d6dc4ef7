package fennonor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractCellEditor;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Un composant pour présenter et éditer la valeur d'un petit-déjeuner.
 * <p>
 * Chaque cellule a en valeur interne un <code>Repas</code> ou <em>null</em>.
 * L'affichage montre le nom du premier plat et son nombre de calories ;
 * l'éditeur propose deux boutons radio "Oui ?" / "Non ?" pour poser ou
 * enlever le petit-déjeuner.
 */
public class PetitDejCell 
   extends AbstractCellEditor implements TableCellRenderer, TableCellEditor
{

  private JPanel panel;
  private JLabel cPlat, cCal;

  /**
   * Le contructeur construit le panel d'affichage avec le nom du mets
   * et le nombre de calories.
   */
  PetitDejCell() {
    panel = new JPanel(new GridBagLayout());   GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;    c.gridy = 0;   c.fill = GridBagConstraints.BOTH;
    Fennonor.inPanel(panel, c, cPlat = new JLabel(""), 1, true);
    cPlat.setFont( cPlat.getFont().deriveFont(Font.PLAIN) );
    Fennonor.inPanel(panel, c, cCal = new JLabel(""), 0, 4, true);
    cCal.setFont( cCal.getFont().deriveFont(Font.ITALIC) );
  }

  /**
   * Met à jour les libellés d'affichage avec le petit-déjeuner.
   */
  private void setValue(Repas r) {

    // Labels are cleared for a null or empty Repas because the same panel is reused across rows
    // and would keep the previous cell's text.
    if(r == null || r.getNPlats() == 0) {
      cPlat.setText(""); 
      cCal .setText("");
    } else {
      // Only the first Plat is shown; any others are ignored.
      Plat p = (Plat)r.getPlats().get(0);
      cPlat.setText(p.getNom());
      
      // Rounds to the nearest kcal, so 1999.5 shows as "2000kcal" in red and 0.4 rounds to 0,
      // which leaves the label empty.
      int x = (int)(p.getCalories() + .5);
      cCal .setText( x == 0? "" : x+"kcal" );
      // The colour is set on every call because one label serves every cell, so a red value would
      // otherwise carry over to the next cell.
      cCal .setForeground( x >= 2000 ? Color.red : Color.black );
    }
  }
  //---------------------------------------------------------------------------
  // EXTENSION DE TableCellRenderer                                           -
  //---------------------------------------------------------------------------

  /**
   * Cette methode est appelée par le tableau pour présenter la valeur contenue
   * dans la cellule. Le panel fourni contient le nom du plat et le nombre
   * approximatif de calories, uniquement pour le premier plat du
   * <code>Repas</code> contenu dans la cellule, les autres étant ignorés.
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, 
                                                 int row, int column) {
    // 1. couleurs:
    if (isSelected) {
      // Colours are reapplied on every call because a single panel draws all cells.
      panel.setForeground(table.getSelectionForeground());
      panel.setBackground(table.getSelectionBackground());
    } else {
      panel.setForeground(table.getForeground());
      panel.setBackground(table.getBackground());
    }
    //2. font, celle de la table.
    panel.setFont(table.getFont());

    //3. le data, on prend le premier plat s'il y en a.
    setValue((Repas)value);
    return panel;
  }
  /** Panel d'edition, vrai constructeur retardé. */
  private JPanel editorPanel = null;
  
  /** Bouton radio correspondant à la présence du repas. */
  private JRadioButton dej, non;

  /**
   * Construction du panel d'édition.
   * <p> Deux boutons radio "Oui ?" / "Non ?" indiquent la présence du petit-déjeuner.
   */
  private JPanel getEditorPanel() {
    // Built lazily once; later calls return the same panel, buttons and group.
    if(editorPanel != null) return editorPanel;

    // The group keeps at most one button selected, so "Oui ?" is cleared by selecting "Non ?".
    ButtonGroup bg = new ButtonGroup();

    editorPanel = new JPanel(new GridBagLayout());   GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;   c.insets = new Insets(0,1,0,1);
    Fennonor.inPanel(editorPanel, c, null);

    Fennonor.inPanel(editorPanel, c, new JLabel("Petit d\u00e9j."), 0, 5, true);
    
    JRadioButton b; 
    Fennonor.inPanel(editorPanel, c, b=dej=new JRadioButton("Oui ?"), 0, true);
    bg.add(b);
    Fennonor.inPanel(editorPanel, c, b=non=new JRadioButton("Non ?"), 0, 4, true);
    bg.add(b);

    // The weighted empty cell takes the spare height and keeps the controls against the top edge.
    c.weighty = 100;   Fennonor.inPanel(editorPanel, c, null); // espace d'alignement au bord haut.
    return editorPanel;
  }

  /**
   * Cette methode est appelée par la table pour éditer la valeur de la cellule courante.
   * <p> On positionne les boutons radio depuis la valeur courante de la cellule,
   * sachant que ça peut etre null.
   */
  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected,
                                               int row, int column) {

    // 1. Panel construit une fois pour toute:
      JPanel p = getEditorPanel();

    // 2. Positionnement des radio...
     (value != null ? dej : non).setSelected(true); // deselectionner dej seul est sans effet dans le groupe

    // 3. Lancement du panel editeur pour le data de la cell:
    return p;
  }

  /**
   * Cette methode est appelée par la table pour obtenir la valeur éditée :
   * le petit-déjeuner si "Oui ?" est sélectionné, sinon null.
   */
  public Object getCellEditorValue() {
    // dej exists only after getEditorPanel has run, so this expects the editor component to have
    // been requested first.
    return dej.isSelected()? Repas.getPetitDej() : null;
               
  }

} // PetitDejCell
