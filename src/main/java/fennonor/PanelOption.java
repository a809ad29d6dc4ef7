/*
 * Builds the preferences screen, which edits the static settings held in Conf and also offers a
 * standalone energy-needs calculator. A single instance is created lazily by montre and kept
 * afterwards. Each call to montre reloads the fields from Conf through initValeurs, so edits that
 * were never validated are dropped. Valider checks the fields and copies them back into Conf, then
 * asks the application object to adjust the menu period, recompute the menu summary and sort the
 * shopping list. The right-hand list lets the user drag shopping categories to reorder
 * Conf.ordreClasse in place. The lower panel recomputes weight, calorie and body-mass figures on
 * each keystroke without touching Conf.
 */
package fennonor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Preferences. La panneau n'est jamais detruit
 */
public final class PanelOption extends JPanel {
    /**
     * Editable limit fields: initValeurs fills each min/max pair from the matching Conf value, and
     * valider writes it back as a non-negative int.
     */
    private JTextField minViande;
    private JTextField maxViande;
    private JTextField minPoisson;
    private JTextField maxPoisson;
    private JTextField minFeculent;
    private JTextField maxFeculent;
    private JTextField minLegume;
    private JTextField maxLegume;
    private JTextField minOeuf;
    private JTextField maxOeuf;
    private JTextField minProtide;
    private JTextField maxProtide;
    private JTextField minGlucide;
    private JTextField maxGlucide;
    private JTextField minLipide;
    private JTextField maxLipide;
    private JTextField minCalRepas;
    private JTextField maxCalRepas;
    private JTextField minCalJour;
    private JTextField maxCalJour;
    /**
     * Dish names checked against the dish list on validation and replaced by the name the found
     * dish returns.
     */
    private JTextField petitDej;
    private JTextField dessert;
    private JTextField nbJourMenu;
    /**
     * Comma-separated food names; getAliment rewrites the text as the known names joined by a
     * comma and a space.
     */
    private JTextField excluCourse;
    private JTextField poidsMinCourse;
    /**
     * Index of the first day of the menu period, stored as Conf.jourSemaine.
     */
    private JComboBox  jourSemaine;
    /**
     * Shows Conf.getListClasse(); a mouse press and release on it drive moveClasse.
     */
    JList listClasse;
    protected Fennonor digest;                            //racine d'appli
    /**
     * Background copied from the current dish panel at construction and applied to the config,
     * button and calculator sub-panels.
     */
    private Color C; //JPanel.getBackground();

    /**
     * Panneau de preferences de l'application
     */
    protected PanelOption(Fennonor d) {
        // digest must be assigned first, because C is read through digest.data.currentPlat, so the
        // current dish must already exist when the panel is built.
        digest = d;
        C = digest.data.currentPlat.getPanel().getBackground();
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel p = new JPanel(new BorderLayout(5, 5));
        p.setBackground(Fennonor.BRUN);
        JPanel haut = new JPanel(new BorderLayout());
        // Top block: the limit fields with the three action buttons under them.
        haut.add(getPanelConfig(), BorderLayout.CENTER);
        haut.add(getControl(), BorderLayout.SOUTH);
        haut.setBorder(BorderFactory.createEtchedBorder());
        p.add(haut, BorderLayout.CENTER);
        JPanel bas = new JPanel(new BorderLayout(5, 5));
        bas.setBackground(Fennonor.BRUN);
        // Bottom block: the calculator above the save and quit buttons.
        bas.add(getCalculBesoin(), BorderLayout.CENTER);
        bas.add(getControlBas(), BorderLayout.SOUTH);
        p.add(bas, BorderLayout.SOUTH);
        JPanel droite = new JPanel(new BorderLayout(5, 5));
        droite.setBackground(Fennonor.BRUN);
        JLabel l;
        droite.add(l = new JLabel("Ordre des courses"), BorderLayout.NORTH);
        l.setToolTipText("Glissez-d\u00e9placer les rubriques en fonction de " +
            "l'ordre de vos courses");
        l.setFont(l.getFont().deriveFont(Font.ITALIC, 14f));

        // The drag-reorder category list sits under its label on the right.
        droite.add(getPanelClasse(), BorderLayout.CENTER);
        setBackground(Fennonor.BRUN);
        setLayout(new BorderLayout(5, 5));
        add(p, BorderLayout.CENTER);
        add(droite, BorderLayout.EAST);
        // Must come after getPanelConfig has created every text field and the day combo, since
        // initValeurs calls setText on them.
        initValeurs();
    }

    /**
     * Shared instance, kept once built.
     */
    private static PanelOption pref = null;

    /**
     * Returns the shared panel, building it with d on first use; later calls ignore d. initValeurs
     * runs on every call, even right after construction, so the shown values mirror Conf each time
     * the panel is displayed.
     */
    static JPanel montre(Fennonor d) {
        if (pref == null) {
            pref = new PanelOption(d);
        }
        pref.initValeurs();
        return pref;
    }

