/*
 * Builds the dish screen: a filter and sort bar across the top, the dish list with its count
 * widget on the right, and the current dish's panel in the centre, all taken from the shared data
 * held by the Fennonor instance. The jai flag records whether the top bar is attached, so active
 * and unactive can be called repeatedly without adding or removing it twice. Changing the sort
 * combo sets Plat's sort mode and then re-runs the list filter.
 */
package fennonor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PanelPlat extends JPanel {
    
    /**
     * Owner of the shared data (listPlat, currentPlat) and of panelAlbum, which active()
     * deactivates.
     */
    private Fennonor fennonor;
    protected JButton quand;
    JPanel control;
    /**
     * True while control is a child of this panel; starts true because the constructor adds it.
     */
    boolean jai = true;
    
    public PanelPlat(Fennonor fennonor) {
        this.fennonor = fennonor;
        setLayout(new BorderLayout(5,5));
        setBackground(Fennonor.BRUN);
        add(control = getControlPanel(), BorderLayout.NORTH);
        add(getListPlatPanel(), BorderLayout.EAST);
        add(getPlatPanel(),BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
    }
    
    /**
     * Calls panelAlbum.unactive() before re-attaching the control bar, and re-adds it only when
     * jai says it was removed.
     */
    protected void active() {
        fennonor.panelAlbum.unactive();
        if (!jai) add(control,BorderLayout.NORTH);
        jai = true;
    }
    
    /**
     * Removes the control bar only if it is attached, then marks it detached so active() knows to
     * put it back.
     */
    protected void unactive() {
        if (jai) remove(control);
        jai = false;
    }
    
    /**
     * Shows whatever panel the current dish supplies at construction time; it is not rebuilt here
     * when currentPlat changes.
     */
    private JPanel getPlatPanel() {
        return fennonor.data.currentPlat.getPanel();
    }
    
    /**
     * The dish JList fills the panel and the count widget sits centred below it on the brown
     * background.
     */
    private JPanel getListPlatPanel() {
        JPanel p = new JPanel(new BorderLayout());
        p.add(fennonor.data.listPlat.createJListPlat(),BorderLayout.CENTER);
        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        p1.add(ListPlat.createNbTriPlat());
        p1.setBackground(Fennonor.BRUN);
        p.add(p1,BorderLayout.SOUTH);
        return p;
    }
    
    /**
     * Moves keyboard focus to the dish JList owned by listPlat.
     */
    protected void passFocus() {
        JList l = fennonor.data.listPlat.getJListPlat();
        l.requestFocus();
    }
    
    /**
     * Lays out a two-row grid: column 0 holds the reset button in row 1 only, and each later
     * column puts an italic centred label in row 0 above its widget in row 1.
     */
    private JPanel getControlPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBackground(Fennonor.BRUN);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0,1,0,1);
        c.fill = GridBagConstraints.BOTH;
        // Row 1 for the reset button leaves the cell above it empty, keeping it aligned with the
        // other widgets.
        c.gridx = 0; c.gridy=1;
        JComponent x;
        p.add(x=Plat.getReset(),c);
        x.setToolTipText("Suppression du filtre");
        // Each gridx++ with gridy=0 starts a new column at the label row; gridy=1 then targets the
        // widget under it.
        c.gridx++; c.gridy=0;
        JLabel l; p.add(l=new JLabel("Type",JLabel.CENTER),c);
        l.setFont(l.getFont().deriveFont(Font.ITALIC));
        String tt="Filtrer par type de plat";
        l.setToolTipText("Filtrer par type de plat");
        c.gridy=1;
        p.add(x=Plat.getComboType(),c);
        x.setToolTipText(tt);
        c.gridx++; c.gridy=0;
        p.add(l=new JLabel("Cuisson",JLabel.CENTER),c);
        l.setFont(l.getFont().deriveFont(Font.ITALIC));
        tt="Filtrer par mode de cuisson";
        l.setToolTipText("Filtrer par mode de cuisson");
        c.gridy=1;
        p.add(x=Plat.getComboCuisson(),c);
        x.setToolTipText(tt);
        c.gridx++; c.gridy=0;
        p.add(l=new JLabel("Spécial",JLabel.CENTER),c);
        l.setFont(l.getFont().deriveFont(Font.ITALIC));
        tt="filtrage spécial";
        l.setToolTipText("filtrage spécial");
        c.gridy=1;
        p.add(x=Plat.getComboSpecial(),c);
        x.setToolTipText(tt);
        c.gridx++; c.gridy=0;
        p.add(l=new JLabel("Avec",JLabel.CENTER),c);
        l.setFont(l.getFont().deriveFont(Font.ITALIC));
        tt="Filtrer par un ou plusieurs aliments ou classes d'aliment"+", par nom de plat";
        l.setToolTipText("Filtrer par un ou plusieurs aliments ou classes d'aliment"+", par nom de plat");
        c.gridy=1;
        p.add(x=Plat.getTextAvec(),c);
        x.setToolTipText(tt);
        c.gridx++; c.gridy=0;
        p.add(l=new JLabel("Sans",JLabel.CENTER),c);
        l.setFont(l.getFont().deriveFont(Font.ITALIC));
        tt="Filtrer par absence d'un ou plusieurs aliments ou classes d'aliment";
        l.setToolTipText("Filtrer par absence d'un ou plusieurs aliments ou classes d'aliment");
        c.gridy=1;
        p.add(x=Plat.getTextSans(),c);
        x.setToolTipText(tt);
        c.gridx++; c.gridy=0;
        // A 20-pixel left inset sets the sort column apart from the filter columns; it applies to
        // both its label and combo.
        c.insets = new Insets(0,20,0,1);
        p.add(l=new JLabel("Tri",JLabel.CENTER),c);
        l.setFont(l.getFont().deriveFont(Font.ITALIC));
        tt="Trier les plats";
        l.setToolTipText("Trier les plats");
        c.gridy=1;
        final JComboBox cb;
        p.add(cb=Plat.getComboTri(),c);
        cb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The combo's selected index becomes the sort mode, e.g. choosing the second entry
                // passes 1, then filtre() rebuilds the list in that order.
                int tri=((JComboBox)e.getSource()).getSelectedIndex();
                Plat.setModeTri(tri);
                fennonor.data.listPlat.filtre();
            }
        });
        cb.setToolTipText(tt);
        return p;
    }
    
        /**
         * Shows a fixed French help text in a modal message dialog centred on this panel.
         */
        protected void help() {
        JOptionPane.showMessageDialog(this,
        """
            Vous êtes dans le formulaire de visualisation des mouvements.
            Seuls les mouvements concernés par la période indiquée en haut de l'écran
            sont affichés.
            
            Vous pouvez d'autre part restreindre les mouvements visibles
            grâce au bandeau de contrôle situé au-dessus de la table.
            Le "Filtre" permet d'indiquer un mot, ou partie de mot que le libellé
            du mouvement doit contenir pour être retenu.
            Vous pouvez également vous restreindre à une seule rubrique au moyen
            du menu déroulant tout à droite du bandeau de contrôle.
            
            L'ordre d'affichage peut être contraint, chronologiquement, en fonction
            de l'ordre de saisie, en fonction de la valeur du montant ou encore d'abord
            les mouvements "marqués" puis les autres.
            
            Toutes les cellules de la table peuvent être modifiées.
            Un mouvement sera supprimé si son montant est modifié à zéro.
            
            La somme des mouvements sélectionnés dans la table s'affiche dans la calculette
            tout en bas de l'écran. Ctrl-A permet de sélectionner tous les mouvements
            de la table.
            """);
        
        
    }
}
