/*
 * Shows a borderless window holding an image, centred on the screen. The constructor loads the
 * image either as a file when the name starts with Fennonor.DATADIR or as a classpath resource
 * read into bytes by readFully, then calls run directly on the same thread. run waits for the
 * image to load, shrinks it to the screen height if needed, then sizes, centres and shows the
 * window. With flagKey true the window closes on mouse release and shows the bare image; with
 * false (the single-argument constructor) no mouse listener is added and paint draws a border and
 * title over the image.
 */
package fennonor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.JWindow;

public final class Banner extends JWindow implements MouseListener,Runnable {
   Image im=null;
   private boolean flagKey=true;
   private MediaTracker tracker;

   public Banner(Frame frame) { this(frame,"Fennonor.jpg",false); }
   public Banner(Frame frame,String filename) { this(frame,filename,true); }
   public Banner(Frame frame,String filename,boolean flagKey) {
      this.flagKey=flagKey;

      // The mouse listener, and so closing by click, exists only when flagKey is true.
      if( this.flagKey) addMouseListener(this);
      if( filename.startsWith(Fennonor.DATADIR) ) im = Toolkit.getDefaultToolkit().createImage(filename);   
      else {
         byte[] buf;
         try {     
            DataInputStream in = new DataInputStream(frame.getClass().getResourceAsStream(new StringBuffer("/").append(filename).toString())); 
            buf = readFully(in);
            in.close();
         } catch( Exception e ) {
            e.printStackTrace();
             return;
         }
         im = Toolkit.getDefaultToolkit().createImage(buf);
      }
      
      run();
   }

   /**
    * Reads the stream in 8192-byte chunks, keeping each chunk with the count actually read, then
    * copies them into one array of the total length. Read errors end reading silently with what
    * was already read, and the stream is not closed here.
    */
   public static byte[] readFully(InputStream in) {
      int size = 8192;
      Vector v = new Vector(10);
      Vector vSize = new Vector(10);
      int n=0,m=0,i=0,j=0;
      byte[] tab,tmp=null;
      try {
         tmp=new byte[size];
         while( (n=in.read(tmp,0,size))!=-1 ) {
            i++;
            v.addElement(tmp);
            vSize.addElement(new Integer(n));
            m+=n;
            tmp=new byte[size];
         }
      } catch( Exception e ) { }

      // A stream that yields no bytes gives null, not an empty array.
      if( m==0 ) return null;
      tab = new byte[m];
      j=v.size();
      for( i=n=0; i<j; i++ ) {
         tmp = (byte[])v.elementAt(i);
         m = ((Integer)vSize.elementAt(i)).intValue();
         System.arraycopy(tmp,0,tab,n,m);
         n+=m;
      }

      return tab;
   }
   
   public void run() {

      // Waiting for the full load makes getWidth and getHeight return real sizes rather than -1.
      tracker = new MediaTracker(this);
      tracker.addImage(im,0);
      try { tracker.waitForID(0); }
      catch( Exception e ) { }

      // Réduction si plus grand que l'écran
      Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
      int w = im.getWidth(this);
      int h = im.getHeight(this);
      boolean cut=false;
      // Only the height is checked; the width is scaled to keep the aspect ratio, e.g. 1600x1200
      // on a 1024-high screen gives 1024*1600/1200 = 1365 by integer division, so w=1365, h=1024.
      if( h>s.height ) {
         int nh = s.height; 
         w = (int)(nh*w/h+0.5); h=nh;
         cut=true;
      }
      if( cut ) {
         Image imx = im.getScaledInstance(w,h,Image.SCALE_FAST);
         tracker.addImage(imx,1);
         try { tracker.waitForID(1); }
         catch( Exception e ) { }
         // Releases the resources of the unscaled image before replacing it.
         im.flush();
         im=imx;
      }

      // Affichage
      setSize(im.getWidth(this),im.getHeight(this));
      Dimension frameSize = getSize();
      // Centres the window using the size just set.
      setLocation((s.width-frameSize.width)/2,(s.height-frameSize.height)/2);
      setVisible(true);
      repaint();

   }

   public void dispose() { im.flush(); super.dispose(); }

   // Vire la banniere si clic souris
   public void mousePressed(MouseEvent e) {}
   /**
    * Closes the window on a release, not on a press.
    */
   public void mouseReleased(MouseEvent e) { dispose(); }
   public void mouseClicked(MouseEvent e) {}
   public void mouseEntered(MouseEvent e) {}
   public void mouseExited(MouseEvent e) {}

   // Affichage de la banniere
   public void paint(Graphics g) {
      g.drawImage(im,0,0,this);
      // Images opened with flagKey true are shown without the overlay.
      if( flagKey) return;
      
      
      // Six nested rectangles, each inset by one more pixel, with red and green going from 192
      // down to 92 for a bluish border.
      for( int i=0; i<6; i++ ) {
         g.setColor(new Color(192-i*20,192-i*20,255));
         g.drawRect(i,i,getWidth()-2*i,getHeight()-2*i);
      }
      // The title is drawn twice at the same centre, larger in black then smaller in a pale
      // colour, giving a dark outline around the light text.
      g.setColor(Color.black);
      g.setFont(new Font("Monotype Corsiva",Font.BOLD,95));
      g.drawString("Fennonor 5",getSize().width/2-g.getFontMetrics().stringWidth("Fennonor 5")/2,
            getSize().height/2+10);
      g.setColor(new Color(222,222,255));
      g.setFont(new Font("Monotype Corsiva",Font.BOLD,90));
      g.drawString("Fennonor 5",getSize().width/2-g.getFontMetrics().stringWidth("Fennonor 5")/2,
            getSize().height/2+10);
      
      // The credit line is centred 25 pixels above the bottom edge and keeps the pale colour.
      g.setFont(new Font("Times New Roman",Font.BOLD,25));
      g.drawString("Copyright Marc Dupont, 2007-2008",
            getSize().width/2-g.getFontMetrics().stringWidth("Copyright Marc Dupont, 2007-2008")/2,
            getSize().height-30+5);
      
      ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                       RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
   }
}