    /**
     * Copies each Conf value into its field and resets the text colour to black, clearing red
     * error marks and blue default marks left by getInt, getAliment or defaut.
     */
    protected void initValeurs() {
        minViande.setText(new StringBuffer(String.valueOf(Conf.minViande)).toString());
        minViande.setForeground(Color.black);
        maxViande.setText(new StringBuffer(String.valueOf(Conf.maxViande)).toString());
        maxViande.setForeground(Color.black);
        minPoisson.setText(new StringBuffer(String.valueOf(Conf.minPoisson)).toString());
        minPoisson.setForeground(Color.black);
        maxPoisson.setText(new StringBuffer(String.valueOf(Conf.maxPoisson)).toString());
        maxPoisson.setForeground(Color.black);
        minFeculent.setText(new StringBuffer(String.valueOf(Conf.minFeculent)).toString());
        minFeculent.setForeground(Color.black);
        maxFeculent.setText(new StringBuffer(String.valueOf(Conf.maxFeculent)).toString());
        maxFeculent.setForeground(Color.black);
        minLegume.setText(new StringBuffer(String.valueOf(Conf.minLegume)).toString());
        minLegume.setForeground(Color.black);
        maxLegume.setText(new StringBuffer(String.valueOf(Conf.maxLegume)).toString());
        maxLegume.setForeground(Color.black);
        minOeuf.setText(new StringBuffer(String.valueOf(Conf.minOeuf)).toString());
        minOeuf.setForeground(Color.black);
        maxOeuf.setText(new StringBuffer(String.valueOf(Conf.maxOeuf)).toString());
        maxOeuf.setForeground(Color.black);
        minProtide.setText(new StringBuffer(String.valueOf(Conf.minProtide)).toString());
        minProtide.setForeground(Color.black);
        maxProtide.setText(new StringBuffer(String.valueOf(Conf.maxProtide)).toString());
        maxProtide.setForeground(Color.black);
        minGlucide.setText(new StringBuffer(String.valueOf(Conf.minGlucide)).toString());
        minGlucide.setForeground(Color.black);
        maxGlucide.setText(new StringBuffer(String.valueOf(Conf.maxGlucide)).toString());
        maxGlucide.setForeground(Color.black);
        minLipide.setText(new StringBuffer(String.valueOf(Conf.minLipide)).toString());
        minLipide.setForeground(Color.black);
        maxLipide.setText(new StringBuffer(String.valueOf(Conf.maxLipide)).toString());
        maxLipide.setForeground(Color.black);
        minCalRepas.setText(new StringBuffer(String.valueOf(Conf.minCalRepas)).toString());
        minCalRepas.setForeground(Color.black);
        maxCalRepas.setText(new StringBuffer(String.valueOf(Conf.maxCalRepas)).toString());
        maxCalRepas.setForeground(Color.black);
        minCalJour.setText(new StringBuffer(String.valueOf(Conf.minCalJour)).toString());
        minCalJour.setForeground(Color.black);
        maxCalJour.setText(new StringBuffer(String.valueOf(Conf.maxCalJour)).toString());
        maxCalJour.setForeground(Color.black);
        petitDej.setText(Conf.petitDej);
        petitDej.setForeground(Color.black);
        dessert.setText(Conf.dessert);
        dessert.setForeground(Color.black);
        nbJourMenu.setText(new StringBuffer(String.valueOf(Conf.nbJourMenu)).toString());
        nbJourMenu.setForeground(Color.black);

        excluCourse.setText(Conf.excluCourse);
        excluCourse.setForeground(Color.black);

        poidsMinCourse.setText(new StringBuffer(String.valueOf(Conf.poidsMinCourse)).toString());
        poidsMinCourse.setForeground(Color.black);
        // JComboBox rejects an index outside its items, so Conf.jourSemaine must be a valid index
        // into Jour.SEMAINE here.
        jourSemaine.setSelectedIndex(Conf.jourSemaine);
        jourSemaine.setForeground(Color.black);

        Conf.fireDataChanged();
    }

    /**
     * Valeur entiere positive du JTextField t, sinon afficher le champ en rouge et
     * emmettre un avertissement
     */
    private int getInt(JTextField t) throws Exception {
        try {
            t.setForeground(Color.black);
            int x = Integer.parseInt(t.getText().trim());
            if (x < 0) throw new Exception();
            return x;
        } catch (Exception e) {
            t.setForeground(Color.red);
            JOptionPane.showMessageDialog(this, "La valeur du champ en rouge\nn'est pas valide !");
            throw new Exception();
        }
    }

    /**
     * Splits s on commas, trims each token and looks it up in the food list, then joins the names
     * the found foods return. Only excluCourse is recoloured, whatever string is passed. An empty
     * s yields no tokens and returns an empty string. A single unknown name turns the field red,
     * shows a dialog and throws before anything is returned. Example: "a ,b" becomes the tokens
     * "a" and "b", and the two stored names are joined with ", ".
     */
    private String getAliment(String s) throws Exception {
        StringBuffer res = new StringBuffer();
        excluCourse.setForeground(Color.black);
        java.util.StringTokenizer st = new java.util.StringTokenizer(s, ",");
        while (st.hasMoreTokens()) {
            String t = st.nextToken().trim();
            Aliment a = digest.data.listAliment.getAliment(t);
            if (a == null) {
                excluCourse.setForeground(Color.red);
                JOptionPane.showMessageDialog(this, "Un des aliments est inconnu !");
                throw new Exception();
            }
            // The separator goes only between names, so there is never a leading or trailing
            // comma.
            if (res.length() != 0) res.append(", ");
            res.append(a.getNom());
        }
        return res.toString();
    }

