/*
 * Builds the help screen: a tabbed panel with one page per help topic, topped by a banner with a
 * logo and a short italic introduction. Five parallel static arrays (tab label, page title,
 * picture file, main text and continuation text) share one index, so the constructor's loop turns
 * entry i of each into tab i. Each page is assembled by getPlatPanel, and its picture is loaded
 * from the classpath by the nested MonImage panel. setAide lets the caller jump to a topic page by
 * an index that ignores the leading introduction tab.
 */
package fennonor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.DataInputStream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Help panel placed by the caller; its layout is fixed once in the constructor and afterwards only
 * the selected tab changes through setAide.
 */
public class PanelAide extends JPanel{
	
	/**
	 * Reference to the owning application, stored by the constructor.
	 */
	private Fennonor fennonor;
	/**
	 * Left-placed tab container holding one page per TAB entry, in array order; setAide relies on
	 * this order.
	 */
	private JTabbedPane tabs;
	/**
	 * Base font for the help texts: 14-point plain for the page bodies, and an italic copy of it
	 * for the banner introduction.
	 */
	Font font = new Font("Times New Roman",Font.PLAIN,14);

	/**
	 * Banner text shown beside the logo at the top of the panel, above every tab.
	 */
	static final String Intro =

		"Fennonor est dédié à la gestion de vos recettes, vos plats, la liste de vos courses et "+
		"l'historique de vos repas.\n"+
		"Il permet de calculer facilement votre équilibre alimentaire.\n"+
		"C'est le compagnon idéal de vos livres de cuisine et/ou de votre régime."+
		"";
		
	/**
	 * Page headings; entry i titles the page of tab i, so this array must stay the same length as
	 * TAB, IMAGE, AIDE1 and AIDE2 (nine entries each).
	 */
	static final String[] TITRE = {
		"Pourquoi utiliser Fennonor ?",
		"Plats",
		"Album",
		"Menus",
		"Courses",
		"Aliments",
		"Repas",
		"Options",
		"Divers"
		};
		
	/**
	 * Tab labels; the constructor creates exactly TAB.length pages, so this array's length decides
	 * how many indexes of the other arrays are read.
	 */
	static final String[] TAB = {
		"Intro","Plats ?","Album ?","Menus ?","Courses ?","Aliments ?","Repas ?",
		"Options ?","Divers"
		};
		
	/**
	 * Classpath file names of the page pictures, resolved from the root by MonImage, which
	 * prefixes "/".
	 */
	static final String[] IMAGE = {
		"AideIntro.gif","AidePlat.gif","AideAlbum.gif","AideMenu.gif",
		"AideCourse.gif","AideAliment.gif","AideRepas.gif",
		"AideOption.gif","Fennonor.jpg"
		};
		
