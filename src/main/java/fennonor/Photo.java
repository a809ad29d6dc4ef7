/*
 * Displays a photo kept in the data directory, either from a cached "-s.jpg" thumbnail or by
 * loading the original and scaling it to the panel height on a background thread. getData keeps
 * one shared instance, keyed by file name, in the statics oPhoto and oNomFile. A panel built with
 * a CurrentPlat offers a popup menu to show the photo full screen, pick a new file (copied into
 * the data directory under a fresh id), crop it, or delete it. Cropping opens a second Photo in
 * crop mode (flagRecadre) inside its own frame. There, mouse drags define a 4:3 rectangle, and
 * Valider overwrites the file with that region and reloads the plat's photo.
 */
package fennonor;

import com.sun.image.codec.jpeg.JPEGCodec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.ImageObserver;
import java.awt.image.Kernel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

public class Photo extends JPanel implements Runnable, MouseListener, MouseMotionListener
{
	/**
	 * Default 4:3 panel size; W and H start from these except in crop mode.
	 */
	protected static int	WIDTH	= 256;
	protected static int	HEIGHT	= 192;

	private int				W		= WIDTH;
	private int				H		= HEIGHT;
	final static String		FS		= System.getProperty ("file.separator");
	/**
	 * imgOrig is the full-size image, used while loading or cropping; imgCour is the image
	 * actually painted.
	 */
	private Image			imgOrig	= null;
	private Image			imgCour	= null;
	/**
	 * When false, paintComponent shows "Aucune photo !" and a mouse release opens the file dialog
	 * instead of the menu.
	 */
	private boolean				ok;
	/**
	 * True when imgCour came from the thumbnail or the path is a resource; run only writes a
	 * thumbnail when it is false.
	 */
	private boolean				flagVignette;
	protected String		nomFile	= "";
	private Thread			th;
	private CurrentPlat		currentPlat;
	private JPopupMenu		popMenu;
	private JRadioButton	detramer;
	private JLabel			wSource;
	private JLabel			hSource;
	private JLabel			wTarget;
	private JLabel			hTarget;
	/**
	 * Most recently constructed or selected Photo and its file name, used by getData as a
	 * one-entry cache.
	 */
	static Photo			oPhoto	= null;
	static String			oNomFile	= null;
	/**
	 * ID 0 tracks the original image and ID 1 the scaled one; paintComponent keeps the placeholder
	 * until both are complete.
	 */
	private MediaTracker	mt		= null;
	/**
	 * p1 is the press point and p2 the current drag or release point, in panel coordinates; p2b is
	 * the 4:3 corner computed by drawMasq and read by doRecadre.
	 */
	private Point			p1, p2;
	private Point			p2b		= new Point ();
	private JFrame			frame;
	/**
	 * bis is the crop-mode Photo opened by recadre; frame is its window, set on both instances.
	 */
	private Photo			bis;
	private boolean				flagRecadre;
	/**
	 * Left offset of the drawn image, stored while painting and subtracted from mouse x to get
	 * image x.
	 */
	private int				margeG;
	/**
	 * Displayed width divided by original width, set by run in crop mode.
	 */
	private double			fctZoom;
	static boolean			DETRAMER	= true;
	/**
	 * Counts releases of the cached photo, so System.gc runs on the 1st, 11th, 21st and so on.
	 */
	private static int		GCC			= 0;

	/**
	 * Returns the cached instance when the name matches; otherwise frees the old one and builds a
	 * new one, whose constructor registers itself as the cache.
	 */
	static Photo getData (String nomFile, CurrentPlat c)
	{
		if (oNomFile != null && oNomFile.equals (nomFile))
			{
				return (oPhoto);
			}
		if (oPhoto != null)
			{
				oPhoto.free ();
				oPhoto = null;
				if (GCC % 10 == 0)
					{
						System.gc ();
					}
				GCC++;
			}
		return (new Photo (nomFile, c));
	}