    /**
     * Writes the fields into Conf in a fixed order. The first field that fails getInt, a dish
     * lookup or getAliment ends the sequence through the exception. Settings earlier in the order
     * then already hold their new values, while later ones keep their old values. The failing step
     * has already shown its own dialog, so the catch does nothing more.
     */
    private void valider() {
        try {

            // The combo cannot hold invalid input, so its index is stored first without a check.
            Conf.jourSemaine = jourSemaine.getSelectedIndex();
            Conf.minViande = getInt(minViande);
            Conf.maxViande = getInt(maxViande);
            Conf.minPoisson = getInt(minPoisson);
            Conf.maxPoisson = getInt(maxPoisson);
            Conf.minFeculent = getInt(minFeculent);
            Conf.maxFeculent = getInt(maxFeculent);
            Conf.minLegume = getInt(minLegume);
            Conf.maxLegume = getInt(maxLegume);
            Conf.minOeuf = getInt(minOeuf);
            Conf.maxOeuf = getInt(maxOeuf);
            Conf.minProtide = getInt(minProtide);
            Conf.maxProtide = getInt(maxProtide);
            Conf.minGlucide = getInt(minGlucide);
            Conf.maxGlucide = getInt(maxGlucide);
            Conf.minLipide = getInt(minLipide);
            Conf.maxLipide = getInt(maxLipide);
            Conf.minCalRepas = getInt(minCalRepas);
            Conf.maxCalRepas = getInt(maxCalRepas);
            Conf.minCalJour = getInt(minCalJour);
            Conf.maxCalJour = getInt(maxCalJour);
            Conf.nbJourMenu = getInt(nbJourMenu);
            Conf.poidsMinCourse = getInt(poidsMinCourse);

            // Clears an earlier red mark before the lookup.
            petitDej.setForeground(Color.black);
            String s = petitDej.getText().trim();
            Plat p = digest.data.listPlat.findPlat(s);
            if (p == null) {
                petitDej.setForeground(Color.red);
                JOptionPane.showMessageDialog(this, "Le plat rep\u00e9r\u00e9 en rouge est inconnu !");
                throw new Exception();
            }
            // Stores and shows the name held by the found dish rather than the typed text.
            Conf.petitDej = p.getNom();
            petitDej.setText(Conf.petitDej);

            dessert.setForeground(Color.black);
            s = dessert.getText().trim();
            p = digest.data.listPlat.findPlat(s);
            if (p == null) {
                dessert.setForeground(Color.red);
                JOptionPane.showMessageDialog(this, "Le plat rep\u00e9r\u00e9 en rouge est inconnu !");
                throw new Exception();
            }
            Conf.dessert = p.getNom();
            dessert.setText(Conf.dessert);

            // This is the last step, so an unknown food here comes after every other setting has
            // been stored.
            Conf.excluCourse = getAliment(excluCourse.getText().trim());
       } catch (Exception e) {
        }
        // adjustPeriode receives the jourSemaine and nbJourMenu values now in Conf. The menu
        // summary and the shopping list sort are then run in that order.
        digest.setSaveMode(Fennonor.MODIF);
        digest.panelMenu.adjustPeriode(Conf.jourSemaine, Conf.nbJourMenu);
        digest.data.menu.resume();
        digest.data.listCourse.trier();
    }

    /**
     * Any answer other than yes, including closing the dialog, keeps the edits on screen; yes
     * reloads every field from Conf.
     */
    private void reset() {
        if (JOptionPane.showConfirmDialog(this,
            "Voulez-vous r\u00e9ellement annuler\n" +
            "vos modifications ?", "", JOptionPane.YES_NO_OPTION
        ) != JOptionPane.YES_OPTION) return;
        initValeurs();
    }