	/**
	 * Main text of each page, shown in the narrow left column; some entries stop mid-sentence
	 * (Menus, Aliments) and carry on in the same index of AIDE2.
	 */
	static final String[] AIDE1 = {
	
		"Vous aimez cuisiner, vous adorez feuilleter vos livres de cuisine, expérimenter de nouvelles recettes, "+
		"et vous avez le soucis de manger sainement... "+
		"Pas si facile de concilier bonne cuisine et cuisine bonne...\n\n"+
		"Fennonor, c'est \"le Grand Chambellan\" de toutes les recettes que vous aimez faire. "+
		"Non seulement il vous aide à choisir les plats en fonction d'aliments particuliers que vous souhaiteriez cuisiner, "+
		"mais bien plus il vous aide à constituer des menus équilibrés en calculant immédiatement l'apport des différents "+
		"nutriments qui les composent. "+
		"En un simple clic, il vous rappelle ce que vous aviez servi à vos invités l'an dernier. "+
		"Et il vous imprime sans fatigue la liste de vos courses hebdomadaires triées selon vos habitudes. "+
		"\n",
	
		"Le formulaire des \"Plats\" vous permet de trouver rapidement la fiche cuisine qui vous intéresse "+
		"ou d'en créer de nouvelles.\n\n"+
		
		"Le bandeau du haut vous permet de filtrer les plats connus par Fennonor pour ne retenir que ceux qui "+
		"vous intéressent dans la liste à droite. "+
		"En cliquant dans cette liste, vous faites apparaître à gauche la fiche cuisine correspondante. "+
		"Vous pouvez imprimer cette fiche, la modifier, voire la supprimer.\n\n"+

		"L'édition d'une fiche existante, ou d'une nouvelle fiche "+
		"(par le bouton Nouveau) se fait en cliquant dans les zones de textes, puis par le bouton Valider "+
		"pour que Fennonor prenne en compte vos modifications. "+
		"De la même façon, une photo peut être associée à la fiche cuisine.\n",
	
		"Le plaisir de manger et fortement sollicité par nos sens, et principalement le goût, l'odorat, "+
		"la vue, même le touché. "+
		"Sur Fennonor seule la vue peut être sollicité pour aider au choix.\n\n"+
	
		"Ainsi le formulaire \"Album\" permet de voir d'un coup d'oeil l'ensemble des photos des plats sélectionnés.  "+
		"Si aucun filtre n'est activé c'est la totalité des photos de vos recettes qui sera affichée.\n\n"+

		"Un simple clic sur une des photos entraîne l'affichage de la fiche cuisine du plat concerné. "+
		"Un double-clic insérera automatiquement le plat dans le formulaire des menus à l'emplacement courant.\n\n"+
		"",
	
		"Le formulaire des Menus permet de visualiser d'un coup d'oeil l'ensemble des repas de la semaine.\n\n"+
		
		"Seuls les repas de midi et du soir peuvent être détaillés. "+
		"Le petit déjeuner est prédéfini et ne comporte qu'un seul \"plat\".\n"+
		"Pour ajouter un repas, cliquez dans la case correspondante. Apparaît alors une liste pour vos plats. "+
		"Cette liste comporte par défaut le fromage et le dessert. "+
		"Vous pouvez saisir directement les noms des plats ou encore double-cliquer sur la case pour "+
		"automatiquement basculer vers le formulaire des \"Plats\" afin d'en sélectionner un au moyen "+
		"de filtres adéquats.\n\n"+
		"Vous pouvez également ajuster le nombre de personnes et éventuellement "+
		"saisir les noms d'invités afin de pouvoir mémoriser ce que vous",

		"Fennonor calcule automatiquement la liste des courses correspondantes aux menus de la semaine. "+
		"Cette liste est triée dans l'ordre "+
		"des rayons de vos courses habituelles.\n\n"+

		"Vous pouvez modifier cette liste en ajoutant ou supprimant des éléments. "+
		"Une simple pression sur la touche \"Suppr\" efface la ligne sélectionnée, "+
		"une pression sur \"Inser\" insère une ligne vide dans laquelle vous pouvez ajouter un nouvel élément. "+
		"Notez que cet élément n'est pas nécessairement de l'alimentaire. "+
		"Après avoir ajouter des éléments, vous pourrez retrier la liste au moyen du bouton \"Trier\" pour restituer "+
		"l'ordre des rayons.\n"+
		"Le bouton \"Dans quels plats\" vous permet de basculer automatiquement dans le formulaire des \"Plats\" "+
		"afin de visualiser les plats qui comportent l'élément sélectionné de la liste des courses.\n",

		"Fennonor mémorise les valeurs nutritives d'un grand nombre d'aliments."+
		"Ceux-ci sont classés par catégories (viandes, légumes, céréales...) ce qui permet à Fennonor d'en connaître "+
		"la valeur énergétique et la composition en protides, glucides et lipides. "+
		"Cette indication permet également à Fennonor de trier la liste des courses par catégories.\n"+
		"Tapez la ou les premières lettres de l'aliment que vous recherchez afin que le curseur se déplace "+
		"automatiquement sur la première ligne correspondante.\n"+
		"Vous pouvez ajouter, voire supprimer, des aliments à cette liste via les touches \"Inser\" et \"Suppr\" "+
		"(ou les boutons correspondants en bas du formulaire). "+
		"Il est important de correctement renseigner la classe d'appartenance des aliments que vous ajoutez afin "+
		"que ses valeurs nutritives (protides, glucides, lipides et la valeur",

		"Le formulaire des Repas conserve l'historique de tous vos repas.\n\n"+

		"Il affiche de manière condensée la date, le moment, la liste des plats et des invités "+
		"de chaque repas.\n\n"+
		"Cette fiche permet de retrouver rapidement les plats servis un tel ou tel invité. "+
		"Les deux boites de saisie en bas du formulaire permettent de filtrer cette liste pour ne "+
		"conserver que les repas comportant un plat particulier ou servi ou une personne particulière.\n\n"+
		"Un double-clic sur l'une des lignes basculera automatiquement Fennonor dans le formulaire "+
		"des \"Menus\" afin de visualiser la semaine qui comporte le repas et éventuellement "+
		"de pouvoir le modifier.\n",

		"Pour pouvoir déterminer l'équilibre alimentaire, Fennonor se base sur des fourchettes de "+
		"valeurs minimales et maximales acceptables. Celles-ci sont définies par défaut selon une "+
		"moyenne de 15"+
		"% de protides, 60"+
		"% de glucides, 25"+
		"% de lipides et 1600 à 2200 kcal par personne et par jour. "+
		"Il vous est possible de modifier ces fourchettes selon vos propres critères."+
		"Dans le formulaire des \"Menus\", Fennonor affiche en rouge les valeurs au-dessus "+
		"de la fourchette et en bleu les valeurs en dessous.\n"+
		"Le formulaire des options vous permet également de modifier la période sur laquelle "+
		"porte les menus et la liste des courses (une semaine, quinze jours, commençant le jeudi,...)\n"+
		"Pour la génération des menus, Fennonor utilise un plat par défaut pour les \"Petits Déjeuners\" "+
		"ainsi pour le \"Fromage/Dessert\". "+
		"La désignation de ces deux plats particuliers peut être modifiée selon vos propres choix.\n",

		"Dans le formulaire des \"Plats\", les filtres \"Avec\" et \"Sans\" acceptent des noms d'aliments "+
		"(sans distinction de la marque du pluriel ou des maj/minuscules) "+
		"ou des noms de classe d'aliments (Féculent, Poisson...). "+
		"Vous pouvez indiquer plusieurs élements en les séparant par un espace. "+
		"Dans le cas d'un mot composé il sera alors nécessaire d'utiliser des quotes (\") pour que "+
		"Fennonor ne le considère pas comme deux mots distincts. "+
		"Le filtre \"Avec\" prendra également en compte les mots du nom et de la référence des plats.\n\n"+

		"Les images qui illustrent les fiches cuisines peuvent être sous les formats JPEG, GIF, ou PNG. "+
		"La fonction de \"Recadrage\" permet de sélectionner, si besoin est, une sous-partie d'image. "+
		"Il est également possible d'appliquer un \"détramage\" pour éviter les effets de moirés "+
		"sur les images scannées.\n\n"+
		"",
	};
	/**
	 * Continuation text of each page, shown in the wide area below the picture; entry i finishes
	 * or extends AIDE1[i], so the two arrays must keep matching indexes.
	 */
	static final String[] AIDE2 = {
		
		"D'aucuns diraient que c'est peut être un peu compliqué pour de la cuisine. Ils se trompent ! "+
		"Essayer Fennonor, c'est l'adopter !\n"+
		"Fennonor est la dernière version d'un logiciel s'appuyant sur 15 ans d'expérience. Cette dernière version "+
		"soigne tout particulièrement sa présentation en ajoutant la gestion des photos."+
       "L'utilisation de Fennonor v5.00 est gratuite. "+
       "N'oubliez cependant pas de lire la mention légale associée à ce logiciel qui est présente "+
       "dans la documentation.",
		
		"L'ajout d'un nouvel ingrédient se fait en cliquant sous le dernier de la liste. Apparaît alors "+
		"une case de saisie pour l'aliment, puis pour la quantité. "+
		"Les photos s'affichent en vignette et peuvent être visualisés en plein écran. En cliquant sur la vignette il "+
		"est possible de recadrer la photo, de la détramer si elle provient d'un scanner et d'en réduire "+
		"éventuellement la résolution pour un affichage plus rapide.\n\n"+
		"Notez qu'un double-clic sur le nom du plat dans la liste renseigne automatiquement le champ courant "+
		"sélectionné dans le formulaire des \"menus\".",
		
		"Si vous désirez afficher "+
      "la photo en plein écran, il faut procéder en deux temps : "+
      "tout d'abord affichez la fiche cuisine (clic sur l'image), "+
      "puis sélectionnez le menu \"affichage pleine écran\" (reclic sur l'image de la fiche).\n\n"+
      "Attention: Seuls sont retenus les plats pour lesquels Fennonor dispose d'une photo. "+
      "Les autres plats sont accessibles par le formulaire \"Plats\".",
      
		"leur avez servi les fois précédentes.\n"+
		"Dans chaque case, en début de chaque ligne et en bas du formulaire, vous trouverez "+
		"une estimation de l'équilibre alimentaire de vos repas. "+
		"La couleur rouge indique un excès, la couleur bleu un défaut. "+
		"Ces limites peuvent être modifiées via la fiche \"Options\". "+
		"Dans les \"Options\" vous pouvez également modifier le jour ainsi que la durée "+
		"de la période considérée pour les menus.\n"+
		"Un bouton \"Diététique ?\" permet d'afficher un bilan nutritionnel de vos menus."+
		"Le mode de tri \"Diététique\" - dans le formulaire des Plats - vous affichera les plats "+
		"dans l'ordre le plus adéquat pour améliorer ce bilan.",
		
		"Dans le cas où vous voudriez modifier le formulaire des \"Menus\", il vous faudra impérativement "+
		"cliquer sur le bouton \"Recalculer\" pour que vos modifications soient prises en compte. "+
		"Dans ce cas vous perdrez les ajouts ou suppressions manuels.\n"+
		"La liste des courses ne prend pas en compte certains aliments prédéfinis dans "+
		"le formulaire des \"Options\" comme l'eau ou le pain. "+
		"De même les éléments en trop faible quantité ne sont pas listés. "+
		" Cette limite est modifiable dans les \"Options\".\n",
		
		"énergétique) soient correctement estimées.\n"+
		"Dans le cas d'un aliment qui serait utilisé \"à la pièce\", "+
		"comme par exemple la salade, il est judicieux d'indiquer le poids unitaire approximatif. "+
		"Dans le cas contraire, Fennonor fera apparaître en rouge des points d'interrogations "+
		"pour signifier que cette valeur est manquante pour ses calculs.\n"+
		"Le formulaire propose plusieurs modes de tri : alphabétiques, par valeur énergétique, "+
		"par poids unitaire, par classes..."+
		"Le bouton \"Dans quels plats\" vous permet de basculer automatiquement dans la fiche des \"Plats\" "+
		"qui affichera la liste des plats comportant l'aliment sélectionné.\n",
		
		"\nLa liste des invités peut être directement modifiée via cette fiche sans passer par les \"menus\".\n"+
		"Il est à noter que le petit déjeuner, ainsi que le fromage et dessert par défaut ne sont pas affichés "+
		"afin de réduire la taille de la table.",
		
		"Pour la génération de la liste des courses, Fennonor élimine certains aliments comme l'eau, "+
		"le pain... vous pouvez modifier cette liste en ajoutant ou en supprimant des aliments "+
		"(séparés par une virgule). D'autre part, les éléments de la liste de courses "+
		"pesant moins d'une valeur limite, par défaut 10g, ne seront pas listés. Cette limite "+
		"peut être modifiée.\n"+
		"Enfin, la liste des courses est triée en fonction de l'ordre de vos courses habituelles. "+
		"Vous pouvez positionner cet ordre en glissant-déposant les classes d'aliments dans la liste "+
		"à droite du formulaire.\n"+
		"Le formulaire des options vous permet également de Sauvegarder sans pour autant quitter le programme "+
		"Fennonor, ou au contraire de Quitter Fennonor sans sauvegarder.",
		
		"\nSi vous désirez utiliser Fennonor pour respecter un régime strict, il peut être judicieux d'utiliser "+
		"Fennonor uniquement pour vous-même en créant des plats \"sur-mesures\""+
		"correspondants exactement à ce que vous mangez.\n\n"+ 
		""
	};