	/**
	 * The popup menu and mouse listener exist only when a CurrentPlat is given; a null name just
	 * repaints an empty placeholder.
	 */
	public Photo (String nomFile, CurrentPlat c)
	{
		currentPlat = c;
		this.nomFile = nomFile;
		oNomFile = nomFile;
		oPhoto = this;
		setBackground (Color.white);
		if (c != null)
			{
				addMouseListener (this);
				popMenu = new JPopupMenu ();
				JMenuItem it;
				it = new JMenuItem ("Afficher la photo en plein écran");
				it.addActionListener (new ActionListener () {
					public void actionPerformed (ActionEvent e)
					{
						fullScreen ();
					}
				});
				popMenu.add (it);
				it = new JMenuItem ("Sélectionner une autre photo...");
				it.addActionListener (new ActionListener () {
					public void actionPerformed (ActionEvent e)
					{
						selection ();
					}
				});
				popMenu.add (it);
				it = new JMenuItem ("Recadrer la photo...");
				it.addActionListener (new ActionListener () {
					public void actionPerformed (ActionEvent e)
					{
						recadre ();
					}
				});
				popMenu.add (it);
				it = new JMenuItem ("Supprimer la photo...");
				it.addActionListener (new ActionListener () {
					public void actionPerformed (ActionEvent e)
					{
						supprime ();
					}
				});
				popMenu.add (it);
			}
		if (nomFile != null)
			{
				init ();
			}
		else
			{
				repaint ();
			}
	}

	/**
	 * Loads the image synchronously through getImage so its natural size is known at once; no
	 * mouse handling is set up.
	 */
	public Photo (String nomFile, Color background)
	{
		setBackground (background);
		imgCour = getImage (nomFile);
		ok = true;
		W = imgCour.getWidth (this);
		H = imgCour.getHeight (this);
		repaint ();
	}

	/**
	 * Crop-mode panel: 894 wide and 670 high (3*894/4 truncated), listening to drags as well as
	 * clicks.
	 */
	public Photo (String nomFile)
	{
		setBackground (Color.white);
		addMouseListener (this);
		addMouseMotionListener (this);
		W = 894;
		H = 3 * W / 4;
		this.nomFile = nomFile;
		flagRecadre = true;
		init ();
	}

	/**
	 * Flushes both images, then calls finalize; any Throwable is printed and ignored.
	 */
	private void free ()
	{
		try
			{
				if (imgCour != null)
					imgCour.flush ();
				if (imgOrig != null)
					imgOrig.flush ();
				finalize ();
			}
		catch (Throwable e)
			{
				e.printStackTrace ();
			}
	}

	public void setText (String nomFile)
	{
		// An empty string is treated like null, so both show an empty panel.
		if (nomFile != null && nomFile.length () == 0)
			nomFile = null;
		// The same name, whether the same reference or an equal string, leaves the panel
		// untouched.
		if (this.nomFile == nomFile || (this.nomFile != null && (nomFile != null && this.nomFile.equals (nomFile))))
			return;
		if (imgCour != null)
			imgCour.flush ();
		if (imgOrig != null)
			imgOrig.flush ();
		this.nomFile = nomFile;
		if (this.nomFile != null)
			{
				init ();
			}
		else
			{
				repaint ();
			}
	}

	public String getText ()
	{
		return (nomFile);
	}

	/**
	 * A leading '/' means a classpath resource, read into bytes; anything else is a file path. It
	 * blocks until the tracker reports the image loaded, and any exception yields null.
	 */
	protected static Image getImage (String file)
	{
		Image img = null;
		try
			{
				if (file.charAt (0) == '/')
					{
						DataInputStream in;
						in = new DataInputStream (Photo.class.getResourceAsStream (file));
						byte b[] = Banner.readFully (in);
						in.close ();
						img = Toolkit.getDefaultToolkit ().createImage (b);
					}
				else
					{
						img = Toolkit.getDefaultToolkit ().createImage (file);
					}
				MediaTracker m = new MediaTracker (Fennonor.instance);
				m.addImage (img, 0);
				m.waitForID (0);
				return (img);
			}
		catch (Exception e)
			{
				return (null);
			}
	}

	/**
	 * Replaces the extension with "-s.jpg", for example "a/b.png" becomes "a/b-s.jpg"; a name
	 * without a dot yields "".
	 */
	private static String getNomVignette (String file)
	{
		if (file == null)
			return ("");
		int i = file.lastIndexOf ('.');
		if (i < 0)
			return ("");
		else
			return (file.substring (0, i) + "-s.jpg");
	}

