/*
 * A Swing window asks the user for the class and optional unit weight of a food item that is not
 * yet known, on behalf of a dish. The constructor strips trailing '?' and spaces from the item's
 * name, builds the form with getPanel, places the window at the given point and focuses the class
 * combo box. Validating (the Valider button, or Enter in the weight field) writes the entered
 * weight and class into the item and adds it to the application's food list. Cancelling (the
 * Annuler button, Escape, or closing the window) removes the item from the dish instead. Both
 * paths then reset the dish list caches, resume the current dish and dispose of the window.
 */
package fennonor;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/********************************************************************
 *                      Cette classe implemente la boite
 *                      de dialogue permettant de indiquer les
 *                      caracteristiques d'un aliment inconnu
 *******************************************************************/
public class NouvelAliment extends JFrame {

    /**
     * Application object whose data holds the food list, the dish list and the current dish, which
     * are updated on validate or cancel.
     */
    private Fennonor digest;
    private Aliment aliment;
    private Plat plat;
    private Ingredient ingredient;

    /**
     * Created in getPanel and read in valide and in the constructor, so getPanel must run before
     * any of them is used.
     */
    JTextField poids;
    JComboBox classe;

    // Contenu du hint
    private static String HINT_LINE_1 = "Veuillez indiquer la classe de l'aliment";
    private static String HINT_LINE_2 = "ainsi que le poids unitaire si cet aliment";
    private static String HINT_LINE_3 = "peut être utiliser à la pièce";

    /*************************************************************************************************************************
     *                                      CONSTRUCTEUR
     ************************************************************************************************************************/
    NouvelAliment(
        Fennonor fennonor, Plat platParam, Aliment alimentParam, Point position)
    {
        super("Nouvel aliment");

        // Enregistrement des references
        plat     = platParam;
        digest   = fennonor;
        aliment = alimentParam;

        // Suppression eventuelle des '?' et espaces en fin de nom d'aliment
        String name = aliment.getNom();
        // Scans back from the last character past trailing '?' and spaces: "pomme ??" stops at
        // index 4, so substring(0,5) gives "pomme". An empty name, or one made only of such
        // characters, ends at -1 and becomes empty.
        int i = name.length() - 1;
        while (i >= 0 && (name.charAt(i) == '?' || name.charAt(i) == ' '))
            i--;
        name = name.substring(0, i+1);
        // The cleaned name is written back, so the read-only Nom field and anything that later
        // uses the item see it without the markers.
        aliment.setNom(name);
                    
        // Contenu de la fenetre
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getPanel(), BorderLayout.CENTER);

        // Fermer la fenetre revient a annuler
        addWindowListener(new WindowAdapter() {
            // Closing through the window frame removes the item from the dish, exactly as Annuler
            // does.
            public void windowClosing(WindowEvent e) {
                annule();
            }
        });

        // Mise en place
        pack();
        setLocation(position.x, position.y);
        setVisible(true);
        requestFocus();
        // Focus goes to the class choice because the name field is not editable. The request
        // follows setVisible because focus can only be given to a displayed component.
        classe.requestFocusInWindow();
    }

    /*************************************************************************************************************************
      *                                      FABRIQUE LA FENETRE
      ************************************************************************************************************************/

    private JPanel getPanel() {

        // Construction de la fenetre

        Font font = new Font("Times New Roman", Font.ITALIC, 14);
        JLabel label;
        
        // A single constraints object is changed row by row, and gridy is incremented before each
        // new row. Rows 0-2 hold the hints, row 3 the name, row 4 the class, row 5 the weight and
        // row 6 the buttons.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(3, 5, 0, 5);
        c.anchor = GridBagConstraints.CENTER;
        // The hint labels span both the label column and the field column.
        c.gridwidth = 2;
        // Hint
        c.gridx = 0; c.gridy = 0;
        panel.add(label = new JLabel(HINT_LINE_1), c);
        label.setFont(font);
        c.gridy++;
        panel.add(label = new JLabel(HINT_LINE_2), c);
        label.setFont(font);
        c.gridy++;
        panel.add(label = new JLabel(HINT_LINE_3), c);
        label.setFont(font);

        // The label/field pairs use one column each, with left-aligned cells and more space above
        // the first pair.
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(10, 5, 0, 5);
        // le nom de l'ingredient
        c.gridx = 0;
        c.gridy++;
        panel.add(new JLabel("Nom"), c);
        c.gridx++;
        JTextField nomField = new JTextField(aliment.getNom(), 15);
        panel.add(nomField, c);
        nomField.setEditable(false);
        // la classe
        c.insets = new Insets(2, 5, 0, 5);
        c.gridx = 0;
        c.gridy++;
        panel.add(new JLabel("Classe"), c);
        c.gridx++;
        // The selected item of this combo is cast to String in valide.
        panel.add(classe = Aliment.getComboClasse(), c);
        classe.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // Escape cancels here. Enter is handled only in the weight field.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    annule();
            }
        });
        // le poids unitaire eventuel
        c.gridx = 0;
        c.gridy++;
        panel.add(new JLabel("Poids unitaire"), c);
        c.gridx++;
        // Prefilled with the weight followed by "g" when it is nonzero, so 120 shows as "120g". A
        // zero weight leaves the field empty.
        panel.add(
            poids = new JTextField(
                    (aliment.getPoids() != 0) ? aliment.getPoids() +"g" : "", 15), c);
        poids.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    annule();
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    valide();
            }
        });
        // les boutons
        c.anchor = GridBagConstraints.CENTER;
        // The buttons sit in their own panel, centred in the field column of the last row.
        JPanel panelBout = new JPanel();
        JButton bout;
        panelBout.add(bout = new JButton("Valider"));
        bout.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent e){
                valide();
            }
        });
        panelBout.add(bout = new JButton("Annuler"));
        bout.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent e){
                annule();
            }
        });
        c.gridx = 1;
        c.gridy++;
        panel.add(panelBout, c);

        return panel;
    }

    /*************************************************************************************************************************
      *                                      ACTION ANNULE
      ************************************************************************************************************************/
     final void annule() {
        
        // Suppression de l'aliment dans la liste du plat
        plat.supprimeIng(aliment);
        // The caches are reset and the current dish resumed after the removal, so later reads
        // reflect the change.
        digest.data.listPlat.resetCaches();
        digest.data.currentPlat.resume();

        // on ferme la fenetre
        dispose();
     }

    /*************************************************************************************************************************
      *                                      ACTION VALIDE
      ************************************************************************************************************************/
     final void valide() {
        
        // Enregistrement de l'aliment avec les informations saisies
        aliment.setPoids(poids.getText().trim());
        aliment.setClasse((String)classe.getSelectedItem());
        // Only validation adds the item to the known food list. Cancelling never adds it.
        digest.data.listAliment.add(aliment);
        digest.data.listPlat.resetCaches();
        digest.data.currentPlat.resume();


        // on ferme la fenetre
        dispose();
     }
}
