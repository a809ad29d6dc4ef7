/*
 * Builds the shopping-list tab: a scrollable table in the centre, then a summary line (date range
 * and total weight) above a row of buttons. Each button hands off to digest.data: listCourse adds,
 * deletes, sorts or regenerates rows, listPlat shows the dishes that use an ingredient, and
 * Impression prints. The panel keeps no list state of its own; it reads the table's selection and
 * delegates.
 */
package fennonor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelCourse extends JPanel 
{	private Fennonor digest;
	/**
	 * Summary labels, protected for access outside this class; they start with placeholder text
	 * and nothing in this class updates them.
	 */
	protected JLabel debut, fin, poids;

	public PanelCourse(final Fennonor fennonor) 
	{	digest = fennonor;
		setLayout(new BorderLayout());
		// digest must be assigned first, because getTablePanel reads digest.data to build the
		// table.
		this.add(getTablePanel(), BorderLayout.CENTER);
		this.add(getBasPanel(), BorderLayout.SOUTH);
		setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		setBackground(Fennonor.BRUN);
	}

	private JPanel getBasPanel()
	{	JPanel p = new JPanel(new BorderLayout());
		p.add(getEvalPanel(), BorderLayout.NORTH);
		p.add(getControlPanel(), BorderLayout.SOUTH);
		return p;
	}
	private JPanel getEvalPanel()
	{	JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 12, 5));
		p.setBackground(Fennonor.BRUN);
		JLabel l;
		p.add(l = new JLabel("Courses du "));
		l.setFont(l.getFont().deriveFont(Font.ITALIC));
		p.add(l = debut = new JLabel("00/00/00"));
		l.setForeground(Color.blue);
		p.add(l = new JLabel(" au "));
		l.setFont(l.getFont().deriveFont(Font.ITALIC));
		p.add(l = fin = new JLabel("00/00/00"));
		l.setForeground(Color.blue);
		// A blank label used only as horizontal spacing between the date range and the weight.
		p.add(new JLabel("                          "));
		p.add(l = new JLabel("Poids total: "));
		l.setFont(l.getFont().deriveFont(Font.ITALIC));
		p.add(l = poids = new JLabel("18"));
		l.setForeground(Color.blue);
		p.add(l = new JLabel(" kg "));
		l.setFont(l.getFont().deriveFont(Font.ITALIC));
		return p;
	}

	private JPanel getTablePanel() 
	{	JPanel p = new JPanel(new BorderLayout());
		// The table component comes from listCourse, so its selection is what montrerPlat later
		// reads back through getTable().
		JScrollPane sc = new JScrollPane(digest.data.listCourse.createTable());
		p.add(sc, BorderLayout.CENTER);
		return p;
	}

	private JPanel getControlPanel()
	{	GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.insets = new Insets(0,3,0,3);
		JPanel p = new JPanel(new GridBagLayout());
		p.setBackground(Fennonor.BRUN);
		p.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));

		JButton b = new JButton("Ajouter");
		b.setToolTipText("Ajouter une ligne");
		b.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent e) { digest.data.listCourse.ajouter(); }});
		Fennonor.inPanel(p,c, b, 0, false);
		b = new JButton("Supprimer");
		b.setToolTipText("Supprimer les lignes sélectionnées");
		b.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent e) { digest.data.listCourse.supprimer(); }});
		Fennonor.inPanel(p,c, b, 0, false);
		// Spacers get weightx 100 and later buttons 1.0; the first two buttons keep the default 0.
		// GridBagLayout shares spare width by weight, so a spacer gets about 100 times a button's
		// share and the buttons stay in tight groups.
		c.weightx = 100.0;
		Fennonor.inPanel(p,c, new JLabel("   "), 0, false);		c.weightx = 1.0;
		b = new JButton("Dans quels plats ?");
		b.setToolTipText("Montrer les plats qui utilise l'aliment sélectionné");
		b.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent e) { montrerPlat(); }});
		Fennonor.inPanel(p,c, b, 0, false);
		c.weightx = 100.0;
		Fennonor.inPanel(p,c, new JLabel("   "), 0, false);		c.weightx = 1.0;
		b = new JButton("  Trier  ");
		b.setToolTipText("Trier la liste des courses");
		b.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent e) { trier(); }});
		Fennonor.inPanel(p,c, b, 0, false);
		b = new JButton("Imprimer");
		b.setToolTipText("Imprime la liste des courses");
		b.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent e) { imprimer(); }});
		Fennonor.inPanel(p,c, b, 0, false);
		c.weightx = 100.0;
		Fennonor.inPanel(p,c, new JLabel("   "), 0, false);		c.weightx = 1.0;
		b = new JButton("Recalculer");
		b.setToolTipText("Recalcule la liste des courses (supprime les éléments supplémentaires)");
		b.addActionListener(new ActionListener() { public void actionPerformed(final ActionEvent e) { recalculer(); }});
		Fennonor.inPanel(p,c, b, 0, false);
		return p;
	}

	protected void montrerPlat()
	{	final int n = digest.data.listCourse.getTable().getSelectedRow();
		if (n == -1) return;
		digest.data.listPlat.showPlatWithInMenu(digest.data.listCourse.get(n).getNomAliment());
	}
	private void imprimer()
	{	new Impression(digest);
	}
	protected void trier()
	{	digest.data.listCourse.trier();
	}

	private void recalculer()
	{	if (JOptionPane.showConfirmDialog(this, 
		"Voulez-vous réellement regénérer la liste des courses,\n" + 
		"quitte à perdre les éléments que vous auriez ajouter ?","", JOptionPane.YES_NO_OPTION)!= JOptionPane.YES_OPTION) return;
		// Per the prompt text, regenerating discards rows that were added by hand.
		digest.data.listCourse.reset();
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