	/**
	 * Yields null when the thumbnail file is absent or loading fails.
	 */
	private static Image getVignette (String file)
	{
		try
			{
				file = getNomVignette (file);
				File g = new File (file);
				if (!g.exists ())
					return (null);
				Image img = getImage (file);
				return (img);
			}
		catch (Exception e)
			{
			}
		return (null);
	}

	/**
	 * Copies the pixels into an RGB BufferedImage and writes it as JPEG under the thumbnail name;
	 * failures are only printed.
	 */
	private static void writeVignette (Image img, String file)
	{
		try
			{
				file = getNomVignette (file);
				int[] buf = getBufImage (img);
				int w = img.getWidth (Fennonor.instance);
				int h = img.getHeight (Fennonor.instance);

				BufferedImage imgSrc = new BufferedImage (w, h, BufferedImage.TYPE_INT_RGB);
				imgSrc.setRGB (0, 0, w, h, buf, 0, w);
				try (OutputStream o = new FileOutputStream (file))
					{
						JPEGCodec.createJPEGEncoder (o).encode (imgSrc);
					}
			}
		catch (Exception e)
			{
				e.printStackTrace ();
			}
	}

	private static void removeVignette (String file)
	{
		try
			{
				file = getNomVignette (file);
				File g = new File (file);
				if (!g.exists ())
					return;
				g.delete ();
			}
		catch (Exception e)
			{
			}
	}

	/**
	 * Grabs every pixel as a default-RGB int, row by row with w ints per row; yields null on abort
	 * or exception.
	 */
	public static int[] getBufImage (Image img)
	{
		try
			{
				int[] buf;
				int w = img.getWidth (Fennonor.instance);
				int h = img.getHeight (Fennonor.instance);
				buf = new int[w * h];
				PixelGrabber pg = new PixelGrabber (img, 0, 0, w, h, buf, 0, w);
				pg.grabPixels ();
				if ((pg.getStatus () & ImageObserver.ABORT) != 0)
					{
						System.err.println ("ABORD");
						return (null);
					}
				return (buf);
			}
		catch (Exception e)
			{
				e.printStackTrace ();
			}
		return (null);
	}

	/**
	 * Resources load directly and never use a thumbnail. Data files outside crop mode first try
	 * the thumbnail and return without starting a thread. Otherwise the original is registered as
	 * ID 0 and run continues on a new thread.
	 */
	private void init ()
	{
		ok = true;
		flagVignette = true;
		if (nomFile != null && nomFile.length () != 0)
			{
				if (nomFile.charAt (0) == '/')
					{
						imgOrig = getImage (nomFile);
					}
				else
					{

						// This condition also assigns imgCour as a side effect.
						if (!flagRecadre && (imgCour = getVignette (Fennonor.DATADIR + FS + nomFile)) != null)
							{
								repaint ();
								return;
							}
						flagVignette = false;
						imgOrig = getImage (Fennonor.DATADIR + FS + nomFile);
					}
				if (imgOrig == null)
					{
						ok = false;
						repaint ();
						return;
					}
				mt = new MediaTracker (this);
				mt.addImage (imgOrig, 0);
				th = new Thread (this);
				th.start ();
			}
		else
			{
				ok = false;
				repaint ();
			}
	}

	/**
	 * Opens a crop-mode Photo for the same file in a new window, sharing currentPlat, with the
	 * control bar at the bottom.
	 */
	private void recadre ()
	{
		frame = new JFrame ("Fennonor Extraction d'une image");
		frame.setIconImage (Fond.getIcon ());
		bis = new Photo (nomFile);
		bis.frame = frame;
		bis.currentPlat = currentPlat;
		frame.getContentPane ().setLayout (new BorderLayout ());
		frame.getContentPane ().add (bis, BorderLayout.CENTER);
		frame.getContentPane ().add (bis.getControl (), BorderLayout.SOUTH);

		frame.pack ();
		frame.setVisible (true);
	}

