/*
 * Builds a Swing panel with the meal table (created by digest.data.listRepas) in a scroll pane
 * above a control bar holding a dish filter field, a guest filter field and Reset and Filtrer
 * buttons. Typing in either field runs completion: findPlat and findInvite ask listPlat or
 * listRepas for matches and replace the text only when exactly one candidate remains. Enter in a
 * field, Filtrer, Reset and findRepas all end by calling listRepas.resume(). The current filter
 * values are exposed through getFiltrePlat and getFiltreInvite.
 */
package fennonor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class PanelRepas extends JPanel {
    private JButton ajouter, supprimer;
    private Fennonor digest;
    private JTextField filtrePlat;
    private JTextField filtreInvite;
    
    public PanelRepas(Fennonor fennonor) {
        // digest must be assigned first, because getTablePanel, called just below, dereferences
        // digest.data to create the table.
        digest = fennonor;
        setLayout(new BorderLayout());
        add(getTablePanel(), BorderLayout.CENTER);
        add(getControlPanel(),BorderLayout.SOUTH);
        setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
        setBackground(Fennonor.BRUN);
    }
    
    private JPanel getTablePanel() {
        JPanel p = new JPanel(new BorderLayout());
        // The table component comes from listRepas.createTable(); this panel only wraps it so rows
        // can scroll.
        JScrollPane sc = new JScrollPane(digest.data.listRepas.createTable());
        p.add(sc,BorderLayout.CENTER);
        return p;
    }
    
        
    /**
     * Looks the dish filter text up by name in listPlat, passing the text untrimmed, so what a
     * blank or unknown name returns depends on getPlat.
     */
    protected Plat getFiltrePlat() {
        return digest.data.listPlat.getPlat(filtrePlat.getText());
    }
    
    /**
     * Sets the dish filter from code, then calls resume() as Enter would; setText raises no key
     * events, so findPlat's completion does not run here.
     */
    protected void findRepas(String plat) {
        filtrePlat.setText(plat);
        digest.data.listRepas.resume();
    }
        
    /**
     * Trimmed so stray leading or trailing spaces do not affect the guest filter; an empty field
     * yields the empty string.
     */
    protected String getFiltreInvite() {
        return filtreInvite.getText().trim();
    }
        
    private JPanel getControlPanel() {
        // One GridBagConstraints object is shared by every component added below; Fennonor.inPanel
        // receives it with a numeric argument (2 for labels, 0 for fields and buttons) and decides
        // the placement.
        GridBagConstraints c = new GridBagConstraints();
        JPanel p;
        c.insets = new Insets(0,10,0,10);
        c.gridy=0; c.gridx=0;
        p = new JPanel(new GridBagLayout());
        p.setBorder(BorderFactory.createEmptyBorder(10,5,10,5));
        p.setBackground(Fennonor.BRUN);
        JLabel l = new JLabel("Plat :");
        Fennonor.inPanel(p,c,l,2,false);
        JTextField t = filtrePlat = new JTextField(20);
        t.setToolTipText("Sélection d'un plat");
        t.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // Completion is skipped after Backspace or Delete so the user can shorten the
                // text; otherwise each erased character could be completed straight back to the
                // single match.
                if (e.getKeyCode() != KeyEvent.VK_BACK_SPACE && e.getKeyCode() != KeyEvent.VK_DELETE) // effacer sans recompleter
                    findPlat();
            }
        });
        // Enter in the dish field applies the filter without waiting for the Filtrer button.
        t.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                digest.data.listRepas.resume();
            }
        });
        Fennonor.inPanel(p,c,t,0,false);
        l = new JLabel("Invité :");
        Fennonor.inPanel(p,c,l,2,false);
        t = filtreInvite = new JTextField(15);
        t.setToolTipText("Sélection d'un invité");
        t.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // Same rule as the dish field: erasing keys never trigger guest completion.
                if (e.getKeyCode() != KeyEvent.VK_BACK_SPACE && e.getKeyCode() != KeyEvent.VK_DELETE) // effacer sans recompleter
                    findInvite();
            }
        });
        t.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                digest.data.listRepas.resume();
            }
        });
        Fennonor.inPanel(p,c,t,0,false);
        JButton b = new JButton("Reset");
        b.setToolTipText("Supprimer le filtrage");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Both fields are cleared before resume() is called, so the refresh runs with
                // empty filters.
                filtreInvite.setText("");
                filtrePlat.setText("");
                digest.data.listRepas.resume();
            }
        });
        Fennonor.inPanel(p,c,b,0,false);
        b = new JButton("Filtrer");
        b.setToolTipText("Appliquer le filtrage");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                digest.data.listRepas.resume();
            }
        });
        Fennonor.inPanel(p,c,b,0,false);
        return p;
    }
    
    /**
     * Completes the dish field: the trimmed text goes to matchPlat and only a single match
     * replaces it with that dish's full name. With zero or several matches the typed text stays,
     * so if two dishes match what was typed nothing changes until one is left.
     */
    final void findPlat() {
        String s=filtrePlat.getText().trim();
        Plat[] p=digest.data.listPlat.matchPlat(s);
        if (p.length==1) {
            filtrePlat.setText(p[0].getNom());
        } 
    }
    
    /**
     * Same completion for guests, with candidates drawn from listRepas.matchInvite and the unique
     * match written back as is.
     */
    final void findInvite() {
        String s=filtreInvite.getText().trim();
        String[] inv=digest.data.listRepas.matchInvite(s);
        if (inv.length==1) {
            filtreInvite.setText(inv[0]);
        } 
    }
    
    private void ajouter() {
    }
    
    private void supprimer() {
    }
    
    /**
     * Shows a fixed text in a modal dialog positioned relative to this panel.
     */
    protected void help() {
        JOptionPane.showMessageDialog(this,
        """
            Vous êtes dans le formulaire de gestion des rubriques.
            
            Les rubriques sont de 4 catégories :
            . Les BIENS : cpt courant, liquide, livret...
            . Les DEPENSES : alimentaire, habillement, transport...
            . Les GAINS : employeur, allocations...
            . Les ENCOURS : sécu, prêts, avance...
            
            L'ordre d'apparition par défaut des rubriques peut être modifié
            en utilisant le bouton "Déplacer".
            La suppression d'une rubrique peut se faire via la transposition
            de tous ses mouvements dans une autre rubrique.
            
            La clôture d'une rubrique consiste à suspendre son affichage
            dans les analyses. Il est possible d'afficher temporairement les rubriques
            clôturées via le sélecteur "Toutes rubriques" en bas à droite de l'écran.
            Une rubrique clôturée peut être déclôturée si besoin est.
            """);
    }
    
}