	PanelAide(Fennonor fennonor){
		this.fennonor=fennonor;
		setLayout( new BorderLayout());
		tabs = new JTabbedPane();
		// Index i feeds every parallel array, so tab i always shows TITRE[i], IMAGE[i], AIDE1[i]
		// and AIDE2[i].
		for (int i=0;i<TAB.length;i++){
			tabs.add(TAB[i],getPlatPanel(i));
		}
		// Tabs go down the left side, leaving the page width to the text column and the picture.
		tabs.setTabPlacement(JTabbedPane.LEFT);
		add(tabs, BorderLayout.CENTER);
		
		// Top banner with the logo on the left and the introduction filling the rest of the width.
		JPanel haut = new JPanel(new BorderLayout());
		// The logo is given this panel's background colour so that it blends into the banner.
		haut.add(new Photo("/FennonorLogo.gif",getBackground()),BorderLayout.WEST);
		JTextArea intro;
		// A text area rather than a label so that the introduction wraps across its four rows of
		// about 80 columns.
		haut.add(intro = new JTextArea(4,80),BorderLayout.CENTER);
		intro.setText(Intro);
		// Word wrapping is needed together with line wrapping; otherwise long lines would break in
		// mid-word.
		intro.setWrapStyleWord(true);
		intro.setLineWrap(true);
		intro.setFont(font.deriveFont(Font.ITALIC));
		// Read-only, and its background is set to the panel's colour below, so it reads as static
		// text rather than as an input field.
		intro.setEditable(false);
		intro.setMargin(new Insets(10,30,5,20));
		intro.setBackground(getBackground());
		add(haut,BorderLayout.NORTH);
		
	}
	
