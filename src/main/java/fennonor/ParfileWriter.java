/*
 * Writes the whole data set to a file in a fixed section order: general configuration, foods,
 * information, dishes, then meals. Everything happens in the constructor, which opens, fills and
 * closes the file, then prints the elapsed time in seconds to standard output.
 */
package fennonor;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Iterator;

// écriture simplifiée de la structure des données
public final class ParfileWriter {
    private RandomAccessFile rf;
    private Fennonor digest;
    private boolean flagAdd;
    
    public ParfileWriter(Fennonor fennonor, String filename, boolean flag) throws Exception {
        digest = fennonor;
        flagAdd=flag;
        Date deb = new Date();
        File f = new File(filename);
        // RandomAccessFile in "rw" mode does not truncate an existing file, so deleting first
        // keeps a longer old file from leaving stray bytes after the new content.
        f.delete();
        rf = new RandomAccessFile(f,"rw");
        // section de configuration générale
        Conf.write(rf);
        // section aliments
        writeAliment();
        // section informations
        Info.write(rf);
        // section enregistrement plats
        writePlat();
        // section enregistrement repas
        writeRepas();
        rf.close();
        Date fin = new Date();
        
        // Elapsed milliseconds divided by 1000. gives seconds with a fraction, e.g. 1500 ms prints
        // 1.5s.
        long duree=fin.getTime()-deb.getTime();
        System.out.println("Ecriture ASCII en "+(duree/1000.)+"s");
    }
    
    /**
     * Each food writes itself to the shared file in list iteration order.
     */
    private void writeAliment() throws Exception {
        Iterator it = digest.data.listAliment.iterator() ;
        while (it.hasNext()) 
        ((Aliment) it.next()).write(rf);
    }
        
    private void writePlat() throws Exception {
        Iterator it = digest.data.listPlat.iterator() ;
        while (it.hasNext()) 
        ((Plat) it.next()).write(rf);
    }
        
    private void writeRepas() throws Exception {
        Iterator it = digest.data.listRepas.iterator() ;
        while (it.hasNext()) {
            Repas repas= (Repas)it.next();	
            repas.write(rf);		
        }
    }
    
}
