/*
 * Lets the user view and edit the aliments in data.listAliment. The aliment table fills the
 * centre, and a bar at the bottom holds a sort selector, a button that lists the plats using the
 * selected aliment, and add and delete buttons. The handlers work on the selected table row and
 * pass the work to data.listAliment, data.listPlat or data.supprime. Deleting asks for
 * confirmation when plats still use the aliment, then marks the data as modified and refreshes the
 * display.
 */
package fennonor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelAliment extends JPanel 
{	private JButton ajouter;
	private JButton supprimer;
	private Fennonor digest;

	public PanelAliment(final Fennonor fennonor) 
	{	digest = fennonor;
		setLayout(new BorderLayout());
		this.add(getTablePanel(), BorderLayout.CENTER);
		this.add(getControlPanel(), BorderLayout.SOUTH);
		setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		setBackground(Fennonor.BRUN);
	}

	private JPanel getTablePanel() 
	{	JPanel p = new JPanel(new BorderLayout());
		JScrollPane sc = new JScrollPane(digest.data.listAliment.createTable());
		p.add(sc, BorderLayout.CENTER);
		return p;
	}

	private JPanel getControlPanel() 
	{	GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.insets = new Insets(0,10,0,10);
		JPanel p = new JPanel(new GridBagLayout());
		p.setBackground(Fennonor.BRUN);
		p.setBorder(BorderFactory.createEmptyBorder(10,5,10,5));
	
		JLabel l = new JLabel("Tri : ");
		Fennonor.inPanel(p,c, l, 0, false);
		// The selected index of the combo is passed unchanged as the sort mode, so the order of
		// its entries must match the modes that setModeTri accepts.
		JComboBox r = Aliment.getComboTri();
		r.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent e) 
		{	int tri = ((JComboBox)e.getSource()).getSelectedIndex();
			digest.data.listAliment.setModeTri(tri);
		}});
		Fennonor.inPanel(p,c, r, 0, false);
		JButton b = new JButton("Dans quels plats ?");
		b.setToolTipText("Montrer les plats qui utilise l'aliment sélectionné");
		b.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent e) { montrerPlat(); }});
		Fennonor.inPanel(p,c, b, 0, false);

		// weightx is raised to 100 only for the empty null entry, then set back to 1.0, so the add
		// and delete buttons that follow keep a small weight.
		c.weightx = 100.0;
		Fennonor.inPanel(p,c, null, 0, false);		
		c.weightx = 1.0;
		b = ajouter = new JButton("Ajouter");
		b.setToolTipText("Ajouter un nouvel aliment");
		b.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent e) { digest.data.listAliment.ajouter(); }});
		Fennonor.inPanel(p,c, b, 0, false);
		b = supprimer = new JButton("Supprimer");
		b.setToolTipText("Supprimer un aliment");
		b.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent e) { supprimer(); }});
		Fennonor.inPanel(p,c, b, 0, false);
		return p;
	}

	/**
	 * The selected view row is used directly as the index into listAliment; with no selection, -1,
	 * nothing happens.
	 */
	protected void montrerPlat()
	{	final int n = digest.data.listAliment.getTable().getSelectedRow();
		if (n == -1) return;
		digest.data.listPlat.showPlatWith(digest.data.listAliment.get(n).getNom());
	}
	private void supprimer()
	{	int n = digest.data.listAliment.getTable().getSelectedRow();
		if (n < 0) return;
		final Aliment a = digest.data.listAliment.get(n);
		// Counts every plat that uses the aliment, reusing n once the row index is no longer
		// needed.
		final Iterator it = digest.data.listPlat.iterator();
		n = 0;
		while(it.hasNext())
		{	final Plat m = (Plat)it.next();
			if (m.hasAliment(a)) n++;
		}
		// The confirmation dialog appears only when at least one plat uses the aliment; for
		// example, 1 gives "1 plat!" and 3 gives "3 plats!". Any answer other than yes cancels the
		// deletion.
		if (n > 0)
		{	if (JOptionPane.showConfirmDialog(this,
					"L'aliment \""+a.getNom()+"\" est utilisé par "+n+" plat" + (n > 1 ? "s" : "") + "!\n"+
					"Voulez-vous tout de même supprimer cet aliment ?", "", JOptionPane.YES_NO_OPTION)!= JOptionPane.YES_OPTION) return;
		}
		digest.data.supprime(a);
		// After the deletion, the data is marked as modified so that it will be saved, and resume
		// refreshes the views that show it.
		digest.setSaveMode(Fennonor.MODIF);
		digest.resume();
	}

	protected void help()
	{	JOptionPane.showMessageDialog(this,
"Vous êtes dans le formulaire de gestion des rubriques.\n\n"+
"Les rubriques sont de 4 catégories :\n"+
". Les BIENS : cpt courant, liquide, livret...\n"+
". Les DEPENSES : alimentaire, habillement, transport...\n"+
". Les GAINS : employeur, allocations...\n"+
". Les ENCOURS : sécu, prêts, avance...\n\n"+
"L'ordre d'apparition par défaut des rubriques peut être modifié\n"+
"en utilisant le bouton \"Déplacer\".\n"+
"La suppression d'une rubrique peut se faire via la transposition\n"+
"de tous ses mouvements dans une autre rubrique.\n\n"+
"La clôture d'une rubrique consiste à suspendre son affichage\n"+
"dans les analyses. Il est possible d'afficher temporairement les rubriques\n"+
"clôturées via le sélecteur \"Toutes rubriques\" en bas à droite de l'écran.\n"+
"Une rubrique clôturée peut être déclôturée si besoin est.\n");
	}
	}