	// index+1 skips the "Intro" tab
	protected void setAide(int index){
		tabs.setSelectedIndex(index+1);
	}
	
	/**
	 * Builds the help page for one index; index must lie between 0 and 8 because it reads all five
	 * parallel arrays. Layout: heading on top, main text in the left column, picture in the centre
	 * and continuation text across the bottom.
	 */
	private JPanel getPlatPanel(int index){
		JPanel panel = new JPanel(new BorderLayout());
		// Five-pixel side margins keep the text from touching the tab strip and the panel edge.
		panel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
		// White page background, matching the white that MonImage gives its picture area.
		panel.setBackground(Color.white);
		
		JLabel titre;
		panel.add(titre = new JLabel(TITRE[index]),BorderLayout.NORTH);
		JTextArea general;
		// 50 rows by 25 columns gives the left column its tall, narrow shape; BorderLayout uses
		// that preferred width for the WEST area.
		panel.add(general = new JTextArea(50,25),BorderLayout.WEST);
		// The picture asks for 500 by 500 pixels and takes whatever centre space is left.
		panel.add(new MonImage(this,IMAGE[index],500,500),BorderLayout.CENTER);
		JTextArea info;
		// 8 rows by 80 columns makes the bottom area a wide, short block for the continuation
		// text.
		panel.add(info = new JTextArea(8,80),BorderLayout.SOUTH);
		
		// Extra top and left padding separates the heading from the tab strip and the page edge.
		titre.setBorder(BorderFactory.createEmptyBorder(20,20,0,10));
		titre.setFont(new Font("Times New Roman",Font.BOLD|Font.ITALIC,26));
		titre.setForeground(Fennonor.GREEN);
		general.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
		// The left column gets the start of the page text; info below receives the same index from
		// AIDE2, which finishes any sentence cut off here.
		general.setText(AIDE1[index]);
		// Word-level wrapping keeps the French text from breaking inside words in the narrow
		// column.
		general.setWrapStyleWord(true);
		general.setLineWrap(true);
		general.setFont(font);
		// Both text areas are read-only, so the help text can be selected but never altered.
		general.setEditable(false);
		info.setText(AIDE2[index]);
		info.setWrapStyleWord(true);
		info.setLineWrap(true);
		info.setFont(font);
		info.setEditable(false);
		return panel;
	}
	