	/**
	 * Frees the crop instance this one opened (if any) and itself, then disposes frame, which must
	 * already be set.
	 */
	protected void close ()
	{
		try
			{
				if (bis != null)
					bis.free ();
				free ();
				frame.dispose ();
				System.gc ();
			}
		catch (Throwable e)
			{
				e.printStackTrace ();
			}
	}

	/**
	 * recadre calls this before the frame is shown; paintComponent in crop mode writes into the
	 * size labels created here.
	 */
	private JPanel getControl ()
	{
		JPanel p = new JPanel ();
		JLabel l;
		JButton b;
		p.add (l = new JLabel ("Taille"));
		String s = "Taille originale";
		l.setToolTipText (s);
		l.setFont (l.getFont ().deriveFont (Font.ITALIC));

		p.add (wSource = new JLabel ());
		wSource.setToolTipText (s);

		p.add (l = new JLabel ("x"));
		l.setFont (l.getFont ().deriveFont (Font.ITALIC));

		p.add (hSource = new JLabel ());
		hSource.setToolTipText (s);

		p.add (l = new JLabel (" => "));
		l.setFont (l.getFont ().deriveFont (Font.ITALIC));
		p.add (wTarget = new JLabel ());
		s = "Taille finale. Si >1024x728, l'image sera automatiquement rééchantillonnée";
		wTarget.setToolTipText (s);

		p.add (l = new JLabel ("x"));
		l.setToolTipText (s);
		l.setFont (l.getFont ().deriveFont (Font.ITALIC));

		p.add (hTarget = new JLabel ());
		hTarget.setToolTipText (s);

		p.add (l = new JLabel ("pixels     "));
		l.setFont (l.getFont ().deriveFont (Font.ITALIC));
		l.setFont (l.getFont ().deriveFont (Font.ITALIC));

		p.add (detramer = new JRadioButton ("Détramer"));
		detramer.setToolTipText ("Permet de réduire le tramage dû à un scan d'une photo imprimée");
		detramer.setSelected (DETRAMER);

		p.add (b = new JButton ("Rotation"));
		b.setToolTipText ("Tourne d'un quart de tour dans le sens horaire (MAJ appuyé pour l'autre sens)");
		b.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e)
			{
				// Shift held gives -90, which the tooltip calls the other direction; otherwise
				// +90.
				int sens = (ActionEvent.SHIFT_MASK & e.getModifiers ()) == 0 ? +1 : -1;
				rotation (sens * 90);
			}
		});
		p.add (b = new JButton ("Autre photo"));
		b.setToolTipText ("Charge une nouvelle photo");
		b.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e)
			{
				selection ();
			}
		});

		p.add (l = new JLabel ("          "));
		p.add (b = new JButton ("Valider"));
		b.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e)
			{
				// Stored in the static so the next crop window starts with the same choice.
				DETRAMER = detramer.isSelected ();
				doRecadre (DETRAMER);
			}
		});

		p.add (b = new JButton ("Annuler"));
		b.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e)
			{
				close ();
			}
		});
		return (p);
	}

	/**
	 * Reversing a row-major buffer rotates it by 180 degrees. Other angles fill a buffer h wide
	 * and w tall. The result is registered again as ID 0, and run then executes on the caller's
	 * thread to rescale and reset the selection.
	 */
	private void rotation (int angle)
	{
		try
			{
				int w = imgOrig.getWidth (Fennonor.instance);
				int h = imgOrig.getHeight (Fennonor.instance);
				int[] buf = getBufImage (imgOrig);
				imgOrig.flush ();
				imgOrig = null;
				if (angle == 180)
					{
						for (int i = 0; i < buf.length / 2; i++)
							{
								int x = buf[i];
								buf[i] = buf[buf.length - i - 1];
								buf[buf.length - i - 1] = x;
							}
						imgOrig = createImage (new MemoryImageSource (w, h, buf, 0, w));
					}
				else
					{
						int[] nbuf = new int[buf.length];
						for (int y = 0; y < h; y++)
							{
								for (int x = 0; x < w; x++)
									{
										// Source pixel (x,y) lands at row w-x-1, column y; for 90
										// the index is mirrored. Example w=4, h=2, pixel (0,0):
										// pos=6, and 90 gives 8-6-1=1, which is row 0, column 1.
										int pos = (w - x - 1) * h + y;
										if (angle == 90)
											nbuf[buf.length - pos - 1] = buf[y * w + x];
										else
											nbuf[pos] = buf[y * w + x];
									}
							}
						imgOrig = createImage (new MemoryImageSource (h, w, nbuf, 0, h));
					}
				buf = null;
				mt.addImage (imgOrig, 0);
				run ();
			}
		catch (Exception e)
			{
				e.printStackTrace ();
			}
	}

	/**
	 * Converts panel coordinates to original-image coordinates by subtracting margeG, dividing by
	 * fctZoom and rounding. Example: margeG 100, fctZoom 0.5, p1.x 150, p2b.x 350 gives x=100 and
	 * w=400, and height comes from width as 3*400/4=300.
	 */
	private void doRecadre (boolean flagDetramer)
	{
		if (p1 == null || p2b == null)
			return;
		frame.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
		try
			{
				int x = (int) ((p1.x - margeG) / fctZoom + 0.5);
				int y = (int) (p1.y / fctZoom + 0.5);
				int w = (int) ((p2b.x - margeG) / fctZoom + 0.5) - x;
				int h = (int) (3 * w / 4 + 0.5);
				int[] buf = new int[w * h];
				PixelGrabber pg = new PixelGrabber (imgOrig, x, y, w, h, buf, 0, w);
				pg.grabPixels ();
				if ((pg.getStatus () & ImageObserver.ABORT) != 0)
					{
						System.err.println ("ABORD");
						frame.setCursor (Cursor.getDefaultCursor ());
						return;
					}
				BufferedImage imgSrc = new BufferedImage (w, h, BufferedImage.TYPE_INT_RGB);
				imgSrc.setRGB (0, 0, w, h, buf, 0, w);
				// A region wider than 1024 is resampled bicubically to exactly 1024x768.
				if (w > 1024)
					{
						AffineTransformOp at = new AffineTransformOp (AffineTransform.getScaleInstance (1024.0 / w, 768.0 / h),
								AffineTransformOp.TYPE_BICUBIC);
						imgSrc = at.filter (imgSrc, null);
					}
				if (flagDetramer)
					{
						// Nine weights of about 1/9 form a 3x3 box average that softens the dot
						// pattern of a scanned print.
						Kernel k = new Kernel (3, 3,
								new float[] { .1111f, .1111f, .1111f, .1111f, .1111f, .1111f, .1111f, .1111f, .1111f });
						ConvolveOp op = new ConvolveOp (k);
						imgSrc = op.filter (imgSrc, null);
					}

				// Overwrites the file under its existing name, always JPEG-encoded whatever its
				// extension.
				try (OutputStream o = new FileOutputStream (Fennonor.DATADIR + FS + nomFile))
					{
						JPEGCodec.createJPEGEncoder (o).encode (imgSrc);
					}
				imgSrc.flush ();
				close ();
				// Removes the stale thumbnail so the reload of the plat's photo regenerates it
				// from the new content.
				removeVignette (Fennonor.DATADIR + FS + nomFile);
				Fennonor.instance.data.currentPlat.getPhoto ().init ();
				Fennonor.instance.setSaveMode (Fennonor.MODIF);
			}
		catch (Exception e)
			{
				e.printStackTrace ();
			}
		frame.setCursor (Cursor.getDefaultCursor ());
	}

	/**
	 * Waits for the original. If it is already exactly W×H outside crop mode, it is painted as is.
	 * Otherwise it is scaled to height H keeping its aspect ratio, and outside crop mode a
	 * thumbnail is written and the original dropped.
	 */
	public void run ()
	{
		int myW = W;
		int myH = H;
		try
			{
				mt.waitForID (0);
			}
		catch (Exception e)
			{
				ok = false;
				e.printStackTrace ();
			}
		int wimg = imgOrig.getWidth (this);
		int himg = imgOrig.getHeight (this);
		if (wimg == W && himg == H && !flagRecadre)
			{
				imgCour = imgOrig;
				imgOrig = null;
				repaint ();
				return;
			}
		if (wimg > 0 && himg > 0)
			{

				// Example: a 1600x1200 original with H=192 gives myW = 192*1600/1200 = 256.
				myW = (int) ((double) H * wimg / himg + 0.5);
				imgCour = imgOrig.getScaledInstance (myW, myH, Image.SCALE_FAST);
				mt.addImage (imgCour, 1);
				try
					{
						mt.waitForID (1);
					}
				catch (Exception e)
					{
						ok = false;
						e.printStackTrace ();
					}
				if (flagRecadre)
					{
						int w = imgCour.getWidth (this) + 1;
						// Ratio used by doRecadre and paintComponent to map displayed pixels back
						// to original pixels.
						fctZoom = (double) w / imgOrig.getWidth (this);
						p1 = new Point ((int) (W / 2. - w / 2. + 0.5), 0);
						p2 = new Point (w, (int) (3 * w / 4 + 0.5));
					}
				else
					{
						if (nomFile.charAt (0) != '/' && !flagVignette)
							writeVignette (imgCour, Fennonor.DATADIR + FS + nomFile);
						if (imgOrig != null)
							imgOrig.flush ();
						imgOrig = null;
					}
				repaint ();
			}
		else
			{
				ok = false;
				repaint ();
			}
	}

	private void fullScreen ()
	{
		new Banner (Fennonor.instance, (Fennonor.DATADIR + FS + nomFile));
	}

	/**
	 * The dialog is owned by the crop window in crop mode, else the main window; cancelling leaves
	 * file null. A successful copy makes this the cached instance, closes any crop window, and
	 * always opens a new crop window on the new file.
	 */
	private void selection ()
	{
		FileDialog f = new FileDialog (flagRecadre ? frame : Fennonor.instance, "Associer une image");

		f.setVisible (true);

		String dir = f.getDirectory ();
		String file = f.getFile ();
		String filename = dir + file;
		if (file == null)
			{
				return;
			}
		String name = cpInDir (filename);
		if (name == null)
			{

				ok = false;
				repaint ();
				return;
			}
		nomFile = name;
		ok = true;
		oNomFile = nomFile;
		oPhoto = this;
		currentPlat.forceValide (true);
		currentPlat.activeButtons ();
		if (flagRecadre)
			close (); // la fenetre d'extraction laisse place a la nouvelle
		recadre ();
	}

	/**
	 * Deletes the data file and its thumbnail, ignoring errors.
	 */
	static void supprimeData (String f)
	{
		try
			{
				String file = Fennonor.DATADIR + FS + f;
				File g = new File (file);
				g.delete ();
				removeVignette (file);
			}
		catch (Exception e)
			{
			}
	}

	private void supprime ()
	{
		supprimeData (nomFile);
		nomFile = "";
		// The empty name makes init clear ok, so the placeholder reads "Aucune photo !".
		init ();
		this.repaint ();
		currentPlat.forceValide (true);
		currentPlat.activeButtons ();
	}

	public void mouseDragged (MouseEvent e)
	{

		// Only crop mode tracks drags, moving the rectangle's far corner.
		if (flagRecadre)
			{
				p2 = e.getPoint ();
				repaint ();
				return;
			}
	}

	public void mouseMoved (MouseEvent e)
	{
	}

	public void mouseClicked (MouseEvent e)
	{
	}

	public void mouseEntered (MouseEvent e)
	{
	}

	public void mouseExited (MouseEvent e)
	{
	}

	public void mousePressed (MouseEvent e)
	{
		if (!flagRecadre)
			return;
		// A press starts a new rectangle; clearing p2 hides it until the next drag or release.
		p1 = e.getPoint ();
		p2 = null;
	}

	public void mouseReleased (MouseEvent e)
	{

		if (flagRecadre)
			{
				p2 = e.getPoint ();
				repaint ();
				return;
			}

		// Outside crop mode, a release on an empty panel opens the file dialog; otherwise it shows
		// the popup menu.
		if (!ok)
			{
				selection ();
			}
		else
			{
				popMenu.show (this, e.getX (), e.getY ());
			}
	}

	/**
	 * Creates the data directory when missing, one level only; yields false on failure.
	 */
	private boolean verifDataDir ()
	{

		try
			{
				File d = new File (Fennonor.DATADIR);
				if (d.isDirectory ())
					return (true);
				return (d.mkdir ());
			}
		catch (Exception e)
			{
				e.printStackTrace ();
				return (false);
			}
	}

	/**
	 * The copy is named with the plat's new id plus the source extension including its dot:
	 * "x.JPG" with id "12" becomes "12.JPG". Data is copied in 512-byte chunks until the source
	 * length is reached, and any stale thumbnail of that name is removed. Yields null on any
	 * exception.
	 */
	private String cpInDir (String filename)
	{
		byte buf[] = new byte[512];
		String cpname = null;
		String name = currentPlat.getNewId ();
		verifDataDir ();
		try
			{
				File inf = new File (filename);

				String ext = inf.getName ();
				int i = ext.lastIndexOf (".");
				if (i >= 0)
					ext = ext.substring (i);
				else
					ext = "";
				name += ext;
				cpname = Fennonor.DATADIR + FS + name;
				File outf = new File (cpname);
				try (RandomAccessFile in = new RandomAccessFile (inf, "r");
					RandomAccessFile out = new RandomAccessFile (outf, "rw"))
					{
						for (long size = in.length (); size > 0;)
							{
								int n = in.read (buf);
								out.write (buf, 0, n);
								size -= n;
							}
					}
				removeVignette (cpname);
				return (name);
			}
		catch (Exception e)
			{
				e.printStackTrace ();
				System.out.println ("Creation de " + cpname + " impossible !");
				return (null);
			}
	}

	/**
	 * The panel always asks for its fixed W×H size.
	 */
	public Dimension getPreferredSize ()
	{
		return new Dimension (W, H);
	}

	public Dimension getMinimumSize ()
	{
		return new Dimension (W, H);
	}

	public void paintComponent (Graphics g)
	{
		super.paintComponent (g);
		// The placeholder stays while there is no name, loading failed, no image exists, or the
		// tracker has not finished both IDs.
		if (nomFile == null || !ok || imgCour == null || mt != null && (!mt.checkID (0) || !mt.checkID (1)))
			{
				g.setColor (Color.white);
				g.fillRect (0, 0, W, H);
				g.setColor (Color.lightGray);
				g.drawRect (0, 0, W - 1, H - 1);
				g.drawString (nomFile == null ? "" : !ok ? "Aucune photo !" : "Patientez...", W / 2 - 40,
						H / 2);
			}
		else
			{
				// Centers the image horizontally and records the offset for doRecadre.
				g.drawImage (imgCour, (margeG = W / 2 - imgCour.getWidth (this) / 2), 0, this);
				if (flagRecadre)
					{
						wSource.setText ("" + imgOrig.getWidth (this));
						hSource.setText ("" + imgOrig.getHeight (this));
					}
			}
		if (p1 != null && p2 != null)
			{
				g.setColor (Color.green);
				drawMasq (g, p1, p2);
				// Shows the selection width in original pixels, capped at 1024 like doRecadre,
				// with its 4:3 height.
				int w = (int) ((p2.x - p1.x) / fctZoom + 0.5);
				if (w > 1024)
					w = 1024;
				wTarget.setText ("" + w);
				hTarget.setText ("" + 3 * w / 4);
			}
	}

	/**
	 * Keeps a 4:3 shape from the dominant side of the drag: from (0,0) to (400,100) the height
	 * becomes 300, and from (0,0) to (100,300) the width becomes 400. The corner is stored in p2b
	 * for doRecadre.
	 */
	private void drawMasq (Graphics g, Point a, Point b)
	{
		int xa = (int) a.getX ();
		int ya = (int) a.getY ();
		int xb = (int) b.getX ();
		int yb = (int) b.getY ();
		double w = xb - xa;
		double h = yb - ya;
		if (h < w)
			{
				h = 3. * w / 4;
			}
		else
			{
				w = 4. * h / 3;
			}
		g.drawRect (xa, ya, (int) (w + 0.5), (int) (h + 0.5));
		p2b.x = xa + (int) (w + 0.5);
		p2b.y = ya + (int) (h + 0.5);
	}
}