    /**
     * Fills the fields with the Conf default constants and marks them blue. These values reach
     * Conf only when the user validates, except the category order, which is replaced at once.
     */
    private void defaut() {
        minViande.setText(new StringBuffer(String.valueOf(Conf.MINVIANDE)).toString());
        minViande.setForeground(Color.blue);
        maxViande.setText(new StringBuffer(String.valueOf(Conf.MAXVIANDE)).toString());
        maxViande.setForeground(Color.blue);
        minPoisson.setText(new StringBuffer(String.valueOf(Conf.MINPOISSON)).toString());
        minPoisson.setForeground(Color.blue);
        maxPoisson.setText(new StringBuffer(String.valueOf(Conf.MAXPOISSON)).toString());
        maxPoisson.setForeground(Color.blue);
        minFeculent.setText(new StringBuffer(String.valueOf(Conf.MINFECULENT)).toString());
        minFeculent.setForeground(Color.blue);
        maxFeculent.setText(new StringBuffer(String.valueOf(Conf.MAXFECULENT)).toString());
        maxFeculent.setForeground(Color.blue);
        minLegume.setText(new StringBuffer(String.valueOf(Conf.MINLEGUME)).toString());
        minLegume.setForeground(Color.blue);
        maxLegume.setText(new StringBuffer(String.valueOf(Conf.MAXLEGUME)).toString());
        maxLegume.setForeground(Color.blue);
        minOeuf.setText(new StringBuffer(String.valueOf(Conf.MINOEUF)).toString());
        minOeuf.setForeground(Color.blue);
        maxOeuf.setText(new StringBuffer(String.valueOf(Conf.MAXOEUF)).toString());
        maxOeuf.setForeground(Color.blue);
        minProtide.setText(new StringBuffer(String.valueOf(Conf.MINPROTIDE)).toString());
        minProtide.setForeground(Color.blue);
        maxProtide.setText(new StringBuffer(String.valueOf(Conf.MAXPROTIDE)).toString());
        maxProtide.setForeground(Color.blue);
        minGlucide.setText(new StringBuffer(String.valueOf(Conf.MINGLUCIDE)).toString());
        minGlucide.setForeground(Color.blue);
        maxGlucide.setText(new StringBuffer(String.valueOf(Conf.MAXGLUCIDE)).toString());
        maxGlucide.setForeground(Color.blue);
        minLipide.setText(new StringBuffer(String.valueOf(Conf.MINLIPIDE)).toString());
        minLipide.setForeground(Color.blue);
        maxLipide.setText(new StringBuffer(String.valueOf(Conf.MAXLIPIDE)).toString());
        maxLipide.setForeground(Color.blue);
        minCalRepas.setText(new StringBuffer(String.valueOf(Conf.MINCALREPAS)).toString());
        minCalRepas.setForeground(Color.blue);
        maxCalRepas.setText(new StringBuffer(String.valueOf(Conf.MAXCALREPAS)).toString());
        maxCalRepas.setForeground(Color.blue);
        minCalJour.setText(new StringBuffer(String.valueOf(Conf.MINCALJOUR)).toString());
        minCalJour.setForeground(Color.blue);
        maxCalJour.setText(new StringBuffer(String.valueOf(Conf.MAXCALJOUR)).toString());
        maxCalJour.setForeground(Color.blue);
        petitDej.setText(Conf.PETITDEJ);
        petitDej.setForeground(Color.blue);
        dessert.setText(Conf.DESSERT);
        dessert.setForeground(Color.blue);
        nbJourMenu.setText(new StringBuffer(String.valueOf(Conf.NBJOURMENU)).toString());
        nbJourMenu.setForeground(Color.blue);
        excluCourse.setText(Conf.EXCLUCOURSE);
        excluCourse.setForeground(Color.blue);
        poidsMinCourse.setText(new StringBuffer(String.valueOf(Conf.POIDSMINCOURSE)).toString());
        poidsMinCourse.setForeground(Color.blue);
        jourSemaine.setSelectedIndex(Conf.JOURSEMAINE);
        jourSemaine.setForeground(Color.blue);

        // The clone is needed because moveClasse edits Conf.ordreClasse in place; sharing the
        // ORDRECLASSE array would let later drags change the defaults too.
        Conf.ordreClasse = Conf.ORDRECLASSE.clone();
        Conf.fireDataChanged();
    }