	/**
	 * Panel that draws one image loaded from a classpath resource at its top-left corner and
	 * reports a fixed preferred size.
	 */
	static class MonImage extends JPanel{
	
		/**
		 * Decoded picture; it stays null when the resource cannot be read.
		 */
		Image img;
		/**
		 * Requested width and height; they only set the preferred size, and the image is drawn
		 * unscaled whatever its real dimensions.
		 */
		int W,H;
		Dimension dim;
		/**
		 * The help panel this picture belongs to, stored by the constructor.
		 */
		final PanelAide aide;
		
		/**
		 * Reads the whole resource into memory and hands the bytes to the AWT toolkit. The
		 * preferred size is set before loading, so the page layout keeps its 500-by-500 slot even
		 * when loading fails.
		 */
		MonImage(PanelAide aide, String nom, int w, int h){
			this.aide = aide;
			W=w;
			H=h;
			dim = new Dimension(W,H);
			byte[] buf;
			try{
				DataInputStream in = new DataInputStream(
					getClass().getResourceAsStream(new StringBuffer("/").append(nom).toString()));
				// Banner.readFully returns the stream's content as a byte array, which createImage
				// decodes below.
				buf = Banner.readFully(in);
				in.close();
			}catch(Exception e){
				e.printStackTrace();
				return;
			}
			// Toolkit decoding may finish after the constructor returns; passing this panel as the
			// ImageObserver in paint makes AWT repaint it as image data arrives.
			img = Toolkit.getDefaultToolkit().createImage(buf);
			setBackground(Color.white);
		}
		
		/**
		 * The fixed size from the constructor, not the image's own size, so a larger picture is
		 * clipped and a smaller one leaves white space.
		 */
		public Dimension getPreferredSize(){
			return dim;
		}

		public void paint(Graphics g){
			// super.paint fills the background and children first; the image is then drawn over
			// them, anchored at the top-left.
			super.paint(g);
			g.drawImage(img,0,0,this);
		}
	}
}
