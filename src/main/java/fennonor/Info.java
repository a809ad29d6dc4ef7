/*
 * Shows the licence window: a logo, explanatory text and a site link, then version, install code,
 * identity and licence number fields, and three buttons. It also holds the stored identity and
 * licence number in static fields, which it writes as text and writes and reads in binary. Key
 * listeners on the fields call activeValid, which enables the validate button only when identity
 * and licence number are both filled in. If the class tajinekey.Key can be loaded, autokey fills
 * the licence number by reflection and the listeners switch to recomputing it. Validating copies
 * the fields into the static values, sets the save mode to 2 and closes the window.
 */
package fennonor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Info extends JFrame
{ 	// Identité et numéro de licence enregistrés
	/**
	 * Static, so the values outlive the window: the constructor prefills the fields from them,
	 * active() sets them, and the write and binary methods persist and restore them.
	 */
	protected static String info="",verif="";
	/**
	 * Written by memoBinary, read back by readBinary and counted as 4 bytes in sizeOf.
	 */
	protected static int ninfo=0;
	
	private static final String S1="Fennonor";
	private static final String S2="Fennonor \u00e9tait par d\u00e9faut brid\u00e9. Seules quelques dizaines de plats pouvaient \u00eatre cr\u00e9\u00e9s.";
	private static final String S3="D\u00e9sormais ce n'est plus n\u00e9cessaire, vous pouvez donc fermer";
	private static final String S31="cette fen\u00eatre et ne plus y penser. Un petit mail d'encouragement sera";
	private static final String S32="cependant le bienvenu. Pour plus d'information, visitez le site :";
	private static final String S4="http://fennonor.example";
	
	JTextField ti;
	private JTextField tv;
	JTextField tc;
	JLabel link;
	private JButton ba;
	/**
	 * Holds autokey()'s result from the end of the constructor; when true, the key listeners
	 * recompute the licence number rather than the install code.
	 */
	boolean autokey;
	
	// Constructeur
	protected Info()
	{	super("Licence d'utilisation");
		setIconImage(Fond.getIcon());
	
		JPanel p=new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory.createEmptyBorder(20,10,10,20));
		p.setBackground(Fennonor.BRUN);
		GridBagConstraints c=new GridBagConstraints();
		c.anchor=GridBagConstraints.CENTER;
		// The logo spans six rows, matching the title plus the five text lines stacked in column
		// 1.
		c.gridx=0; c.gridy=0; c.gridheight=6;
		p.add(new Photo("/FennonorLogo.gif",Fennonor.BRUN),c);
		c.insets=new Insets(0,5,10,5);
		c.gridheight=1; c.gridx=1; c.gridy=0;
		JLabel l; p.add(l=new JLabel(S1),c); l.setFont(new Font("Times New Roman",Font.BOLD,24));		
		c.insets=new Insets(0,5,1,5);
		c.gridy++; p.add(l=new JLabel(S2),c);
		c.gridy++; p.add(l=new JLabel(S3),c);
		c.gridy++; p.add(l=new JLabel(S31),c);
		c.gridy++; p.add(l=new JLabel(S32),c);
		// Kept in a field so the anonymous listener can reach it; a press turns it purple, and a
		// release opens Fennonor.LINK, with any error ignored.
		c.gridy++; l=link=new JLabel(S4); p.add(link,c); l.setForeground(Color.blue);
		l.addMouseListener(new MouseAdapter()
		{ public void mouseEntered(MouseEvent e)
		  { link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		  	link.setToolTipText("Cliquez pour visiter le site de Fennonor");
		  }
		  public void mouseExited(MouseEvent e) { link.setCursor(Cursor.getDefaultCursor()); }
		  public void mousePressed(MouseEvent e) { link.setForeground(new Color(128,0,128)); }
		  public void mouseReleased(MouseEvent e)
		  { try { Fennonor.instance.showDocument(Fennonor.LINK); } catch(Exception E) {} }
		});
				c.anchor=GridBagConstraints.WEST;
		c.insets=new Insets(5,5,0,5); c.gridx=0; c.gridy++;
		p.add(l=new JLabel("Version : "),c); c.gridx++;
		JTextField t; p.add(t=new JTextField("Fennonor v5.00",40),c); t.setEditable(false);
		c.gridx=0; c.gridy++;
		p.add(l=new JLabel("Code d'installation : "),c); c.gridx++; 
		// Prefilled with Fennonor.cleInstall and read-only; it becomes editable only after autokey
		// succeeds.
		p.add(tc=new JTextField(Fennonor.cleInstall,40),c);
		tc.addKeyListener(new KeyAdapter() { public void keyReleased(KeyEvent e)
		{	if( autokey ) autokey();
			activeValid();
		}});
		tc.setEditable(false);
		c.gridx=0; c.gridy++;
		p.add(l=new JLabel("Identit\u00e9 : "),c); c.gridx++;
		p.add(ti=new JTextField(info,40),c);
		// Without autokey, each keystroke recomputes the install code from the trimmed identity
		// and shows it; with autokey, the install code is kept and the licence number is
		// recomputed instead.
		ti.addKeyListener(new KeyAdapter() { public void keyReleased(KeyEvent e)
		{	if( !autokey )
			{ Fennonor.instance.calculCleInstall(ti.getText().trim());
		  	  tc.setText(Fennonor.cleInstall);
			} else autokey();
		  	activeValid();
		}});
		c.gridx=0; c.gridy++; c.gridwidth=1; p.add(l=new JLabel("N\u00b0 de licence : "),c); c.gridx++;
		p.add(tv=new JTextField(verif,40),c);
		tv.addKeyListener(new KeyAdapter() { public void keyReleased(KeyEvent e) { activeValid(); }});
		
		c.gridx=1; c.gridy++; c.anchor=GridBagConstraints.CENTER;
		JPanel p1=new JPanel(); p1.setBackground(p.getBackground());
		JButton b; p1.add(b=new JButton("Demander une licence"));
		b.setToolTipText("Pr\u00e9pare un Email pour demander la licence d'utilisation");
		b.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e) { licence(); }});
		// Stored in ba so that activeValid can enable and disable it.
		p1.add(b=ba=new JButton("Valider la licence"));
		b.setToolTipText("Valide la licence d'utilisation qui aura \u00e9t\u00e9 copier/coller dans le champ correspondant");
		b.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e) { active(); }});
		p1.add(b=new JButton("Simple \u00e9valuation"));
		b.setToolTipText("Ex\u00e9cute Fennonor en mode \"Evaluation\" (brid\u00e9 \u00e0 quelques plats)");
		// Evaluation mode closes the window without touching info or verif, so nothing new is
		// saved.
		b.addActionListener(new ActionListener()
		{ public void actionPerformed(ActionEvent e) { dispose(); }});
		c.gridx=1; c.gridy++;
		p.add(p1,c);
		
		getContentPane().add(p);
		pack();
		Dimension dEcran = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dFrame = getSize();
        // pack() must run first, so getSize returns the real frame size used to centre the window
        // on the screen.
        setLocation((dEcran.width - dFrame.width)/2, (dEcran.height - dFrame.height )/2);
        
		activeValid();
		autokey=autokey();
		setVisible(true);
	}
	
	/**
	 * Text is trimmed first, so a field holding only spaces counts as empty and keeps the button
	 * disabled.
	 */
	final void activeValid()
	{	ba.setEnabled( ti.getText().trim().length()>0 && tv.getText().trim().length()>0 );	
	}
	
	private void licence()
	{	String id=ti.getText().trim();
		// Without an identity, a message is shown and no mail is prepared.
		if( id.length()==0 )
		{ JOptionPane.showMessageDialog(this,"Vous n'avez pas indiqu\u00e9 votre identit\u00e9\nex : Jean DUPONT");
		  return;			
		}
		try
		{	Fennonor.instance.showDocument( new StringBuffer("mailto:licence@fennonor.example?Subject=Licence FENNONOR&Body=%0A%0A")
				.append("Demande de licence d'utilisation Fennonor%0A%0A")
				.append("Version  : ").append("Fennonor v5.00").append("%0A")
				.append("Cl\u00e9 d'intallation  : ").append(tc.getText().trim()).append("%0A")
				.append("Identit\u00e9 : ").append(id).append("%0A")
				.append("%0A%0APar la pr\u00e9sente je souhaite recevoir une licence d'utilisation gratuite de ")
				.append("Fennonor ").append("v5.00")
				.append(". Si je suis satisfait de Fennonor, libre \u00e0 moi de faire ")
				.append("un don quelconque \u00e0 l'auteur Jean Dupont - 1 rue de l'Exemple 00000 Exempleville ")
				.append("et/ou d'envoyer un petit mail d'encouragement/suggestion.%0A%0A")
				.append("Je recevrais un num\u00e9ro de licence personnelle d'utilisation par retour de mail.%0A")
				.append("J'ai bien pris lu et compris la mention du copyright attach\u00e9e \u00e0 ce logiciel.%0A%0A")
				.append(Fennonor.instance.getCopyRightMail()).toString() );
		} catch(Exception e) {}
	}
	
	// Calcule automatiquement la licence si la classe tajinekey.Key est disponible
	final boolean autokey()
	{	try
		{	Class keyClass = Class.forName("tajinekey.Key");
		    Class[] paramTypes = new Class[1]; paramTypes[0] = String.class;
			Method cleMethod = keyClass.getDeclaredMethod("cle", paramTypes);
			// The static method is invoked with a null target on the trimmed install code followed
			// directly by the trimmed identity, with no separator; for example, "AB12" and "Jean"
			// give "AB12Jean".
			String cle = (String)cleMethod.invoke(null,new StringBuffer(tc.getText().trim()).append(ti.getText().trim()).toString());
			tv.setText(cle);
			tv.setForeground(Color.blue);
			tv.setEditable(false);
			tv.setEditable(false);
			tc.setEditable(true);
		} catch(Exception e) { return false; }
		return true;
	}
	
	private void active()
	{	info=ti.getText().trim();
		verif=tv.getText().trim();
		// The trimmed values are stored as typed, without being checked, and the message asks for
		// a restart.
		JOptionPane.showMessageDialog(this,"Licence enregistr\u00e9e !\nVeuillez red\u00e9marrez Fennonor pour que la licence soit effective.");
		Fennonor.instance.setSaveMode(2);
		dispose();
	}
		
	// ======================================================
	static protected void write(RandomAccessFile rf) throws Exception
	{ if( info!=null && verif!=null && info.length()==0 && verif.length()==0) return;
	  rf.writeBytes(new StringBuffer("%I ").append(info).append("\r\n").toString());
	  rf.writeBytes(new StringBuffer("%V ").append(verif).append("\r\n").toString());
	  rf.writeBytes("\r\n");
	}
	
	// ======================================================
	// Lecture/écriture binaire
	static protected void memoBinary(Buf buf)
	{	buf.memoInteger(ninfo);
		buf.memoString(info);
		buf.memoString(verif);
	}
	
	static protected void readBinary(Buf buf) throws Exception
	{	ninfo=buf.readInteger();
		info=buf.readString();
		verif=buf.readString();
	}
	
	static protected int sizeOf()
	{	return 4 + Buf.sizeOfString(info) + Buf.sizeOfString(verif);
	}
}