    /**
     * Button row under the limits: the three buttons forward to defaut, valider and reset.
     */
    private JPanel getControl() {
        JPanel p = new JPanel();
        p.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
        Insets in = new Insets(2, 2, 2, 2);
        p.setBackground(C);

        JButton b = new JButton("Valeurs conseill\u00e9es ?");
        b.setMargin(in);
        b.setToolTipText("Afficher les valeurs recommand\u00e9es");
        b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            defaut();
        }});
        p.add(b);

        b = new JButton("Valider");
        b.setMargin(in);
        b.setToolTipText("Valider les modifications");
        b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            valider();
        }});
        p.add(b);

        b = new JButton("Annuler");
        b.setMargin(in);
        b.setToolTipText("Annuler les modifications");
        b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            reset();
        }});
        p.add(b);

        return p;
    }
    /**
     * Buttons under the calculator that call the application object directly to quit without
     * saving, save, or show the about box. None of them runs valider, so field edits that were not
     * validated are not part of a save.
     */
    private JPanel getControlBas() {
        JPanel p = new JPanel();
        p.setBackground(Fennonor.BRUN);
        Insets in = new Insets(2, 2, 2, 2);
        JButton b = new JButton("Quitter Fennonor sans sauvegarder");
        b.setMargin(in);
        b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            digest.quitteSansSauvegarder();
        }});
        p.add(b);
        b = new JButton("Sauvegarder sans quitter");
        b.setMargin(in);
        b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            digest.save();
        }});
        p.add(b);
        b = new JButton("A propos");
        b.setMargin(in);
        b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            digest.aPropos();
        }});
        p.add(b);
        return p;
    }

    /**
     * The list is built once from Conf.getListClasse(), with the visible row count equal to
     * Conf.ordreClasse.length. A press records the text of the selected entry. The release passes
     * the row selected at that moment to moveClasse as the new rank.
     */
    private JPanel getPanelClasse() {
        JPanel p = new JPanel(new BorderLayout());

        p.add(new JScrollPane(listClasse = new JList(Conf.getListClasse())), BorderLayout.CENTER);
        listClasse.setVisibleRowCount(Conf.ordreClasse.length);
        listClasse.setFixedCellWidth(150);
        listClasse.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            classeSource = (String) listClasse.getSelectedValue();
        }
        public void mouseReleased(MouseEvent e) {
            moveClasse(listClasse.getSelectedIndex());
        }});
        return p;
    }

    /**
     * Text of the entry grabbed on mouse press; moveClasse trims it to the category name.
     */
    String classeSource = null;

    // deplace la rubrique classeSource au rang target en decalant les rubriques intermediaires
    final void moveClasse(int target) {
        // Drops everything up to and including the first space; with no space indexOf gives -1 and
        // the full text is kept. The remaining text must equal an entry of Aliment.CLASSE for the
        // search loop to stop.
        int j = classeSource.indexOf(' ');
        classeSource = classeSource.substring(j+1);
        int pos;
        for (pos = 0; !Aliment.CLASSE[pos].equals(classeSource); pos++);
        // Conf.ordreClasse maps each category index to its rank, so atarget is the current rank of
        // the dragged category.
        int atarget = Conf.ordreClasse[pos];
        // Dropping an entry on its own rank changes nothing and does not mark the data modified.
        if (atarget == target) return;
        // Moving to a later rank: the ranks between the old and the new position each drop by one
        // to close the gap. Example with ranks 0..4, moving rank 1 to 3: ranks 2 and 3 become 1
        // and 2, and the dragged category takes 3.
        if (atarget < target) {
            for (int i=0;i<Conf.ordreClasse.length;i++) {
                if (Conf.ordreClasse[i] > atarget && Conf.ordreClasse[i] <= target)
                        Conf.ordreClasse[i]--;
            }
        } else {
            // Moving to an earlier rank: the ranks from target up to just before the old rank each
            // gain one. Example, moving rank 3 to 1: ranks 1 and 2 become 2 and 3.
            for (int i=0;i<Conf.ordreClasse.length;i++) {
                if (Conf.ordreClasse[i] >= target && Conf.ordreClasse[i] < atarget)
                        Conf.ordreClasse[i]++;
            }
        }
        // If the ranks formed a permutation of 0..length-1 before the move, they still do after
        // it.
        Conf.ordreClasse[pos] = target;
        Conf.fireDataChanged();
        // A drag counts as a change straight away, without going through Valider.
        digest.setSaveMode(Fennonor.MODIF);
    }

    /**
     * Lays out the limit fields, menu options and shopping options on a grid through
     * Fennonor.inPanel, with w as the column count passed to the headings. Every field that
     * initValeurs and valider read is created here.
     */
    private JPanel getPanelConfig() {
        int w = 9;
        GridBagConstraints c = new GridBagConstraints();
        JPanel p = new JPanel(new GridBagLayout());
        p.setBackground(C);
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 2, 7, 2);
        c.gridx = 1;
        JLabel l;
        Fennonor.inPanel(p, c, l = new JLabel("Valeurs limites pour les menus:"), 1, w-1, true);
        l.setFont(l.getFont().deriveFont(Font.ITALIC, 14f));
        Fennonor.inPanel(p, c, null);
        c.insets = new Insets(1, 2, 1, 2);

        // Each line pairs a food-group min..max on the left with a nutrient-share min..max on the
        // right.
        Fennonor.inPanel(p, c, minViande = new JTextField(3), 2, false);
        Fennonor.inPanel(p, c, new JLabel(".."), 2, false);
        Fennonor.inPanel(p, c, maxViande = new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("Viandes"), 0, false);
        Fennonor.inPanel(p, c, null, 0, false);
        Fennonor.inPanel(p, c, minProtide = new JTextField(3), 2, false);
        Fennonor.inPanel(p, c, new JLabel(".."), 2, false);
        Fennonor.inPanel(p, c, maxProtide = new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("% de protides"), 0, true);

        Fennonor.inPanel(p, c, minPoisson = new JTextField(3), 2, false);
        Fennonor.inPanel(p, c, new JLabel(".."), 2, false);
        Fennonor.inPanel(p, c, maxPoisson = new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("Poissons"), 0, false);
        Fennonor.inPanel(p, c, null, 0, false);
        Fennonor.inPanel(p, c, minGlucide = new JTextField(3), 2, false);
        Fennonor.inPanel(p, c, new JLabel(".."), 2, false);
        Fennonor.inPanel(p, c, maxGlucide = new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("% de glucides"), 0, true);

        Fennonor.inPanel(p, c, minFeculent = new JTextField(3), 2, false);
        Fennonor.inPanel(p, c, new JLabel(".."), 2, false);
        Fennonor.inPanel(p, c, maxFeculent = new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("F\u00e9culents"), 0, false);
        Fennonor.inPanel(p, c, null, 0, false);
        Fennonor.inPanel(p, c, minLipide = new JTextField(3), 2, false);
        Fennonor.inPanel(p, c, new JLabel(".."), 2, false);
        Fennonor.inPanel(p, c, maxLipide = new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("% de lipides"), 0, true);

        Fennonor.inPanel(p, c, minLegume = new JTextField(3), 2, false);
        Fennonor.inPanel(p, c, new JLabel(".."), 2, false);
        Fennonor.inPanel(p, c, maxLegume = new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("L\u00e9gumes"), 0, w-4, true);
        Fennonor.inPanel(p, c, minOeuf = new JTextField(3), 2, false);
        Fennonor.inPanel(p, c, new JLabel(".."), 2, false);
        Fennonor.inPanel(p, c, maxOeuf = new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("Oeufs"), 0, false);
        Fennonor.inPanel(p, c, null, 0, false);
        Fennonor.inPanel(p, c, minCalRepas = new JTextField(3), 2, false);
        Fennonor.inPanel(p, c, new JLabel(".."), 2, false);
        Fennonor.inPanel(p, c, maxCalRepas = new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("Calories par repas"), 0, true);

        c.gridx = 5;
        Fennonor.inPanel(p, c, minCalJour = new JTextField(3), 2, false);
        Fennonor.inPanel(p, c, new JLabel(".."), 2, false);
        Fennonor.inPanel(p, c, maxCalJour = new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("Calories par jour"), 0, true);


        c.insets = new Insets(5, 2, 7, 2);
        c.gridx = 1;
        Fennonor.inPanel(p, c, l = new JLabel("Pour les menus:"), 1, w-1, true);
        l.setFont(l.getFont().deriveFont(Font.ITALIC, 14f));
        c.insets = new Insets(1, 2, 1, 2);

        // The day choices come from Jour.SEMAINE; valider stores the selected index.
        Fennonor.inPanel(p, c, jourSemaine = new JComboBox(Jour.SEMAINE), 2, 3, false);
        Fennonor.inPanel(p, c, new JLabel("premier jour"), 0, false);
        Fennonor.inPanel(p, c, null, 0, false);
        Fennonor.inPanel(p, c, nbJourMenu = new JTextField(3), 2, false);
        Fennonor.inPanel(p, c, new JLabel("Nbre de jours"), 0, w-2, true);
        Fennonor.inPanel(p, c, new JLabel("Plat du petit d\u00e9jeuner"), 2, 5, false);
        Fennonor.inPanel(p, c, petitDej = new JTextField(), 0, w-5, true);
        Fennonor.inPanel(p, c, new JLabel("Plat du fromage/dessert"), 2, 5, false);
        Fennonor.inPanel(p, c, dessert = new JTextField(), 0, w-5, true);

        c.insets = new Insets(5, 2, 7, 2);
        c.gridx = 1;
        Fennonor.inPanel(p, c, l = new JLabel("Pour les courses:"), 1, w-1, true);
        l.setFont(l.getFont().deriveFont(Font.ITALIC, 14f));
        c.insets = new Insets(1, 2, 1, 2);
        Fennonor.inPanel(p, c, new JLabel("Aliments exclus des courses"), 2, 5, false);
        Fennonor.inPanel(p, c, excluCourse = new JTextField(), 0, w-5, true);
        Fennonor.inPanel(p, c, new JLabel("Poids minimal requis"), 2, 5, false);
        Fennonor.inPanel(p, c, poidsMinCourse = new JTextField(), 0, false);
        Fennonor.inPanel(p, c, new JLabel("gr"), 0, true);
        return p;
    }
    static final String[] APPIMC = { "Souspoids", "Normal", "Surpoids", "Ob\u00e8se" };
	/**
	 * Calculator inputs: besoin reads taille in cm, poids in kg, age in years and poignet in cm.
	 */
	JTextField taille;
	JTextField poids;
	JTextField poignet;
	JTextField age;
	/**
	 * Read-only outputs filled by besoin: table height, ideal weight and daily kcal. The names
	 * ending in h sit in the Homme column and those ending in f in the Femme column.
	 */
	JTextField tif;
    JTextField tih;
	JTextField pif;
	JTextField pih;
	JTextField calf;
	JTextField calh;
    JTextField imc;
    JLabel appImc;
    /**
     * Activity level; its index 0..3 feeds the calorie multiplier in besoin.
     */
    JComboBox act = new JComboBox(new String[] { "Très peu intense", "Peu intense", "Normal", "Intense" });

    /**
     * Weight tables indexed by height bracket and used for ages up to 22. The entry taken is the
     * one just before the first height, in the matching TAILLE table, that is not below the
     * person's height.
     */
    static final double[] POIDSF = { 9.5, 12.0, 13.5, 15.5, 17.5, 19.5, 22.0, 24.0, 26.5, 28.5, 32.0, 37.0, 42.0, 46.5, 50.0, 51.5, 51.5, 52.0, 52.0, 52.0, 52.5, 52.5 };
    static final double[] POIDSH = { 9.5, 12.0, 13.5, 15.5, 17.5, 19.5, 22.0, 24.0, 26.5, 28.5, 32.0, 37.0, 40.5, 46.0, 52.0, 57.5, 61.0, 63.0, 64.0, 65.0, 65.0,  5.0, 66.0 };
    /**
     * Height tables with 22 entries each, index age-1 for ages 1 to 22. besoin shows them rounded
     * and also uses them as the height brackets for the POIDS tables.
     */
    static final double[] TAILLEF = { 73.0, 85.0, 93.0, 100.0, 106.0, 111.0, 117.0, 122.0, 129.0, 134.0, 139.0, 147.0, 153.0, 157.0, 160.0, 161.0, 161.0, 161.0, 161.0, 161.0, 161.0, 161.0 };
    static final double[] TAILLEH = { 73.0, 85.0, 93.0, 100.0, 106.0, 111.0, 117.0, 122.0, 129.0, 134.0, 139.0, 146.0, 152.0, 157.0, 164.0, 170.0, 173.0, 174.0, 175.0, 175.0, 176.0, 176.0 };
	
    /**
     * Builds the calculator grid. The outputs are read-only, bold and blue. besoin reruns on each
     * key release in the four inputs and on each change of the activity combo.
     */
    private JPanel getCalculBesoin() {
        int w = 7;
        GridBagConstraints c = new GridBagConstraints();
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(BorderFactory.createEtchedBorder());
        p.setBackground(C);
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 2, 7, 2);
        c.gridx = 1;
        JLabel l;
        Fennonor.inPanel(p, c, l = new JLabel("Evaluation des besoins \u00e9nerg\u00e9tiques"), 1, w-1, true);
        l.setFont(l.getFont().deriveFont(Font.ITALIC, 14f));
        Fennonor.inPanel(p, c, null);
        c.insets = new Insets(1, 2, 1, 2);

        Fennonor.inPanel(p, c, new JLabel("Taille"), 2, false);
        Fennonor.inPanel(p, c, taille = new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("cm"), 0, false);
        Fennonor.inPanel(p, c, new JLabel(""), 0, false);
        Fennonor.inPanel(p, c, new JLabel(""), 0, false);
        Fennonor.inPanel(p, c, new JLabel("Homme"), 1, false);
        Fennonor.inPanel(p, c, new JLabel("Femme"), 1, 2, true);

        Fennonor.inPanel(p, c, new JLabel("Poids"), 2, false);
        Fennonor.inPanel(p, c, poids = new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("kg"), 0, false);
        Fennonor.inPanel(p, c, new JLabel("      "), 0, false);
        Fennonor.inPanel(p, c, l = new JLabel("Taille moyenne"), 0, false);
        Fennonor.inPanel(p, c, tih = new JTextField(3), 1, false);
        Fennonor.inPanel(p, c, tif = new JTextField(3), 1, false);
        Fennonor.inPanel(p, c, new JLabel("cm"), 2, true);
        l.setToolTipText("Courbe Semp\u00e9 1995 pour age < 22 ans");
        
        Fennonor.inPanel(p, c, new JLabel("Age"), 2, false);
        Fennonor.inPanel(p, c, age =  new JTextField(3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("ans"), 0, false);
        Fennonor.inPanel(p, c, new JLabel(""), 0, false);
        Fennonor.inPanel(p, c, l = new JLabel("Poids idéal"), 0, false);
        Fennonor.inPanel(p, c, pih = new JTextField(3), 1, false);
        Fennonor.inPanel(p, c, pif = new JTextField(3), 1, false);
        Fennonor.inPanel(p, c, new JLabel("kg"), 2, true);
        l.setToolTipText("Courbe Semp\u00e9 1995 pour <=22ans (se base sur la taille), sinon formule empirique");
        
        Fennonor.inPanel(p, c, new JLabel("Poignet"), 2, false);
        // With the wrist prefilled, results appear as soon as height, weight and age parse.
        Fennonor.inPanel(p, c, poignet = new JTextField("17",3), 0, false);
        Fennonor.inPanel(p, c, new JLabel("cm"), 0, false);
        Fennonor.inPanel(p, c, new JLabel(""), 0, false);
        Fennonor.inPanel(p, c, l = new JLabel("Vos besoins énergétiques"), 0, false);
        Fennonor.inPanel(p, c, calh = new JTextField(3), 1, false);
        Fennonor.inPanel(p, c, calf = new JTextField(3), 1, false);
        Fennonor.inPanel(p, c, new JLabel("kcal"), 2, true);
        l.setToolTipText("Formule de Harris et Benedict recalcul\u00e9e par Roza et Shizgal (1994)");

        Fennonor.inPanel(p, c, new JLabel("Activité"), 2, false);
        Fennonor.inPanel(p, c, act, 0, 2, false);
        Fennonor.inPanel(p, c, new JLabel(""), 0, false);        

        Fennonor.inPanel(p, c, l = new JLabel("Votre indice masse corp."), 0, false);
        Fennonor.inPanel(p, c, imc = new JTextField(3), 1, 2, false);
        Fennonor.inPanel(p, c, appImc = new JLabel("                "), 2, w-5, true);
        l.setToolTipText("Poids / (Taille * Taille)");
        tih.setEditable(false);
        // Every output derives its bold font from pih's current font.
        tih.setFont(pih.getFont().deriveFont(Font.BOLD));
        tif.setEditable(false);
        tif.setFont(pih.getFont().deriveFont(Font.BOLD));
        pih.setEditable(false);
        pih.setFont(pih.getFont().deriveFont(Font.BOLD));
        pif.setEditable(false);
        pif.setFont(pih.getFont().deriveFont(Font.BOLD));
        calh.setEditable(false);
        calh.setFont(pih.getFont().deriveFont(Font.BOLD));
        calf.setEditable(false);
        calf.setFont(pih.getFont().deriveFont(Font.BOLD));
        imc.setEditable(false);
        imc.setFont(pih.getFont().deriveFont(Font.BOLD));
        tif.setForeground(Color.blue);
        tih.setForeground(Color.blue);
        pif.setForeground(Color.blue);
        pih.setForeground(Color.blue);
        calh.setForeground(Color.blue);
        calf.setForeground(Color.blue);
        imc.setForeground(Color.blue);
        KeyAdapter calcul = new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
            besoin();
        }};
        taille.addKeyListener(calcul);
        poids.addKeyListener(calcul);
        age.addKeyListener(calcul);
        poignet.addKeyListener(calcul);
        act.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            besoin();
        }});
        return p;
    }
    
    /**
     * Recomputes every output from the four inputs; if any input does not parse as a number, the
     * empty catch leaves the previous results on screen.
     */
    void besoin() {
    	try {
        	double p = Double.parseDouble(poids.getText().trim());
        	double a = Double.parseDouble(age.getText().trim());
        	double pg = Double.parseDouble(poignet.getText().trim());
        	double t = Double.parseDouble(taille.getText().trim());
        	// The selected index 0..3 as a double gives a multiplier of 1.375, 1.445, 1.515 or
        	// 1.585.
        	double ac = act.getSelectedIndex();

            // besoins en kcal selon le sexe, ajustes par le niveau d'activite
            double Hcal = 13.707 * p + 4.923 * t - 6.673 * a + 77.607;
        	double Fcal = 9.74 * p + 1.729 * t - 4.737 * a + 667.051;
            // Worked example: weight 70, height 175, age 30 and activity index 2 give a base of
            // 959.49 + 861.525 − 200.19 + 77.607 = 1698.432. Times 1.515 that is about 2573.12,
            // shown as 2573 kcal.
            Hcal *= (1.375 + 0.07 * ac);
            Fcal *= (1.375 + 0.07 * ac);
        	double Hkg = 0;
        	double Fkg = 0;
        	// Up to 22 years, the scan stops at the first table height not below t and takes the
        	// weight one slot before it. Example: t = 130 passes 129 and stops at 134 (slot 9), so
        	// slot 8 gives 26.5. A height at or under the first entry takes slot 0. A height above
        	// every entry leaves 0, which sends the case to the formula below.
        	if (a <= 22.0) {
        		int x;
        		for (x = 0; x < TAILLEH.length && t > TAILLEH[x]; x++);
        		Hkg = x == TAILLEH.length ? 0 : POIDSH[x > 0 ? x-1 : x];
        		for (x = 0; x < TAILLEF.length && t > TAILLEF[x]; x++);
        		Fkg = x == TAILLEF.length ? 0 : POIDSF[x > 0 ? x-1 : x];
        	}
        	// Used when the age is over 22 or the height is past the table. Example: t = 175 with
        	// wrist 17 gives 131.25 − 63.5 = 67.75, shown as 68.
        	if (Hkg == 0) { // poids ideal selon la taille et le tour de poignet
        		Hkg = 0.75 * t;
    			Hkg -= pg < 16.0 ? 69.0 : pg < 20.0  ? 63.5 : 58.5;
        	}
        	// Same idea with other thresholds: t = 175 with wrist 17 gives 119 − 58.5 = 60.5,
        	// shown as 61.
        	if (Fkg == 0) {
        		Fkg = 0.68 * t;
    			Fkg -= pg < 14.0 ? 61.0 : pg < 18.0 ? 58.5 : 51.5;
        	}


            // Height switches to metres only here, after every formula that needs centimetres.
            t/=100.0;
            // Example: 70 / (1.75 × 1.75) ≈ 22.86, shown as 23 and rated Normal.
            double IMC = p / (t * t);

            // Table heights show only for ages 1 to 22, and a fractional age is cut down. Example:
            // 10.7 reads index 9, which is 134 in both tables.
            if (a >= 1.0 && a <= 22.0) {
            	tif.setText(new StringBuffer(String.valueOf((int)(TAILLEF[(int)a-1]+0.5))).toString());
	        	tih.setText(new StringBuffer(String.valueOf((int)(TAILLEH[(int)a-1]+0.5))).toString());
            } else {
            	tif.setText("--");
            	tih.setText("--");
            }
            // Adding 0.5 before the int cast rounds non-negative values to the nearest whole
            // number.
            pih.setText(new StringBuffer(String.valueOf((int)(Hkg+0.5))).toString());
            pif.setText(new StringBuffer(String.valueOf((int)(Fkg+0.5))).toString());
            calh.setText(new StringBuffer(String.valueOf((int) (Hcal+0.5))).toString());
            calf.setText(new StringBuffer(String.valueOf((int) (Fcal+0.5))).toString());
            // The index and its rating show only for ages 16 to 70; outside that range the index
            // reads -- and the rating is blank.
            imc.setText(a >= 16.0 && a <= 70.0 ? new StringBuffer(String.valueOf((int) (IMC+0.5))).toString() : "--");
            appImc.setText(a < 16.0 || a > 70 ? "" :
            	IMC < 19.0 ? "Maigreur" : IMC < 25.0 ? "Normal" : IMC < 30.0 ? "Surpoids" : IMC < 40.0 ? "Obésité" : "Obésitivé forte");
            // Red below 19 or from 25 up, green otherwise.
            appImc.setForeground(IMC < 19.0 || IMC >= 25.0 ? Color.red : Color.green);
        } catch(Exception e) { }
    }
}
